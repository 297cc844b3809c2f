package prilarix.player.pages;

import android.view.View;

/**
 * Handles clicks on the fixed menu buttons. Index 0 exits, index 1 opens settings, and any other
 * value opens search.
 */
public final class MainActivityClickListener implements View.OnClickListener {
    public final int index;
    public final MainActivity activity;

    public MainActivityClickListener(MainActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                this.activity.showExitMessage();
                break;

            case 1:
                this.activity.currentPage = "settings";

                this.activity.refreshMenu();

                // Settings also reopens the menu, but only if it is currently hidden.
                if (this.activity.menuHidden) {
                    this.activity.openMenu();
                }
                break;

            default:
                this.activity.openSearch();
                break;
        }
    }

}
