package app.livetv;

import callbacks.VoidCallback;

/**
 * The channels of a newly opened category have loaded. Kind 0 (value: the position) also moves
 * the category highlight there; kind 1 only shows the reloaded channels.
 */
public final class CategorySelectCallback implements VoidCallback {
    public final LiveTvBaseFragment fragment;
    public final int kind;
    public final Object value;

    public CategorySelectCallback(LiveTvBaseFragment fragment, int kind, Object value) {
        this.fragment = fragment;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public Object call() {
        LiveTvBaseFragment f = this.fragment;
        if (this.kind == 0) {
            int position = (Integer) this.value;
            int previous = f.categoryAdapter.selectedPosition;
            f.categoryAdapter.selectedPosition = position;
            f.categoryAdapter.notifyItemChanged(previous);
            f.categoryAdapter.notifyItemChanged(position);
            f.channelAdapter.selectedPosition = position == f.playingPositions[0] ? f.playingPositions[1] : -1;
            f.channelGrid.scrollToPosition(0);
        }
        f.channelAdapter.items = f.channelList;
        f.channelAdapter.notifyDataSetChanged();
        return null;
    }
}
