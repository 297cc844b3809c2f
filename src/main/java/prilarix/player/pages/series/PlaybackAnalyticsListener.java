/*
 * Receives ExoPlayer analytics events for a series player. The TV player gets its on-screen labels
 * updated for size, bandwidth, decoder and DRM, while any other activity is treated as the phone
 * player and only has the picture size stored.
 */
package prilarix.player.pages.series;

import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.analytics.AnalyticsListener;

import prilarix.player.base.PipPlayerActivity;

/** Stream facts for a series player's labels and info dialog: picture size, bandwidth estimate, video decoder and DRM session. */
public final class PlaybackAnalyticsListener implements AnalyticsListener {
    public final PipPlayerActivity activity;

    public PlaybackAnalyticsListener(PipPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVideoSizeChanged(EventTime eventTime, VideoSize videoSize) {
        // Example: a 1920 by 1080 picture gives "1920x1080".
        String size = videoSize.width + "x" + videoSize.height;
        if (activity instanceof SeriesPlayerActivity) {
            SeriesPlayerActivity player = (SeriesPlayerActivity) activity;
            player.resolutionName = size;
            player.resolutionText.setText(size);
        } else {
            ((SeriesMobilePlayerActivity) activity).resolution = size;
        }
    }

    @Override
    public void onBandwidthEstimate(EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate) {
        if (activity instanceof SeriesPlayerActivity) {
            ((SeriesPlayerActivity) activity).bitrateText.setText(bitrateEstimate / 1000 + " Kb/s");
        }
    }

    @Override
    public void onVideoDecoderInitialized(EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        if (activity instanceof SeriesPlayerActivity) {
            ((SeriesPlayerActivity) activity).decoderText.setText(decoderName);
        }
    }

    @Override
    public void onDrmSessionAcquired(EventTime eventTime, int state) {
        if (activity instanceof SeriesPlayerActivity) {
            ((SeriesPlayerActivity) activity).drmText.setText("DRM");
        }
    }
}
