package app.movies.ui;

import android.view.KeyEvent;
import android.view.View;

import prilarix.player.pages.series.SeriesPlayerActivity;

/** Keys on the TV series player's seek bar (kind 2): left and right skip 10 s back and forward and keep the controls shown. */
public final class SeekKeyListener implements View.OnKeyListener {
    public final SeriesPlayerActivity activity;
    public final int kind;

    public SeekKeyListener(SeriesPlayerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN || (keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT)) {
            return false;
        }
        activity.handler.removeCallbacks(activity.hideControlsTask);
        activity.scheduleHideControls();
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            activity.rewind(10);
        } else {
            activity.fastForward(10);
        }
        return true;
    }
}
