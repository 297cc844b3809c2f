package app.movies.ui;

import app.ui.ExitActionListener;
import app.ui.ExitDialogListener;

import prilarix.player.pages.movie.MoviePlayerActivity;

/**
 * Mode 0 acts on the player's exit dialog; any other mode, as used for the playback error dialog,
 * only closes the activity.
 */
public final class ErrorDialogHandler implements ExitActionListener, ExitDialogListener {

    public final int mode;
    public final MoviePlayerActivity activity;

    public ErrorDialogHandler(MoviePlayerActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    private final void onStart() {
    }

    @Override
    public final void onExit() {
        switch (mode) {
            case 0: {
                MoviePlayerActivity moviePlayerActivity = this.activity;
                moviePlayerActivity.exitDialog.Q(false, false);
                // Release comes before finish() so nothing keeps playing while the activity
                // closes.
                moviePlayerActivity.releasePlayer();
                moviePlayerActivity.finish();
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
        // Only mode 0 moves to the next item; other modes ignore the request.
        switch (mode) {
            case 0: {
                int initFlag = MoviePlayerActivity.INIT_FLAG;
                this.activity.playNext();
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onDismissed() {
    }
}
