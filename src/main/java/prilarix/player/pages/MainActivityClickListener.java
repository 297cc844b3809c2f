package prilarix.player.pages;

import android.view.View;

/**
 * Handles clicks on the fixed menu buttons. Index 0 exits, index 1 opens settings, and any other
 * value (the account icon, 2) opens the account dialog.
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
                this.activity.showExitDialog();
                break;

            case 1:
                this.activity.currentPage = "settings";

                this.activity.showCurrentFragment();

                // Like a menu pick, settings then closes the full menu if it is open.
                if (this.activity.menuVisible) {
                    this.activity.toggleMenu();
                }
                break;

            default:
                this.activity.openAccount();
                break;
        }
    }

}
