package prilarix.player.pages.series;

import android.view.View;

import app.ui.ExitActionListener;

/**
 * Answers of the phone series player's prompts (kind 0 resume: yes from the saved position, no
 * from the start; kind 1 stop playback: yes saves and closes) and, as kind 3, the episode picker's
 * link to the player.
 */
public final class DialogCallback implements ExitActionListener {
    public final SeriesMobilePlayerActivity activity;
    public final int kind;

    public DialogCallback(SeriesMobilePlayerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onPlayNext() {
        if (kind == 0) {
            start(0L);
        }
    }

    @Override
    public void onExit() {
        if (kind == 0) {
            activity.resumeDialog.dismiss();
            start(activity.resumePosition);
        } else if (kind == 1) {
            activity.exitDialog.dismiss();
            activity.savePlaybackState();
            activity.finish();
        }
    }

    private void start(long position) {
        activity.controlsLayout.setVisibility(View.VISIBLE);
        activity.startPlayback(position, activity.streamUrl);
        activity.handler.removeCallbacks(activity.controlsHideTask);
        activity.startControlsTimer();
    }

    @Override
    public void onDismissed() {
    }
}
