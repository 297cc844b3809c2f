/*
 * Turns a chosen row into a track selection on the live page: row n passes tracks.get(n) as a
 * TrackInfoObj, and subtitles picks the text or the audio type. The row is then kept in
 * textPosition or audioPosition; kind is never read.
 */
package app.livetv;

import androidx.media3.common.C;

import java.util.ArrayList;

import app.ui.OnPositionChosenListener;
import prilarix.player.models.TrackInfoObj;

/** Applies the audio or subtitle track picked in the track dialog; row 0 is "Default". */
public final class TrackSelectedListener implements OnPositionChosenListener {
    public final LiveTvBaseFragment fragment;
    public final boolean subtitles;
    public final ArrayList tracks;
    public final int kind;

    public TrackSelectedListener(LiveTvBaseFragment fragment, boolean subtitles, ArrayList tracks, int kind) {
        this.fragment = fragment;
        this.subtitles = subtitles;
        this.tracks = tracks;
        this.kind = kind;
    }

    @Override
    public void onPositionChosen(int position) {
        this.fragment.applyTrackSelection(position == 0 ? null : (TrackInfoObj) this.tracks.get(position), this.subtitles ? C.TRACK_TYPE_TEXT : C.TRACK_TYPE_AUDIO);
        if (this.subtitles) {
            this.fragment.textPosition = position;
        } else {
            this.fragment.audioPosition = position;
        }
    }
}
