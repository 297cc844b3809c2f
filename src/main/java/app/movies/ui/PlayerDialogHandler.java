package app.movies.ui;

import app.ui.ExitActionListener;
import app.ui.ExitDialogListener;

import prilarix.player.pages.movie.MoviePlayerActivity;

/**
 * Mode 0 acts on the player's exit dialog and mode 2 on its resume dialog (yes: from the saved
 * point, no: from the start, closed without a choice: leave); any other mode, as used for the
 * playback error dialog, only closes the activity.
 */
public final class PlayerDialogHandler implements ExitActionListener, ExitDialogListener {

    public final int mode;
    public final MoviePlayerActivity activity;

    public PlayerDialogHandler(MoviePlayerActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onExit() {
        switch (mode) {
            case 0: {
                MoviePlayerActivity moviePlayerActivity = this.activity;
                moviePlayerActivity.exitDialog.dismiss();
                // Release comes before finish() so nothing keeps playing while the activity
                // closes.
                moviePlayerActivity.releasePlayer();
                moviePlayerActivity.finish();
                break;
            }
            case 2: {
                MoviePlayerActivity moviePlayerActivity = this.activity;
                moviePlayerActivity.startPlayback(moviePlayerActivity.resumePosition, moviePlayerActivity.mediaUrl);
                moviePlayerActivity.resumeDialog.dismiss();
                break;
            }
            default: {
                this.activity.finish();
                break;
            }
        }
    }

    @Override
    public final void onPlayNext() {
        // Mode 0 moves to the next item and mode 2 starts from the beginning; other modes ignore
        // the request.
        switch (mode) {
            case 0: {
                this.activity.playNext();
                break;
            }
            case 2: {
                this.activity.startPlayback(0L, this.activity.mediaUrl);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onDismissed() {
        if (mode == 2 && this.activity.player == null) {
            this.activity.finish();
        }
    }
}
