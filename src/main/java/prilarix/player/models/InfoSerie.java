package prilarix.player.models;

import java.util.List;
import java.util.Map;

/** Reply of get_series_info: seasons, series info and the episodes keyed by season number. */
public class InfoSerie {
    private List<Season> seasons;
    private SeriesModel info;
    private Map<String, List<EpisodeModel>> episodes;

    public List<Season> getSeasons() { return seasons; }
    public SeriesModel getInfo() { return info; }
    public Map<String, List<EpisodeModel>> getEpisodes() { return episodes; }
}
