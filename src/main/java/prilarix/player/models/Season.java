/*
 * Groups a season's name and number with its episode list. Only the list has a setter, so episodes
 * can be attached after the season itself is built.
 */
package prilarix.player.models;

import java.util.List;

/** One season of a series with its episodes. */
public class Season {
    private String name;
    private int season_number;
    private List<EpisodeModel> episodeModels;

    public String getName() { return name; }
    public int getSeason_number() { return season_number; }
    public List<EpisodeModel> getEpisodeModels() { return episodeModels; }
    public void setEpisodeModels(List<EpisodeModel> episodeModels) { this.episodeModels = episodeModels; }
}
