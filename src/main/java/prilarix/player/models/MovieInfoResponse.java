package prilarix.player.models;

/** Reply of get_vod_info: movie info and movie data. */
public class MovieInfoResponse {
    private MovieInfo info;
    private MovieModel movie_data;

    public MovieInfo getInfo() { return info; }
    public MovieModel getMovie_data() { return movie_data; }
}
