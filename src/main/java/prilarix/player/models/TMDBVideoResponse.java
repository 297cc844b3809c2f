package prilarix.player.models;

import java.util.List;

/** Reply of the trailer lookup: {"results": [...]}. */
public class TMDBVideoResponse {
    private List<TMDBVideoModel> results;

    public List<TMDBVideoModel> getResults() { return results; }
}
