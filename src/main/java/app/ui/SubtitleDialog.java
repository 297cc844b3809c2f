/*
 * Edits the subtitle style. onCreateView loads the saved text colour, background colour and size
 * into fields, and those fields hold the working values until OK. The size buttons go through
 * setTextSize, which clamps the value and redraws the preview. The colour buttons open
 * SubtitleColorFragment with the current unsaved values. OK writes the three preference keys and
 * then runs callback; Cancel drops every change.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import prilarix.player.R;
import prilarix.player.base.helper.AppHelper;
import prilarix.player.base.helper.ColorTarget;
import prilarix.player.base.helper.PreferenceHelper;
import prilarix.player.models.WordModels;

/**
 * Subtitle style: text colour, background colour (picked in SubtitleColorFragment) and size. OK
 * saves them and runs callback (a player applies the new style), if one is set.
 */
public class SubtitleDialog extends DialogFragment {
    public Context context;
    public Runnable callback;
    /**
     * These must be strings Color.parseColor accepts, such as "#RRGGBB", or updatePreview throws
     * IllegalArgumentException.
     */
    public String textColor, backgroundColor;
    /**
     * Kept as an int even though the preference is a float, so only whole sizes are shown and
     * saved.
     */
    public int textSize;
    public View textPreview, backgroundPreview;
    public TextView sizeText, subtitlePreview;
    public PreferenceHelper prefsHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subtitle_setting, container, false);
        WordModels words = AppHelper.getWordModels(context);
        prefsHelper = new PreferenceHelper(context, 0);
        textColor = prefsHelper.getSubtitleTextColor();
        backgroundColor = prefsHelper.getSubtitleBackgroundColor();
        // The cast truncates, so a stored 18.7 becomes 18.
        textSize = (int) prefsHelper.getSubtitleSize();
        textPreview = view.findViewById(R.id.view_text_color);
        backgroundPreview = view.findViewById(R.id.view_background_color);
        sizeText = view.findViewById(R.id.txt_size);
        subtitlePreview = view.findViewById(R.id.txt_subtitle);
        ((TextView) view.findViewById(R.id.txt_header)).setText(words.getSubtitle_settings());
        subtitlePreview.setText(words.getSubtitle());
        Button textColorButton = view.findViewById(R.id.btn_text_color);
        Button backgroundButton = view.findViewById(R.id.btn_background_color);
        Button okButton = view.findViewById(R.id.btn_ok);
        Button cancelButton = view.findViewById(R.id.btn_cancel);
        textColorButton.setText(words.getSubtitel_color());
        backgroundButton.setText(words.getSubtitel_background());
        okButton.setText(words.getOk());
        cancelButton.setText(words.getCancel());
        textColorButton.setOnClickListener(v -> pickColor(true));
        backgroundButton.setOnClickListener(v -> pickColor(false));
        // Each press moves the size by one. setTextSize clamps the result, so pressing down at 8
        // leaves it at 8.
        view.findViewById(R.id.btn_size_down).setOnClickListener(v -> setTextSize(textSize - 1));
        view.findViewById(R.id.btn_size_up).setOnClickListener(v -> setTextSize(textSize + 1));
        okButton.setOnClickListener(v -> {
            // apply() updates the in-memory preferences at once and writes to disk later, so a
            // callback that reads them right away gets the new values.
            prefsHelper.preferences.edit().putString("subtitle_color", textColor).putString("subtitle_background", backgroundColor)
                    .putFloat("subtitle_size", textSize).apply();
            if (callback != null) {
                callback.run();
            }
            dismiss();
        });
        cancelButton.setOnClickListener(v -> dismiss());
        // Draws the first preview and label. It also clamps a stored size outside the range (50
        // shows as 40), but that value is only saved if OK is pressed.
        setTextSize(textSize);
        textColorButton.requestFocus();
        return view;
    }

    /** Sizes from 8 to 40 points. */
    public void setTextSize(int size) {
        // For example, 41 becomes 40 and 7 becomes 8.
        textSize = Math.max(8, Math.min(40, size));
        sizeText.setText(String.valueOf(textSize));
        updatePreview();
    }

    public void updatePreview() {
        textPreview.setBackgroundColor(Color.parseColor(textColor));
        backgroundPreview.setBackgroundColor(Color.parseColor(backgroundColor));
        subtitlePreview.setTextColor(Color.parseColor(textColor));
        subtitlePreview.setBackgroundColor(Color.parseColor(backgroundColor));
        // COMPLEX_UNIT_PT means typographic points, which the user's font-scale setting does not
        // change, unlike sp.
        subtitlePreview.setTextSize(TypedValue.COMPLEX_UNIT_PT, textSize);
    }

    /**
     * text is true for the text colour and false for the background. The picker gets the current
     * unsaved values and is shown through the child fragment manager, so it belongs to this
     * dialog.
     */
    public void pickColor(boolean text) {
        SubtitleColorFragment picker = new SubtitleColorFragment();
        picker.context = context;
        picker.isTextColor = text;
        picker.textColor = textColor;
        picker.backgroundColor = backgroundColor;
        picker.textSize = textSize;
        picker.colorTarget = new ColorTarget(this, text);
        picker.show(getChildFragmentManager(), "fragment_select_color");
    }
}
