/*
 * Shows a title and a message with one or two buttons, all set as fields by the caller before
 * showing. hasUpdate decides whether Cancel is visible and whether OK calls listener.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import prilarix.player.R;
import settings.SettingChoiceListener;

/** Says whether an update is available; with one, confirming hands over to listener (row 0), else OK only closes. */
public class UpdateDialog extends DialogFragment {
    public String title, message, confirmText, cancelText;
    public boolean hasUpdate;
    public SettingChoiceListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update, container, false);
        ((TextView) view.findViewById(R.id.txt_header)).setText(title);
        ((TextView) view.findViewById(R.id.txt_description)).setText(message);
        Button okButton = view.findViewById(R.id.btn_ok);
        Button cancelButton = view.findViewById(R.id.btn_cancel);
        okButton.setText(confirmText);
        cancelButton.setText(cancelText);
        // With no update, Cancel is hidden and OK alone closes the dialog.
        cancelButton.setVisibility(hasUpdate ? View.VISIBLE : View.GONE);
        okButton.setOnClickListener(v -> {
            // The dialog closes before listener runs, so listener always gets 0 after this dialog
            // has been dismissed.
            dismiss();
            if (hasUpdate) {
                listener.onOptionSelected(0);
            }
        });
        cancelButton.setOnClickListener(v -> dismiss());
        okButton.requestFocus();
        return view;
    }
}
