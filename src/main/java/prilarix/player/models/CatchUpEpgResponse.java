package prilarix.player.models;

import java.util.List;

/** Reply of the EPG listing call: {"epg_listings": [...]}. */
public class CatchUpEpgResponse {
    private List<CatchUpEpg> epg_listings;

    public List<CatchUpEpg> getEpg_listings() { return epg_listings; }
}
