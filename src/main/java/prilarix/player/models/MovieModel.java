/*
 * Holds one stored movie for the poster grids and keeps the app's own state next to the provider
 * fields. ToggleRequest sets is_favorite on every movie with a matching name, so movies that share
 * a name change together.
 */
package prilarix.player.models;

import com.google.gson.annotations.SerializedName;
import prilarix.player.base.CategoryType;

/** Stored movie: a get_vod_streams entry or an M3U movie entry, with the app's favourite, recent and resume state. */
public class MovieModel extends BaseModel {
    private String stream_id;
    private String name;
    /**
     * The stream_icon key is read into streamIcon through this annotation; the other fields use
     * their own names.
     */
    @SerializedName("stream_icon")
    private String streamIcon;
    private String container_extension;
    private String category_id;
    private String category_name;
    /**
     * is_favorite, is_recent, pro and time start at false or 0 in a new object.
     */
    private boolean is_favorite;
    private boolean is_recent;
    private int pro;
    private long time;
    private String tmdb_id;

    @Override
    public CategoryType getCategoryType() { return CategoryType.VOD; }

    public String getStream_id() { return stream_id; }
    public String getName() { return name; }
    public String getStreamIcon() { return streamIcon; }
    public String getContainer_extension() { return container_extension; }
    public String getCategory_id() { return category_id; }
    public String getCategory_name() { return category_name; }
    public boolean isIs_favorite() { return is_favorite; }
    public int getPro() { return pro; }
    public String getTmdb_id() { return tmdb_id; }
    public void setIs_favorite(boolean is_favorite) { this.is_favorite = is_favorite; }
    public void setIs_recent(boolean is_recent) { this.is_recent = is_recent; }
    public void setPro(int pro) { this.pro = pro; }
    public void setTime(long time) { this.time = time; }
    /**
     * tmdb_id has a setter, so it can be filled in after parsing.
     */
    public void setTmdb_id(String tmdb_id) { this.tmdb_id = tmdb_id; }
}
