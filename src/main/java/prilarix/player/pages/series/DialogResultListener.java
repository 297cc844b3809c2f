package prilarix.player.pages.series;

import app.ui.ExitActionListener;

/** Answers of the TV series player's prompts: kind 0 resume (yes: from the saved position, no: from the start), kind 1 stop playback (yes: save and close). */
public final class DialogResultListener implements ExitActionListener {
    public final SeriesPlayerActivity activity;
    public final int kind;

    public DialogResultListener(SeriesPlayerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onPlayNext() {
        if (kind == 0) {
            activity.showControls();
            activity.startPlayback(0L, activity.streamUrl);
        }
    }

    @Override
    public void onExit() {
        if (kind == 0) {
            activity.resumeDialog.dismiss();
            activity.showControls();
            activity.startPlayback(activity.resumePosition, activity.streamUrl);
        } else {
            activity.exitDialog.dismiss();
            activity.releasePlayer();
            activity.finish();
        }
    }

    @Override
    public void onDismissed() {
    }
}
