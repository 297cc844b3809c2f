package prilarix.player.base;

public interface PlaybackCallback {
}
