package prilarix.player.models;

/** Reply of the subtitle download request: the file's link. */
public class SubtitleLinkModel {
    private String link;

    public String getLink() { return link; }
}
