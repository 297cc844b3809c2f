package focus;

import android.view.View;

import prilarix.player.base.BaseFragment;
import prilarix.player.base.view.LiveVerticalGridView;

/** Gives focus back to a list of a page once it has laid out (kind 1: a grid at a saved position). */
public final class FocusRunnable implements Runnable {
    public final BaseFragment fragment;
    public final View view;
    public final int position;
    public final int kind;

    public FocusRunnable(BaseFragment fragment, View view, int position, int kind) {
        this.fragment = fragment;
        this.view = view;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                if (fragment.isAdded()) {
                    ((LiveVerticalGridView) view).setSelectedPosition(position);
                    view.requestFocus();
                }
                return;
        }
    }
}
