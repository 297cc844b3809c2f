package app.ui;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final ExternalPlayerFragment owner;
    public final int kind;

    public DismissClickListener(ExternalPlayerFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 (OK) reports the selected index before dismiss(). Every other kind only
        // calls dismiss().
        switch (kind) {
            case 0 -> {
                owner.listener.onOptionSelected(owner.selectedIndex);
                owner.dismiss();
            }
            default -> owner.dismiss();
        }
    }
}
