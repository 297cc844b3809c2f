package prilarix.player.base;

import prilarix.player.models.MovieModel;
import prilarix.player.models.ResumeModel;

import io.realm.RealmQuery;
import io.realm.a0_2;
import io.realm.b0_2;

/**
 * Copies resume progress from a ResumeModel onto the stored movie with the same name and marks
 * that movie recent.
 */
public final class MovieResumeTransaction implements a0_2 {
    public final int mode;
    public final ResumeModel model;

    public MovieResumeTransaction(ResumeModel resumeModel, int mode) {
        this.mode = mode;
        this.model = resumeModel;
    }

    @Override
    public final void a(b0_2 realm) {
        switch (this.mode) {
            // Mode 0 leaves tmdb_id unchanged. Mode 1 and any other value also copy it and behave
            // identically.
            case 0:
                RealmQuery query = realm.E(MovieModel.class);
                // Matching is on the name field. When no movie has that name, the transaction
                // changes nothing.
                query.e("name", this.model.getName());
                MovieModel movie = (MovieModel) query.h();
                if (movie != null) {
                    movie.setIs_recent(true);
                    movie.setPro(this.model.getPro());
                    movie.setTime(this.model.getLast_position());
                    return;
                }
                return;
            case 1:
                RealmQuery query2 = realm.E(MovieModel.class);
                query2.e("name", this.model.getName());
                MovieModel movie2 = (MovieModel) query2.h();
                if (movie2 != null) {
                    movie2.setIs_recent(true);
                    movie2.setPro(this.model.getPro());
                    movie2.setTime(this.model.getLast_position());
                    movie2.setTmdb_id(this.model.getTmdb_id());
                    return;
                }
                return;
            default:
                RealmQuery query3 = realm.E(MovieModel.class);
                query3.e("name", this.model.getName());
                MovieModel movie3 = (MovieModel) query3.h();
                if (movie3 != null) {
                    movie3.setIs_recent(true);
                    movie3.setPro(this.model.getPro());
                    movie3.setTime(this.model.getLast_position());
                    movie3.setTmdb_id(this.model.getTmdb_id());
                    return;
                }
                return;
        }
    }
}
