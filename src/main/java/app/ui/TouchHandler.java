/*
 * Routes touch events by kind. Kinds 0 and 1 color EpisodeFragment's close button or see-all text
 * while pressed and act on release; any other kind feeds taps to a DoubleTapDetector. target is
 * cast to the type its kind expects, so passing the wrong object raises a ClassCastException on
 * the first event.
 */
package app.ui;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import prilarix.player.R;
import gesture.DoubleTapDetector;

public final class TouchHandler implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public TouchHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (kind) {
            case 0: {
                var fragment = (EpisodeFragment) target;
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    fragment.closeButton.setColorFilter(fragment.getResources().getColor(R.color.trans_parent));
                }
                // Returning true consumes the press, so the rest of the gesture, including
                // ACTION_UP, comes back to this listener.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    fragment.closeButton.setColorFilter(fragment.getResources().getColor(R.color.hover_color));
                    return true;
                }
                // Release acts wherever the finger lifts; only ACTION_CANCEL restores the color
                // without acting.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    fragment.closeButton.setColorFilter(fragment.getResources().getColor(R.color.trans_parent));
                    fragment.dismiss();
                }
                return false;
            }
            case 1: {
                var fragment = (EpisodeFragment) target;
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    fragment.seeAllText.setTextColor(fragment.getResources().getColor(R.color.gray));
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    fragment.seeAllText.setTextColor(fragment.getResources().getColor(R.color.hover_color));
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    fragment.seeAllText.setTextColor(fragment.getResources().getColor(R.color.gray));
                    // Playback state is saved before the activity behind seriesPage finishes, and
                    // then this dialog closes.
                    fragment.seriesPage.activity.savePlaybackState();
                    fragment.seriesPage.activity.finish();
                    fragment.dismiss();
                }
                return false;
            }
            default: {
                var detector = (DoubleTapDetector) target;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A tap more than 300 ms after the previous one starts a new tap sequence.
                    long delta = SystemClock.uptimeMillis() - detector.lastTapTime;
                    // Example: after a tap at 1000 ms, one at 1250 gives 250, armed stays true and
                    // onTap runs with it set; one at 1400 gives 400 and clears armed first. A
                    // negative delta is treated the same as a late one.
                    if (delta < 0 || delta > 300L) {
                        detector.armed = false;
                    }
                    detector.onTap();
                    // armed and lastTapTime are set after onTap, so onTap sees the state left by
                    // the previous tap.
                    detector.armed = true;
                    detector.lastTapTime = SystemClock.uptimeMillis();
                }
                return false;
            }
        }
    }
}
