package prilarix.player.pages.series;

import androidx.media3.common.Player;

import prilarix.player.R;
import prilarix.player.base.PipPlayerActivity;

/** Playback events of a series player (TV or phone): the play button shows the next action, and an episode's end starts the next one or, after the last, closes the player. */
public final class PlayerListener implements Player.Listener {
    public final PipPlayerActivity activity;

    public PlayerListener(PipPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        int icon = isPlaying ? R.drawable.ic_pause : R.drawable.ic_play;
        if (activity instanceof SeriesPlayerActivity) {
            ((SeriesPlayerActivity) activity).playButton.setImageResource(icon);
        } else {
            ((SeriesMobilePlayerActivity) activity).playButton.setImageResource(icon);
        }
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state != Player.STATE_ENDED) {
            return;
        }
        if (activity instanceof SeriesPlayerActivity) {
            ((SeriesPlayerActivity) activity).playNextEpisode();
            return;
        }
        SeriesMobilePlayerActivity player = (SeriesMobilePlayerActivity) activity;
        player.savePlaybackState();
        if (player.episodePosition < player.episodes.size() - 1) {
            player.episodePosition++;
            player.playEpisode(player.episodePosition);
        } else {
            player.finish();
        }
    }
}
