package prilarix.player.models;

/** One trailer video; key is its video id. */
public class TMDBVideoModel {
    private String key;

    public String getKey() { return key; }
}
