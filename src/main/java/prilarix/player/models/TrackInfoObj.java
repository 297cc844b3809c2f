package prilarix.player.models;

/** An audio or text track offered in a track dialog: group index and track index within the group. */
public class TrackInfoObj {
    private final String language;
    private final String name;
    private final String label;
    private final int trackIndex;
    private final int formatIndex;

    public TrackInfoObj(String language, String name, String label, int trackIndex, int formatIndex) {
        this.language = language;
        this.name = name;
        this.label = label;
        this.trackIndex = trackIndex;
        this.formatIndex = formatIndex;
    }

    public String getName() { return name; }
    public int getTrackIndex() { return trackIndex; }
    public int getFormatIndex() { return formatIndex; }
}
