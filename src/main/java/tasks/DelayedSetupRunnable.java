/*
 * Kinds 22 and 23 re-post themselves every second while the player exists and stop once exoPlayer
 * is null. Kinds 15 and 19 run once, and any other kind does nothing. target must be the class
 * that its kind casts to.
 */
package tasks;

import android.view.View;

import app.movies.ui.MoviesFragment;

import prilarix.player.pages.catchup.CatchUpFragment;
import prilarix.player.pages.series.SeriesMobilePlayerActivity;
import prilarix.player.pages.series.SeriesPlayerActivity;
import utils.MetadataHelper;

/** Work a page posts to run after its views were updated (kind 15: movies page shows its first movie; 22/23: the phone/TV series player's progress bar and times, every second; kind 19: catch-up keeps the programme grid on the programme shown in the details). */
public final class DelayedSetupRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DelayedSetupRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 22: {
                SeriesMobilePlayerActivity activity = (SeriesMobilePlayerActivity) target;
                if (activity.exoPlayer != null) {
                    // getDuration can be negative before the length is known, so it is clamped to
                    // 0, which gives progress 0.
                    long duration = Math.max(activity.exoPlayer.getDuration(), 0L);
                    long position = activity.exoPlayer.getCurrentPosition();
                    // Percent played, computed in long so position*100 cannot overflow: position
                    // 90 000 over duration 600 000 gives 15.
                    activity.seekBar.setProgress(duration > 0 ? (int) (position * 100 / duration) : 0);
                    activity.startTimeView.setText(MetadataHelper.formatTime(position, false, false));
                    activity.endTimeView.setText(MetadataHelper.formatTime(duration, false, false));
                    activity.handler.postDelayed(this, 1000L);
                }
                return;
            }
            case 23: {
                SeriesPlayerActivity activity = (SeriesPlayerActivity) target;
                if (activity.exoPlayer != null) {
                    long duration = Math.max(activity.exoPlayer.getDuration(), 0L);
                    long position = activity.exoPlayer.getCurrentPosition();
                    activity.seekBar.setProgress(duration > 0 ? (int) (position * 100 / duration) : 0);
                    activity.startTimeText.setText(MetadataHelper.formatTime(position, false, false));
                    activity.endTimeText.setText(MetadataHelper.formatTime(duration, false, false));
                    // The TV player also hides the seek arrows on every tick.
                    activity.rewindImage.setVisibility(View.GONE);
                    activity.forwardImage.setVisibility(View.GONE);
                    activity.handler.postDelayed(this, 1000L);
                }
                return;
            }
            case 15: {
                ((MoviesFragment) target).showFirstMovie();
                return;
            }
            case 19: {
                CatchUpFragment owner = (CatchUpFragment) target;
                // Moves the grid to eventPosition, which the catch-up page keeps as the programme
                // in its details.
                owner.binding.programGrid.setSelectedPosition(owner.eventPosition);
                return;
            }
        }
    }
}
