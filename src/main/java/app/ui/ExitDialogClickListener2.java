package app.ui;

import android.view.View;

/**
 * kind 0 only calls Q(false, false). kind 1 reports onPlayNext, then calls Q. Any other kind
 * reports onExit and calls nothing else here.
 */
public final class ExitDialogClickListener2 implements View.OnClickListener {
    public final int kind;
    public final ExitDialogFragment2 owner;

    public ExitDialogClickListener2(ExitDialogFragment2 owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                owner.Q(false, false);
                return;
            case 1:
                owner.listener.onPlayNext();
                owner.Q(false, false);
                return;
            default:
                owner.listener.onExit();
                return;
        }
    }
}
