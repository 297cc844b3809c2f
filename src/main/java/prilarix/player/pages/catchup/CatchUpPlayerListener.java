package prilarix.player.pages.catchup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

import app.ui.ExitDialogFragment;

public final class CatchUpPlayerListener implements Player.Listener {
    public final CatchUpPlayerActivity activity;

    public CatchUpPlayerListener(CatchUpPlayerActivity catchUpPlayerActivity) {
        this.activity = catchUpPlayerActivity;
    }

    @Override
    public final void onPlaybackStateChanged(int i) {
        CatchUpPlayerActivity catchUpPlayerActivity = this.activity;
        // An ended stream is restarted from streamUrl.
        if (i == 4) {
            catchUpPlayerActivity.releasePlayer();
            catchUpPlayerActivity.playStream(catchUpPlayerActivity.streamUrl);
        } else if (i == 3) {
            // Reaching ready resets the retry budget and hides the loading and message views; 8 is
            // View.GONE.
            catchUpPlayerActivity.retryCount = 0;
            catchUpPlayerActivity.loadingView.setVisibility(8);
            catchUpPlayerActivity.messageView.setVisibility(8);
        } else if (i == 2 && catchUpPlayerActivity.controlsView.getVisibility() == 0) {
            catchUpPlayerActivity.controlsHandler.removeCallbacks(catchUpPlayerActivity.hideControlsRunnable);
            catchUpPlayerActivity.updateControls();
        }
    }

    @Override
    public final void onPlayerError(PlaybackException playbackException) {
        CatchUpPlayerActivity catchUpPlayerActivity = this.activity;
        // 1002 is PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW. The stream restarts without
        // using a retry.
        if (playbackException.errorCode == 1002) {
            catchUpPlayerActivity.loadingView.setVisibility(8);
            catchUpPlayerActivity.messageView.setVisibility(8);
            catchUpPlayerActivity.releasePlayer();
            catchUpPlayerActivity.playStream(catchUpPlayerActivity.streamUrl);
            return;
        }
        int i = catchUpPlayerActivity.retryCount;
        // Counts 0, 1 and 2 each allow one more retry, so the fourth consecutive error shows the
        // dialog. A ready state resets the count.
        if (i > 2) {
            catchUpPlayerActivity.releasePlayer();
            final FragmentManager childFragmentManager = catchUpPlayerActivity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
            final Fragment prev = childFragmentManager.findFragmentByTag("fragment_error");
            // Only one error dialog is kept under this tag. If one exists, it is only put in an
            // uncommitted removal and no new dialog is created.
            if (prev != null) {
                fragmentTransaction.remove(prev);
                return;
            }
            ExitDialogFragment fragment = ExitDialogFragment.newInstance(catchUpPlayerActivity.wordModel.getPlay_back_error(), catchUpPlayerActivity.wordModel.getPlay_back_error_description(), false);
            fragment.listener = new CatchUpPlayerCallback(catchUpPlayerActivity, 0);
            fragment.show(childFragmentManager, "fragment_error");
            return;
        }
        catchUpPlayerActivity.retryCount = i + 1;
        catchUpPlayerActivity.releasePlayer();
        catchUpPlayerActivity.playStream(catchUpPlayerActivity.streamUrl);
    }
}
