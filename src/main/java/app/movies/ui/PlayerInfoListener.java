/*
 * Copies playback details from ExoPlayer analytics events into MoviePlayerActivity: bandwidth, DRM
 * scheme and video resolution. Each value is stored both in an activity text field and in its
 * matching view, so the two stay the same.
 */
package app.movies.ui;

import android.util.Log;

import androidx.media3.common.DrmInitData;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.analytics.AnalyticsListener;

import prilarix.player.pages.movie.MoviePlayerActivity;

import com.google.common.collect.UnmodifiableListIterator;

public final class PlayerInfoListener implements AnalyticsListener {

    public final MoviePlayerActivity activity;

    public PlayerInfoListener(MoviePlayerActivity activity) {
        this.activity = activity;
    }

    /**
     * Keeps titleText and titleView showing the same string.
     */
    public final void showTitle(String title) {
        this.activity.titleText = title;
        this.activity.titleView.setText(title);
    }

    @Override
    public final void onBandwidthEstimate(AnalyticsListener.EventTime event, int elapsedMs, long bytes, long bitrate) {
        // Estimates of zero or less are ignored. Bits per second are divided by 1000 with integer
        // division: 2,500,000 gives "2500 Kb/s", and 999 gives "0 Kb/s".
        if (bitrate > 0) {
            StringBuilder builder = new StringBuilder();
            long kilobits = bitrate / 1000;
            String text = builder.append(kilobits).append(" Kb/s").toString();
            MoviePlayerActivity moviePlayerActivity = this.activity;
            moviePlayerActivity.bitrateText = text;
            moviePlayerActivity.bitrateView.setText(kilobits + " Kb/s");
        }
    }

    @Override
    public final void onDrmSessionAcquired(AnalyticsListener.EventTime event, int state) {
        Log.d("ExoPlayer", "DRM Session Acquired");
        MoviePlayerActivity moviePlayerActivity = this.activity;
        // Every current track group is checked using only its first track's format. When several
        // groups carry DRM data, the last one checked decides the scheme shown.
        UnmodifiableListIterator iterator = moviePlayerActivity.player.getCurrentTracks().getGroups().listIterator(0);
        while (iterator.hasNext()) {
            DrmInitData drmInitData = ((Tracks.Group) iterator.next()).getTrackFormat(0).drmInitData;
            if (drmInitData != null) {
                String scheme = drmInitData.schemeType;
                moviePlayerActivity.drmScheme = scheme;
                moviePlayerActivity.drmView.setText(scheme);
            }
        }
    }

    @Override
    public final void onVideoSizeChanged(AnalyticsListener.EventTime event, VideoSize videoSize) {
        MoviePlayerActivity moviePlayerActivity = this.activity;
        // Width and height are joined with "x", as in 1920x1080.
        moviePlayerActivity.resolutionText = videoSize.width + "x" + videoSize.height;
        moviePlayerActivity.resolutionView.setText(videoSize.width + "x" + videoSize.height);
    }
}
