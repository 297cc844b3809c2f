package app.livetv;

import android.view.View;

import prilarix.player.base.helper.AppHelper;
import prilarix.player.pages.MainActivity;

/**
 * Focus of the page's side controls: kind 0 the EPG and favourite buttons, 1 the channel search
 * box, 2 the category search box (the leftmost column, whose Left opens the menu). On TV a search
 * box that loses focus is made unfocusable again, so the D-pad in the grids skips it.
 */
public final class SideControlFocusListener implements View.OnFocusChangeListener {
    public final LiveTvBaseFragment fragment;
    public final int kind;

    public SideControlFocusListener(LiveTvBaseFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            if (this.kind != 0 && AppHelper.isTvDevice(view.getContext())) {
                view.setFocusable(false);
            }
            return;
        }
        if (this.kind != 0) {
            this.fragment.focusControl = this.kind == 1 ? 1 : 0;
        }
        if (this.fragment.hostActivity != null) {
            ((MainActivity) this.fragment.hostActivity).leftKeyEnabled = this.kind == 2;
        }
    }
}
