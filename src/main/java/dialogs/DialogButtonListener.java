package dialogs;

import android.app.Dialog;
import android.view.View;

import callbacks.DialogCallback;

/** A button of a plain dialog: closes it and reports which button (0 OK, 1 Cancel) to the callback. */
public final class DialogButtonListener implements View.OnClickListener {
    public final Dialog dialog;
    public final DialogCallback callback;
    public final int which;

    public DialogButtonListener(Dialog dialog, DialogCallback callback, int which) {
        this.dialog = dialog;
        this.callback = callback;
        this.which = which;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        callback.onDialogResult(which);
    }
}
