/*
 * Holds the movie details of a get_vod_info reply as Gson parses it. The annotated fields take the
 * reply's snake_case keys, and the rest take their own field names.
 */
package prilarix.player.models;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** The "info" object of get_vod_info. */
public class MovieInfo {
    @SerializedName("movie_image")
    private String movieImage;
    /**
     * A list, unlike the single-string image fields, and null when the reply lacks the key.
     */
    @SerializedName("backdrop_path")
    private List<String> backdropPath;
    @SerializedName("cover_big")
    private String coverBig;
    private String plot;
    private String genre;
    private String releasedate;
    private String duration;
    private String age;
    /**
     * rating, age and duration stay text as sent and are not parsed into numbers here.
     */
    private String rating;
    private String actors;
    private String director;
    @SerializedName("rating_mpaa")
    private String ratingMpaa;

    public String getMovieImage() { return movieImage; }
    public List<String> getBackdropPath() { return backdropPath; }
    public String getCoverBig() { return coverBig; }
    public String getPlot() { return plot; }
    public String getGenre() { return genre; }
    public String getReleasedate() { return releasedate; }
    public String getDuration() { return duration; }
    public String getAge() { return age; }
    public String getRating() { return rating; }
    public String getActors() { return actors; }
    public String getDirector() { return director; }
    public String getRatingMpaa() { return ratingMpaa; }
}
