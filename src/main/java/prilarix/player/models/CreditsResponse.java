package prilarix.player.models;

import java.util.List;

/** Reply of the film database's cast lookup of a movie. */
public class CreditsResponse {
    private List<CastModel> cast;

    public List<CastModel> getCast() { return cast; }
}
