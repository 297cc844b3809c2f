/*
 * Replaces every stored row of one model class with a given list inside one Realm transaction, so
 * other readers see either the old set or the new one. Modes 0 and 5 target EPGChannel, mode 1 and
 * the default target MovieModel, and modes 2 to 4 target SeriesModel, with mode 2 also clearing
 * EpisodeModel. The constructor that takes a Media3 EventTime always sets mode 7, which lands in
 * the MovieModel default. As a listener event, invoke only checks the listener's type.
 */
package prilarix.player.base;

import androidx.media3.common.util.ListenerSet;

import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime;

import prilarix.player.models.EPGChannel;
import prilarix.player.models.EpisodeModel;
import prilarix.player.models.MovieModel;
import prilarix.player.models.SeriesModel;

import io.realm.Realm;
import io.realm.ImportFlag;

import java.util.List;

/**
 * Mode selects which model classes are handled first and how the items are then handed to the
 * realm. Modes 0 to 2 use insertOrUpdate, all others use copyToRealm.
 */
public final class ListReplaceTransaction implements Realm.Transaction, ListenerSet.Event {
    public final int mode;
    public final List items;

    public ListReplaceTransaction(int mode, List list) {
        this.mode = mode;
        this.items = list;
    }

    public ListReplaceTransaction(EventTime owner, List list) {
        this.mode = 7;
        this.items = list;
    }

    @Override
    public void execute(Realm realm) {
        switch (this.mode) {
            case 0:
                realm.where(EPGChannel.class).findAll().deleteAllFromRealm();
                realm.insertOrUpdate(this.items);
                return;
            case 1:
                realm.where(MovieModel.class).findAll().deleteAllFromRealm();
                realm.insertOrUpdate(this.items);
                return;
            case 2:
                realm.where(EpisodeModel.class).findAll().deleteAllFromRealm();
                realm.where(SeriesModel.class).findAll().deleteAllFromRealm();
                realm.insertOrUpdate(this.items);
                return;
            case 3:
                realm.where(SeriesModel.class).findAll().deleteAllFromRealm();
                // copyToRealm with no import flags makes managed copies; duplicate primary keys
                // within items itself would still make it throw, whereas insertOrUpdate in modes 0
                // to 2 overwrites them.
                realm.copyToRealm(this.items, new ImportFlag[0]);
                return;
            case 4:
                realm.where(SeriesModel.class).findAll().deleteAllFromRealm();
                realm.copyToRealm(this.items, new ImportFlag[0]);
                return;
            case 5:
                realm.where(EPGChannel.class).findAll().deleteAllFromRealm();
                realm.copyToRealm(this.items, new ImportFlag[0]);
                return;
            default:
                realm.where(MovieModel.class).findAll().deleteAllFromRealm();
                realm.copyToRealm(this.items, new ImportFlag[0]);
                return;
        }
    }

    @Override
    public void invoke(Object obj) {
        ((AnalyticsListener) obj).getClass();
    }
}
