package prilarix.player.base;

/** Kind of stream a category lists. */
public enum StreamType {
    LIVE, VOD, SERIES
}
