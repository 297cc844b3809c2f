/*
 * Turns media3 player state changes and errors into actions on MoviePlayerActivity. Ending
 * playback releases the player and closes the activity. Reaching ready clears the retry count and
 * hides the overlay, and buffering refreshes controls that are showing. Playback errors restart
 * from position 0 until a retry limit is passed; after that, an error dialog whose
 * PlayerDialogHandler mode 1 closes the activity.
 */
package app.movies.ui;

import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

import app.ui.ExitDialogFragment;

import prilarix.player.pages.movie.MoviePlayerActivity;

public final class PlayerEventListener implements Player.Listener {

    public final MoviePlayerActivity activity;

    public PlayerEventListener(MoviePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        MoviePlayerActivity moviePlayerActivity = this.activity;
        if (state == Player.STATE_ENDED) {
            moviePlayerActivity.releasePlayer();
            // After the player is released, a long toast says the movie ended and the
            // activity closes.
            Toast.makeText(moviePlayerActivity, moviePlayerActivity.wordModel.getMovie_ended(), Toast.LENGTH_LONG).show();
            // finish is called after the toast is queued, so the toast still shows once the
            // activity is gone.
            moviePlayerActivity.finish();
        } else if (state == Player.STATE_READY) {
            // Reaching ready clears the retry budget, so only consecutive failures count toward
            // the error dialog.
            moviePlayerActivity.retryCount = 0;
            // Both the overlay and its label are hidden once playback is ready.
            moviePlayerActivity.overlayView.setVisibility(View.GONE);
            moviePlayerActivity.overlayLabel.setVisibility(View.GONE);
        } else if (state == Player.STATE_BUFFERING) {
            // While controls are shown during buffering, the pending auto-hide
            // is cancelled and the controls are refreshed.
            if (moviePlayerActivity.controlsView.getVisibility() == View.VISIBLE) {
                moviePlayerActivity.handler.removeCallbacks(moviePlayerActivity.hideControlsTask);
                moviePlayerActivity.updateControls();
            }
        }
    }

    @Override
    public final void onPlayerError(PlaybackException playbackException) {
        int errorCode = playbackException.errorCode;
        MoviePlayerActivity moviePlayerActivity = this.activity;
        // Playback restarts from position 0 at once without
        // using up a retry.
        if (errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
            // The overlay is hidden because playback is being restarted immediately.
            moviePlayerActivity.overlayView.setVisibility(View.GONE);
            moviePlayerActivity.overlayLabel.setVisibility(View.GONE);
            moviePlayerActivity.releasePlayer();
            moviePlayerActivity.startPlayback(0L, moviePlayerActivity.mediaUrl);
            return;
        }
        int retryCount = moviePlayerActivity.retryCount;
        // Counts 0 to 3 each allow a restart and add one. The next error sees 4 and shows the
        // dialog instead, so four restarts happen first.
        if (retryCount > 3) {
            moviePlayerActivity.releasePlayer();
            FragmentManager fragmentManager = moviePlayerActivity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // When a "fragment_error" dialog is already there, it is removed and no new one is
            // shown for this error.
            Fragment existing = fragmentManager.findFragmentByTag("fragment_error");
            if (existing != null) {
                transaction.remove(existing).commit();
                return;
            }
            ExitDialogFragment dialog = ExitDialogFragment.newInstance(moviePlayerActivity.wordModel.getPlay_back_error(), moviePlayerActivity.wordModel.getPlay_back_error_description(), true);
            // Mode 1 falls to PlayerDialogHandler's default branch, which only finishes the
            // activity.
            dialog.listener = new PlayerDialogHandler(moviePlayerActivity, 1);
            dialog.show(fragmentManager, "fragment_error");
            return;
        }
        moviePlayerActivity.retryCount = retryCount + 1;
        moviePlayerActivity.releasePlayer();
        // A retry restarts from the start of the media, not from the saved resume position.
        moviePlayerActivity.startPlayback(0L, moviePlayerActivity.mediaUrl);
    }
}
