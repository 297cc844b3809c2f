package prilarix.player.pages.catchup;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import prilarix.player.models.EPGChannel;

// --- MULTIFUNCTIONAL HANDLER CLASS ---
public final class CatchupTransactionCallback implements RealmChangeListener<RealmResults<EPGChannel>> {
    public final int mode;
    public final CatchUpFragment owner;

    public CatchupTransactionCallback(CatchUpFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onChange(RealmResults<EPGChannel> realm) {
        // Mode 0 hands the result straight to the channel adapter and selects the first row. Other
        // modes rebuild through setupChannelList. Every mode then removes the result's listeners.
        switch (mode) {
            case 0: {
                CatchUpFragment owner = this.owner;
                owner.channelAdapter.setChannelList(-1, (RealmResults) realm);
                owner.binding.channelGrid.setSelectedPosition(0);
                ((RealmResults) realm).removeAllChangeListeners();
                return;
            }
            case 1: {
                owner.setupChannelList();
                ((RealmResults) realm).removeAllChangeListeners();
                return;
            }
            default: {
                owner.setupChannelList();
                ((RealmResults) realm).removeAllChangeListeners();
                return;
            }
        }
    }
}
