/*
 * Holds one stored series episode, read from a series reply or an M3U list. It has getters only,
 * so its values come from parsing or from the store. The nested Info carries the episode's image,
 * plot and duration as text.
 */
package prilarix.player.models;

import io.realm.RealmObject;

/** Stored series episode: a get_series_info episode or an M3U episode (series_name and season_name say where it belongs). */
public class EpisodeModel extends RealmObject {
    private String id;
    /**
     * episode_num and season are ints, while InfoSerie keys its episode lists by season number as
     * a string.
     */
    private int episode_num;
    private String title;
    private String container_extension;
    /**
     * Null when the reply has no info object, so check it before reading the image or plot.
     */
    private Info info;
    private int season;
    private String url;
    private String stream_icon;
    private String series_name;
    private String season_name;

    public String getId() { return id; }
    public int getEpisode_num() { return episode_num; }
    public String getTitle() { return title; }
    public String getContainer_extension() { return container_extension; }
    public Info getInfo() { return info; }
    public int getSeason() { return season; }
    public String getUrl() { return url; }
    public String getStream_icon() { return stream_icon; }
    public String getSeries_name() { return series_name; }
    public String getSeason_name() { return season_name; }

    /** The episode's "info" object. */
    public static class Info {
        private String movie_image;
        private String plot;
        /**
         * Kept as the text the reply gave; nothing here parses it into a number.
         */
        private String duration;

        public String getMovie_image() { return movie_image; }
        public String getPlot() { return plot; }
        public String getDuration() { return duration; }
    }
}
