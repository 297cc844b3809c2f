package app.ui;

import android.view.View;

/**
 * kind 0 only dismisses. kind 1 reports onPlayNext, then dismisses. Any other kind
 * reports onExit and calls nothing else here.
 */
public final class ConfirmDialogClickListener implements View.OnClickListener {
    public final int kind;
    public final ConfirmDialogFragment owner;

    public ConfirmDialogClickListener(ConfirmDialogFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                owner.dismiss();
                return;
            case 1:
                owner.listener.onPlayNext();
                owner.dismiss();
                return;
            default:
                owner.listener.onExit();
                return;
        }
    }
}
