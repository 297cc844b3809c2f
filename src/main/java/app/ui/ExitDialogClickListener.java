/*
 * Routes a click on the exit dialog to its listener: mode 0 calls onPlayNext and dismisses the
 * dialog, while any other mode calls onExit and does not dismiss it here.
 */
package app.ui;

import android.view.View;

public final class ExitDialogClickListener implements View.OnClickListener {
    public final int mode;
    public final ExitDialogFragment owner;

    public ExitDialogClickListener(ExitDialogFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View it) {
        switch (mode) {
            case 0:
                this.owner.listener.onPlayNext();
                owner.dismiss();
                break;
            default:
                this.owner.listener.onExit();

                break;
        }

    }
}
