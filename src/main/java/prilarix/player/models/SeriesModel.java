/*
 * Holds one series as read-only catalogue fields, exposed through getters, plus a few pieces of
 * app-side state that have setters so code can change them after the object is filled. The
 * category type is fixed by the override below.
 */
package prilarix.player.models;

import com.google.gson.annotations.SerializedName;
import prilarix.player.base.CategoryType;

/** Stored series: a get_series entry or an M3U series entry, with the app's favourite, recent and resume state. */
public class SeriesModel extends BaseModel {
    private String series_id;
    private String name;
    /**
     * Under Gson the JSON key "cover" fills stream_icon and the Java name is not used as a key, so
     * renaming the field keeps parsing intact while changing the annotation does not.
     */
    @SerializedName("cover")
    private String stream_icon;
    private String category_id;
    private String category_name;
    /**
     * is_favorite is the only state flag here with both getter and setter; is_recent, season_pos
     * and episode_pos can be set but not read back through this class.
     */
    private boolean is_favorite;
    private boolean is_recent;
    private int season_pos;
    private int episode_pos;
    private String tmdb_id;
    private String plot;
    private String genre;
    private String cast;
    private String rating;
    private String releaseDate;

    /**
     * Always SERIES, so every instance reports the series category type to code that works with
     * BaseModel.
     */
    @Override
    public CategoryType getCategoryType() { return CategoryType.SERIES; }

    public String getSeries_id() { return series_id; }
    public String getName() { return name; }
    public String getStream_icon() { return stream_icon; }
    public String getCategory_id() { return category_id; }
    public String getCategory_name() { return category_name; }
    public boolean isIs_favorite() { return is_favorite; }
    public void setIs_favorite(boolean is_favorite) { this.is_favorite = is_favorite; }
    public void setIs_recent(boolean is_recent) { this.is_recent = is_recent; }
    public void setSeason_pos(int season_pos) { this.season_pos = season_pos; }
    public void setEpisode_pos(int episode_pos) { this.episode_pos = episode_pos; }
    public String getTmdb_id() { return tmdb_id; }
    public String getPlot() { return plot; }
    public String getGenre() { return genre; }
    public String getCast() { return cast; }
    public String getRating() { return rating; }
    public String getReleaseDate() { return releaseDate; }
}
