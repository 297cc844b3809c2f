package app.ui;

import android.view.View;

public final class ButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final AccountFragment owner;

    public ButtonClickListener(AccountFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 is the root view and kind 1 the click view in AccountFragment, and both end in
        // dismiss(). Kind 2 is the pay button.
        int kind = this.kind;
        if (kind != 0) {
            // any other kind (the pay button) does nothing
            if (kind == 1) {
                this.owner.dismiss();
            }
        } else {
            this.owner.dismiss();
        }
    }
}
