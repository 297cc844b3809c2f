package prilarix.player.base;

/** Kind of a stored poster item (BaseModel): movie or series. */
public enum CategoryType {
    VOD, SERIES
}
