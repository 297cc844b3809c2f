package prilarix.player.pages.catchup;

import androidx.fragment.app.l0_2;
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
            final l0_2 childFragmentManager = catchUpPlayerActivity.p();
            androidx.fragment.app.a_2 fragmentTransaction = new androidx.fragment.app.a_2(childFragmentManager);
            final androidx.fragment.app.u_2 prev = childFragmentManager.B("fragment_error");
            // Only one error dialog is kept under this tag. If one exists, it goes to io.realm.h.g
            // and no new dialog is created.
            if (prev != null) {
                io.realm.h.g(fragmentTransaction, prev, null, false);
                return;
            }
            ExitDialogFragment fragment = ExitDialogFragment.newInstance(catchUpPlayerActivity.wordModels.getPlay_back_error(), catchUpPlayerActivity.wordModels.getPlay_back_error_description(), false);
            fragment.listener = new CatchUpPlayerCallback(catchUpPlayerActivity, 0);
            fragment.T(childFragmentManager, "fragment_error");
            return;
        }
        catchUpPlayerActivity.retryCount = i + 1;
        catchUpPlayerActivity.releasePlayer();
        catchUpPlayerActivity.playStream(catchUpPlayerActivity.streamUrl);
    }
}
