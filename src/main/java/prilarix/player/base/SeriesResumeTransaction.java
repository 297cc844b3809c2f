/*
 * Writes a series' resume point onto the first stored series whose name exactly equals the
 * record's name: the recent flag, the season position and the episode position. All three branches
 * of the mode switch run the same steps, so mode does not change the outcome. The setters act on
 * managed objects, so this has to run as a Realm transaction, for example through
 * executeTransaction.
 */
package prilarix.player.base;

import prilarix.player.models.ResumeSeriesModel;
import prilarix.player.models.SeriesModel;

import io.realm.RealmQuery;
import io.realm.Realm;

public final class SeriesResumeTransaction implements Realm.Transaction {
    public final int mode;
    public final ResumeSeriesModel model;

    public SeriesResumeTransaction(ResumeSeriesModel resumeSeriesModel, int mode) {
        this.mode = mode;
        this.model = resumeSeriesModel;
    }

    @Override
    public final void execute(Realm realm) {
        switch (this.mode) {
            case 0:
                RealmQuery query = realm.where(SeriesModel.class);
                query.equalTo("name", this.model.getName());
                // With no series of that name, findFirst yields null and the record is dropped;
                // with duplicate names only the first result is updated.
                SeriesModel series = (SeriesModel) query.findFirst();
                if (series != null) {
                    series.setIs_recent(true);
                    series.setSeason_pos(this.model.getSeason_pos());
                    // Season and episode positions are copied as they are stored on the record,
                    // with no check against the seasons the series really has.
                    series.setEpisode_pos(this.model.getEpisode_pos());
                    return;
                }
                return;
            case 1:
                RealmQuery query2 = realm.where(SeriesModel.class);
                query2.equalTo("name", this.model.getName());
                SeriesModel series2 = (SeriesModel) query2.findFirst();
                if (series2 != null) {
                    series2.setIs_recent(true);
                    series2.setSeason_pos(this.model.getSeason_pos());
                    series2.setEpisode_pos(this.model.getEpisode_pos());
                    return;
                }
                return;
            default:
                RealmQuery query3 = realm.where(SeriesModel.class);
                query3.equalTo("name", this.model.getName());
                SeriesModel series3 = (SeriesModel) query3.findFirst();
                if (series3 != null) {
                    series3.setIs_recent(true);
                    series3.setSeason_pos(this.model.getSeason_pos());
                    series3.setEpisode_pos(this.model.getEpisode_pos());
                    return;
                }
                return;
        }
    }
}
