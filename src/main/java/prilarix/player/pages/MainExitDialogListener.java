/*
 * Passes the exit dialog's outcomes back to MainActivity: confirming exits the app, dismissing
 * puts back the normal exit icon, and play-next does nothing.
 */
package prilarix.player.pages;

import app.ui.ExitActionListener;

import prilarix.player.R;

public final class MainExitDialogListener implements ExitActionListener {
    public final MainActivity activity;

    public MainExitDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlayNext() {}
    @Override
    public void onExit() {
        this.activity.exitApp();
    }
    @Override
    public void onDismissed() {
        this.activity.imExit.setImageResource(R.drawable.icon_exit);
    }
}
