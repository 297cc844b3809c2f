/*
 * Copies playback details into the fragment's info text views as the player reports them. Size and
 * bitrate update on each video format change, the decoder name when it is initialised, and a DRM
 * label when a session is acquired.
 */
package app.livetv;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.analytics.AnalyticsListener;

/** Shows the stream's resolution, bitrate, video decoder and DRM use in the info panel. */
public final class PlayerEventListener implements AnalyticsListener {
    public final LiveTvBaseFragment fragment;

    public PlayerEventListener(LiveTvBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onVideoInputFormatChanged(EventTime eventTime, Format format, DecoderReuseEvaluation evaluation) {
        this.fragment.resolutionText.setText(format.width + "x" + format.height);
        // Bitrate is in bits per second, so 4500000 shows "4500 kbps". An unknown value (NO_VALUE,
        // -1) or 0 clears the text.
        this.fragment.bitrateText.setText(format.bitrate > 0 ? format.bitrate / 1000 + " kbps" : "");
    }

    @Override
    public void onVideoDecoderInitialized(EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        this.fragment.decoderText.setText(decoderName);
    }

    @Override
    public void onDrmSessionAcquired(EventTime eventTime, int state) {
        this.fragment.drmText.setText("DRM");
    }
}
