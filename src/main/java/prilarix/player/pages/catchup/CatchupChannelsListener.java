package prilarix.player.pages.catchup;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import prilarix.player.models.EPGChannel;

/** Takes the channels of a custom category once their query has run: mode 0 after a category pick, 1 on the first build, 2 on a reload. */
public final class CatchupChannelsListener implements RealmChangeListener<RealmResults<EPGChannel>> {
    public final int mode;
    public final CatchUpFragment owner;

    public CatchupChannelsListener(CatchUpFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onChange(RealmResults<EPGChannel> results) {
        // Mode 0 hands the result straight to the channel adapter and selects the first row. Other
        // modes rebuild through setupChannelList. Every mode then removes the result's listeners.
        switch (mode) {
            case 0: {
                owner.channelAdapter.setChannelList(-1, results);
                owner.binding.channelGrid.setSelectedPosition(0);
                results.removeAllChangeListeners();
                return;
            }
            case 1: {
                owner.setupChannelList();
                results.removeAllChangeListeners();
                return;
            }
            default: {
                owner.setupChannelList();
                results.removeAllChangeListeners();
                return;
            }
        }
    }
}
