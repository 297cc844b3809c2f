/*
 * Applies a row chosen in a series player's track list. Row 0 maps to a null track and any other
 * row to the entry at the same index in tracks. The row is stored on the activity's audio or
 * subtitle index before selectTrack is called with the text or audio type. Kind 4 casts to the TV
 * player; every other kind casts to the phone player.
 */
package app.livetv;

import android.app.Activity;

import androidx.media3.common.C;

import java.util.ArrayList;

import app.ui.OnPositionChosenListener;
import prilarix.player.models.TrackInfoObj;
import prilarix.player.pages.series.SeriesMobilePlayerActivity;
import prilarix.player.pages.series.SeriesPlayerActivity;

/** A row picked in a series player's audio or subtitle track list (kind 3 phone, 4 TV): row 0 is "Default", row i the track tracks[i]. */
public final class SeriesTrackSelectedListener implements OnPositionChosenListener {
    public final Activity activity;
    public final boolean isSubtitle;
    public final ArrayList<TrackInfoObj> tracks;
    public final int kind;

    public SeriesTrackSelectedListener(Activity activity, boolean isSubtitle, ArrayList<TrackInfoObj> tracks, int kind) {
        this.activity = activity;
        this.isSubtitle = isSubtitle;
        this.tracks = tracks;
        this.kind = kind;
    }

    @Override
    public void onPositionChosen(int position) {
        // Rows and list indices line up one to one, so tracks needs an entry at index 0 even
        // though it is never read; row 2 gives tracks.get(2).
        TrackInfoObj track = position == 0 ? null : tracks.get(position);
        int type = isSubtitle ? C.TRACK_TYPE_TEXT : C.TRACK_TYPE_AUDIO;
        if (kind == 4) {
            SeriesPlayerActivity player = (SeriesPlayerActivity) activity;
            if (isSubtitle) player.subtitleTrackIndex = position; else player.audioTrackIndex = position;
            player.selectTrack(track, type);
        } else {
            SeriesMobilePlayerActivity player = (SeriesMobilePlayerActivity) activity;
            if (isSubtitle) player.subtitleSelectedIndex = position; else player.audioSelectedIndex = position;
            player.selectTrack(track, type);
        }
    }
}
