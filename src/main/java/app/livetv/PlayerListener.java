package app.livetv;

import android.view.View;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

/** Shows the placeholder image again when the stream fails to play. */
public final class PlayerListener implements Player.Listener {
    public final LiveTvBaseFragment fragment;

    public PlayerListener(LiveTvBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        this.fragment.loadingImage.setVisibility(View.VISIBLE);
    }
}
