/*
 * Realm write transaction with two modes. Mode 0 treats channelNames as an ordered list of names
 * and gives each EPGChannel found by name its list index as favorite index, so [B, A] sets B to 0
 * and A to 1. Any other mode deletes every SeriesModel row and then inserts or updates the objects
 * in the list.
 */
package app.ui;

import prilarix.player.models.EPGChannel;
import prilarix.player.models.SeriesModel;

import io.realm.RealmQuery;

import java.util.ArrayList;

public final class FavoriteChannelsTransaction implements io.realm.Realm.Transaction {

    public final int mode;
    public final ArrayList channelNames;

    public FavoriteChannelsTransaction(int mode, ArrayList channelNames) {
        this.mode = mode;
        this.channelNames = channelNames;
    }

    @Override
    public final void execute(final io.realm.Realm realm) {
        switch (mode) {
        case 0:
            for(int i = 0; i < this.channelNames.size(); ++i) {
                RealmQuery query = realm.where(EPGChannel.class);
                query.equalTo("name", (String)this.channelNames.get(i));
                // Only the first channel with that name is updated; a name with no channel gives
                // null here.
                EPGChannel channel = (EPGChannel) query.findFirst();
                channel.setFavoriteIndex(i);
            }
            break;
        default:
            realm.where(SeriesModel.class).findAll().deleteAllFromRealm();
            realm.insertOrUpdate(channelNames);
            break;
        }
    }
}
