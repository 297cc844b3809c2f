/*
 * Finishes a channel load for the catch-up fragment by either pushing owner.channels into the
 * channel adapter or rebuilding the list through setupChannelList, chosen by the mode fixed at
 * construction.
 */
package prilarix.player.pages.catchup;

import callbacks.VoidCallback;

/** Runs once a category's channels are loaded: modes 0, 1, 2 and 5 fill the channel list, 3 and 4 rebuild it. */
public final class CatchupChannelsCallback implements VoidCallback {
    public final int mode;
    public final CatchUpFragment owner;

    public CatchupChannelsCallback(CatchUpFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final Object call() {
        switch (mode) {
            case 0: {
                // Mode 0 passes -1 where the other filling modes pass 0, and it alone moves the
                // selection to channel row 0.
                owner.channelAdapter.setChannelList(-1, owner.channels);
                owner.binding.channelGrid.setSelectedPosition(0);
                return null;
            }
            case 1: {
                owner.channelAdapter.setChannelList(0, owner.channels);
                return null;
            }
            case 2: {
                owner.channelAdapter.setChannelList(0, owner.channels);
                return null;
            }
            case 3: {
                owner.setupChannelList();
                return null;
            }
            case 4: {
                owner.setupChannelList();
                return null;
            }
            default: {
                owner.channelAdapter.setChannelList(0, owner.channels);
                return null;
            }
        }
    }
}
