/*
 * Handles taps in the phone series player. Kind 0 toggles picture-in-picture, and every other kind
 * toggles the controls, sharing the activity's handler and hide task with its auto-hide timer.
 */
package prilarix.player.pages.series;

import android.os.Build;
import android.view.View;

/** Taps in the phone series player: kind 0 the picture-in-picture button, 1 and 2 the overlay and the video, which show or hide the controls. */
public final class ActivityClickListener implements View.OnClickListener {
    public final SeriesMobilePlayerActivity activity;
    public final int kind;

    public ActivityClickListener(SeriesMobilePlayerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            // Below API 26 the picture-in-picture button does nothing.
            if (Build.VERSION.SDK_INT >= 26) {
                // A tap while already in picture-in-picture closes the player instead.
                if (activity.isInPictureInPictureMode()) {
                    activity.finish();
                } else {
                    activity.enterPictureInPicture();
                }
            }
            return;
        }
        // The pending auto-hide is cancelled first, so showing the controls starts a fresh timer
        // and hiding them leaves no stale task behind.
        activity.handler.removeCallbacks(activity.controlsHideTask);
        if (activity.controlsLayout.getVisibility() == View.VISIBLE) {
            activity.controlsLayout.setVisibility(View.GONE);
        } else {
            activity.controlsLayout.setVisibility(View.VISIBLE);
            activity.startControlsTimer();
        }
    }
}
