/*
 * Base player activity that moves playback into a picture-in-picture window when the user leaves.
 * It hides the custom controls while in that window and restores them on return. The static
 * instance and pipRequested fields let closeActivity finish the current player from elsewhere, but
 * only while a picture-in-picture request is outstanding. Subclasses must assign playerView and
 * controlsLayout before the user can leave, since the callbacks use them without null checks.
 */
package prilarix.player.base;

import android.app.PictureInPictureParams;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Rational;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;

import prilarix.player.base.view.SubtitleView;

public abstract class PipPlayerActivity extends BaseActivity {
    public static PipPlayerActivity instance;
    public static boolean pipRequested;
    public ExoPlayer exoPlayer;
    public PlayerView playerView;
    public AspectRatioFrameLayout aspectRatioLayout;
    public SubtitleView subtitleView;
    public ConstraintLayout controlsLayout;

    /**
     * On Android O and later, moves the task to the back before finishing when the window is in
     * picture-in-picture. Does nothing once a return to full screen has cleared pipRequested.
     */
    public static void closeActivity() {
        if (pipRequested && instance != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && instance.isInPictureInPictureMode()) {
                instance.moveTaskToBack(false);
            }
            instance.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clears the static reference only while it still points at this activity. This keeps a
        // newer player, which set instance in its onCreate, from being lost when an older one is
        // destroyed afterwards.
        if (instance != null && instance == this) {
            instance = null;
        }
    }

    @Override
    public final void onPictureInPictureModeChanged(boolean isInPip, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPip, newConfig);
        if (isInPip) {
            controlsLayout.setVisibility(View.GONE);
            playerView.setUseController(false);
        } else {
            controlsLayout.setVisibility(View.VISIBLE);
            playerView.setUseController(true);
            // Leaving picture-in-picture ends the outstanding request, which turns closeActivity
            // into a no-op.
            pipRequested = false;
        }
    }

    @Override
    public final void onUserLeaveHint() {
        super.onUserLeaveHint();
        // isInPictureInPictureMode needs API 24. Below O, enterPictureInPicture does nothing, so
        // only the controls are hidden.
        if (!isInPictureInPictureMode()) {
            controlsLayout.setVisibility(View.GONE);
            enterPictureInPicture();
        }
    }

    public final void enterPictureInPicture() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This is the width over the height of the player view, so a 1920 by 1080 view gives
            // about 1.78.
            Rational aspectRatio = new Rational(playerView.getWidth(), playerView.getHeight());
            PictureInPictureParams.Builder paramsBuilder = new PictureInPictureParams.Builder();
            // The platform rejects ratios outside about 1:2.39 to 2.39:1, and 0.418 is roughly
            // 1/2.39. The bounds are exclusive. A view not yet laid out gives 0/0, whose NaN fails
            // both tests, so these cases fall back to 16:9.
            if (aspectRatio.doubleValue() > 0.418 && aspectRatio.doubleValue() < 2.39) {
                paramsBuilder.setAspectRatio(aspectRatio);
            } else {
                paramsBuilder.setAspectRatio(new Rational(16, 9));
            }

            enterPictureInPictureMode(paramsBuilder.build());
            // This is set only after the request is made, and it is what lets closeActivity act.
            pipRequested = true;
        }
    }
}
