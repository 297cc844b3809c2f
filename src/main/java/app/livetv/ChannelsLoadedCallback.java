package app.livetv;

import callbacks.VoidCallback;

/** The channels of the page have loaded: shows them; kind 0 (opening the page) also restores the last channel,
 * then plays a channel another page handed over. */
public final class ChannelsLoadedCallback implements VoidCallback {
    public final LiveTvBaseFragment fragment;
    public final int kind;

    public ChannelsLoadedCallback(LiveTvBaseFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public Object call() {
        this.fragment.channelAdapter.items = this.fragment.channelList;
        this.fragment.channelAdapter.notifyDataSetChanged();
        if (this.kind == 0) {
            this.fragment.restoreState();
            this.fragment.getParentFragmentManager().setFragmentResultListener(ChannelSelectionHandler.KEY, this.fragment, new ChannelSelectionHandler(this.fragment));
        }
        return null;
    }
}
