package playlist;

/**
 * One #EXTINF entry of an M3U playlist. Field names follow the stored models' JSON names, so an
 * entry converts to an EPGChannel or MovieModel through Gson.
 */
public class PlaylistEntry {
    public int num;
    public String stream_id;
    public String name;
    public String stream_icon;
    public String category_name;
    public String url;

    public String getName() {
        return name;
    }
}
