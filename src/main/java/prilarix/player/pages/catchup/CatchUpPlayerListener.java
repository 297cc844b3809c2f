/*
 * Reacts to the player's events for CatchUpPlayerActivity: an ended stream is requested again from
 * streamUrl, reaching ready clears the retry count and the overlay views, and buffering while
 * controls show refreshes them. A playback error restarts the same stream until the retry budget
 * runs out, then shows one error dialog whose exit finishes the activity.
 */
package prilarix.player.pages.catchup;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

import app.ui.ExitDialogFragment;

public final class CatchUpPlayerListener implements Player.Listener {
    public final CatchUpPlayerActivity activity;

    public CatchUpPlayerListener(CatchUpPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_ENDED) {
            // The current player is released before playStream is called again with the same URL.
            activity.releasePlayer();
            activity.playStream(activity.streamUrl);
        } else if (state == Player.STATE_READY) {
            // Reaching ready resets the retry budget and hides the loading and message views.
            activity.retryCount = 0;
            activity.loadingView.setVisibility(View.GONE);
            activity.messageView.setVisibility(View.GONE);
        } else if (state == Player.STATE_BUFFERING && activity.controlsView.getVisibility() == View.VISIBLE) {
            // While the controls are visible, the pending hide is cancelled and updateControls
            // runs.
            activity.controlsHandler.removeCallbacks(activity.hideControlsRunnable);
            activity.updateControls();
        }
    }

    @Override
    public final void onPlayerError(PlaybackException playbackException) {
        // Falling behind the live window restarts the stream without using a retry.
        if (playbackException.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
            activity.loadingView.setVisibility(View.GONE);
            activity.messageView.setVisibility(View.GONE);
            activity.releasePlayer();
            activity.playStream(activity.streamUrl);
            return;
        }
        int retries = activity.retryCount;
        // retryCount 0, 1 and 2 each lead to a restart with the count raised to 1, 2 and 3; the
        // next error, with the count at 3, releases the player and shows the dialog instead. Four
        // errors without reaching ready therefore end playback.
        if (retries > 2) {
            activity.releasePlayer();
            final FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            final Fragment prev = fragmentManager.findFragmentByTag("fragment_error");
            // Only one error dialog is kept under this tag. If one exists, it is only put in an
            // uncommitted removal and no new dialog is created.
            if (prev != null) {
                fragmentTransaction.remove(prev);
                return;
            }
            ExitDialogFragment fragment = ExitDialogFragment.newInstance(activity.wordModel.getPlay_back_error(), activity.wordModel.getPlay_back_error_description(), false);
            // Kind 0 makes the dialog's exit just finish the activity, since the player was
            // already released above.
            fragment.listener = new CatchUpPlayerCallback(activity, 0);
            fragment.show(fragmentManager, "fragment_error");
            return;
        }
        activity.retryCount = retries + 1;
        activity.releasePlayer();
        activity.playStream(activity.streamUrl);
    }
}
