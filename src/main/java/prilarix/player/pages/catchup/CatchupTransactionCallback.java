package prilarix.player.pages.catchup;

import io.realm.k0_2;
import io.realm.v0_2;

// --- MULTIFUNCTIONAL HANDLER CLASS ---
public final class CatchupTransactionCallback implements k0_2 {
    public final int mode;
    public final CatchUpFragment owner;

    public CatchupTransactionCallback(CatchUpFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void a(Object realm) {
        // Mode 0 hands the result straight to the channel adapter and selects the first row. Other
        // modes rebuild through setupChannelList. Every mode then calls e() on the result.
        switch (mode) {
            case 0: {
                CatchUpFragment owner = this.owner;
                owner.channelAdapter.setChannelList(-1, (v0_2) realm);
                owner.binding.recyclerChannel.setSelectedPosition(0);
                ((v0_2) realm).e();
                return;
            }
            case 1: {
                owner.setupChannelList();
                ((v0_2) realm).e();
                return;
            }
            default: {
                owner.setupChannelList();
                ((v0_2) realm).e();
                return;
            }
        }
    }
}
