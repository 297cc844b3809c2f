/*
 * Copies saved playback progress onto the stored movie whose name equals the resume record's name.
 * The setters act on managed objects, so execute has to run within a Realm write transaction. Mode
 * 0 sets the recent flag, the progress and the last position. Mode 1 and every other mode also
 * copy tmdb_id.
 */
package prilarix.player.base;

import prilarix.player.models.MovieModel;
import prilarix.player.models.ResumeModel;

import io.realm.RealmQuery;
import io.realm.Realm;

public final class MovieResumeTransaction implements Realm.Transaction {
    public final int mode;
    public final ResumeModel model;

    public MovieResumeTransaction(ResumeModel resumeModel, int mode) {
        this.mode = mode;
        this.model = resumeModel;
    }

    @Override
    public final void execute(Realm realm) {
        switch (this.mode) {
            case 0:
                RealmQuery query = realm.where(MovieModel.class);
                query.equalTo("name", this.model.getName());
                // findFirst gives null when no stored movie carries this name, and the record is
                // then dropped without error; with duplicate names only the first match is
                // changed.
                MovieModel movie = (MovieModel) query.findFirst();
                if (movie != null) {
                    movie.setIs_recent(true);
                    movie.setPro(this.model.getPro());
                    // The record's last position becomes the movie's time field;
                    // TrackSelectionTask uses mode 0 after it replaces the movie table.
                    movie.setTime(this.model.getLast_position());
                    return;
                }
                return;
            case 1:
                RealmQuery query2 = realm.where(MovieModel.class);
                query2.equalTo("name", this.model.getName());
                MovieModel movie2 = (MovieModel) query2.findFirst();
                if (movie2 != null) {
                    movie2.setIs_recent(true);
                    movie2.setPro(this.model.getPro());
                    movie2.setTime(this.model.getLast_position());
                    movie2.setTmdb_id(this.model.getTmdb_id());
                    return;
                }
                return;
            default:
                RealmQuery query3 = realm.where(MovieModel.class);
                query3.equalTo("name", this.model.getName());
                MovieModel movie3 = (MovieModel) query3.findFirst();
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
