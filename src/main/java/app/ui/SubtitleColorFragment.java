/*
 * Shows a five-column grid of subtitle colors, with the entry matching the current color
 * preselected, above a preview text drawn with the current text color, background color and size.
 * isTextColor decides which array and header are used. The caller sets context, isTextColor,
 * textColor, backgroundColor, textSize and colorTarget before the view is created. The OK listener
 * applies the entry at selectedColorIndex to colorTarget's dialog.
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
import androidx.recyclerview.widget.GridLayoutManager;

import app.player.adapters.OptionAdapter;
import prilarix.player.R;
import prilarix.player.base.helper.AppHelper;
import prilarix.player.base.helper.ColorTarget;
import prilarix.player.base.view.LiveVerticalGridView;
import prilarix.player.models.WordModels;

public class SubtitleColorFragment extends DialogFragment {
    public OptionAdapter colorAdapter;
    public boolean isTextColor = true;
    public ColorTarget colorTarget;
    public int selectedColorIndex = 0, previewIndex = 0;
    /**
     * Both strings are read in either mode for the preview, so each must be non-null and in a form
     * Color.parseColor accepts.
     */
    public String textColor, backgroundColor;
    public int textSize;
    public String[] colorValues, backgroundColorValues;
    public TextView headerText, subtitleText;
    public LiveVerticalGridView colorGrid;
    public Button okButton, cancelButton;
    public Context context;
    public WordModels strings = new WordModels();
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_select_color, container, false);
        strings = AppHelper.getWordModels(context);
        headerText = rootView.findViewById(R.id.txt_header);
        subtitleText = rootView.findViewById(R.id.txt_subtitle);
        colorGrid = rootView.findViewById(R.id.recycler_colors);
        okButton = rootView.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new ColorPickClickListener(this,0));
        cancelButton = rootView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new ColorPickClickListener(this,1));

        okButton.setText(strings.getOk());
        cancelButton.setText(strings.getCancel());

        // On a TV device the grid view sets its own column count, with setLoop(false) and focus
        // kept across layout; elsewhere a plain GridLayoutManager supplies the five columns.
        if (AppHelper.isTvDevice(context)) {
            colorGrid.setNumColumns(5);
            colorGrid.setLoop(false);
            colorGrid.setPreserveFocusAfterLayout(true);
        } else {
            colorGrid.setLayoutManager(new GridLayoutManager(context, 5));
        }
        
        if (isTextColor) {
            headerText.setText(strings.getSubtitel_color());
        } else {
            headerText.setText(strings.getSubtitel_background());
        }
        
        // Entries in both arrays are later passed to Color.parseColor on OK, so each must be a
        // color string it accepts.
        colorValues = getResources().getStringArray(R.array.subtitle_colors);
        backgroundColorValues = getResources().getStringArray(R.array.subtitle_background_colors);

        // Preselect the current color, falling back to the first entry.
        if (isTextColor) {
            // Case-insensitive linear search; with no match the index runs past the end and is
            // reset to 0. Example: with three entries and a match at the last one, the result is
            // 2; with no match, i reaches 3 and becomes 0.
            int i = 0;
            while (true) {
                if (i >= colorValues.length) {
                    i = 0;
                    break;
                }
                if (textColor.equalsIgnoreCase(colorValues[i])) {
                    break;
                }
                i++;
            }
            selectedColorIndex = i;
        } else {
            int i = 0;
            while (true) {
                if (i >= backgroundColorValues.length) {
                    i = 0;
                    break;
                }
                if (backgroundColor.equalsIgnoreCase(backgroundColorValues[i])) {
                    break;
                }
                i++;
            }

            selectedColorIndex = i;
        }
        
        subtitleText.setBackgroundColor(Color.parseColor(backgroundColor));
        subtitleText.setTextColor(Color.parseColor(textColor));
        // textSize is applied in points, not scaled pixels.
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PT, textSize);
        // The adapter shows the same array the index was found in, so grid position n and array
        // index n name the same color.
        colorAdapter = new OptionAdapter(1);
        colorAdapter.data = isTextColor ? colorValues : backgroundColorValues;
        colorAdapter.selectedIndex = selectedColorIndex;
        colorAdapter.listener = new ListenerCallback(9, this);
        colorGrid.setAdapter(colorAdapter);
        requireDialog().setOnKeyListener(new DialogKeyListener(this, 12));
        return rootView;
    }
}
