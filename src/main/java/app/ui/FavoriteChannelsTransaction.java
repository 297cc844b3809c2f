package app.ui;

import prilarix.player.models.EPGChannel;
import prilarix.player.models.SeriesModel;

import io.realm.RealmQuery;

import java.util.ArrayList;

/**
 * Transaction body. In mode 0, each name's position in channelNames becomes that channel's
 * favorite index, so the list order becomes the favorite order. For example, [X, Y] gives X 0 and
 * Y 1.
 */
public final class FavoriteChannelsTransaction implements io.realm.a0_2 {

    public final int mode;
    public final ArrayList channelNames;

    public FavoriteChannelsTransaction(int mode, ArrayList channelNames) {
        this.mode = mode;
        this.channelNames = channelNames;
    }

    @Override
    public final void a(final io.realm.b0_2 realm) {
        switch (mode) {
        case 0:
            for(int i = 0; i < this.channelNames.size(); ++i) {
                RealmQuery query = realm.E(EPGChannel.class);
                query.e("name", (String)this.channelNames.get(i));
                EPGChannel channel = (EPGChannel) query.h();
                channel.setFavoriteIndex(i);
            }
            break;
        default:
            realm.E(SeriesModel.class).f().d();
            realm.D(channelNames);
            break;
        }
    }
}
