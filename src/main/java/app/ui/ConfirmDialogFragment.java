/*
 * Builds a no-title prompt from four strings kept in plain fields, which newInstance fills rather
 * than an arguments Bundle. The root view, both buttons and the dialog's key events each get a
 * listener object that holds this fragment and picks its action by a kind number. onDismiss
 * reports every close to listener.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import prilarix.player.R;

/**
 * Two-button confirm prompt that reports choices through listener. listener is required, because it
 * is also called on dismissal.
 */
public class ConfirmDialogFragment extends DialogFragment {
    public TextView titleView, messageView;
    public Button confirmButton, cancelButton;
    public String title, message, confirmText, cancelText;
    public ExitActionListener listener;

    public static ConfirmDialogFragment newInstance(String title, String message, String confirmText, String cancelText) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        fragment.title = title;
        fragment.message = message;
        fragment.confirmText = confirmText;
        fragment.cancelText = cancelText;
        return fragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Runs after whichever path closed the dialog, so the cancel button's kind 1 produces
        // onPlayNext followed by onDismissed.
        listener.onDismissed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.fragment_exit, container, false);
        // A tap on the root view only dismisses and reports no choice.
        dialogView.setOnClickListener(new ConfirmDialogClickListener(this, 0));
        titleView = dialogView.findViewById(R.id.txt_quit);
        messageView = dialogView.findViewById(R.id.txt_description);
        titleView.setText(title);
        messageView.setText(message);
        confirmButton = dialogView.findViewById(R.id.btn_ok);
        cancelButton = dialogView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new ConfirmDialogClickListener(this, 1));
        // The confirm button reports onExit without dismissing, so closing after an exit is left
        // to the listener.
        confirmButton.setOnClickListener(new ConfirmDialogClickListener(this, 2));
        confirmButton.setText(confirmText);
        cancelButton.setText(cancelText);
        requireDialog().setOnKeyListener(new DialogKeyListener(this, 5));
        // Initial focus goes to the cancel button, whose listener calls onPlayNext, so a select
        // press right after opening takes that path.
        cancelButton.requestFocus();
        return dialogView;
    }
}
