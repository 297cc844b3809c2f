/*
 * Reads the saved subtitle text colour, background colour and size from a new PreferenceHelper,
 * then applies them to both the player's built-in subtitle view and the activity's separate
 * subtitleView, so the same look holds for stream and downloaded subtitles.
 */
package prilarix.player.pages.series;

import android.graphics.Color;
import android.util.TypedValue;

import androidx.media3.ui.CaptionStyleCompat;

import prilarix.player.base.PipPlayerActivity;
import prilarix.player.base.helper.PreferenceHelper;

/** Runs after the subtitle style dialog saved its choice: a series player shows both its subtitle views in the saved colours and size. */
public final class SubtitleStyleCallback implements Runnable {
    public final PipPlayerActivity activity;

    public SubtitleStyleCallback(PipPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PreferenceHelper prefs = new PreferenceHelper(activity, 0);
        // Color.parseColor throws IllegalArgumentException if a saved colour string cannot be
        // parsed.
        int text = Color.parseColor(prefs.getSubtitleTextColor());
        int background = Color.parseColor(prefs.getSubtitleBackgroundColor());
        // Window colour 0 is transparent, edge type 0 means no edge, and a null typeface keeps the
        // default font.
        activity.playerView.getSubtitleView().setStyle(new CaptionStyleCompat(text, background, 0, 0, 0, null));
        // Both views take the size in points, so they render subtitles at the same size.
        activity.playerView.getSubtitleView().setFixedTextSize(TypedValue.COMPLEX_UNIT_PT, prefs.getSubtitleSize());
        activity.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PT, prefs.getSubtitleSize());
        activity.subtitleView.setBackgroundColor(background);
        activity.subtitleView.setTextColor(text);
    }
}
