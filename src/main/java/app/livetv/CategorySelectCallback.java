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
        LiveTvBaseFragment page = this.fragment;
        if (this.kind == 0) {
            int position = (Integer) this.value;
            int previous = page.categoryAdapter.selectedPosition;
            page.categoryAdapter.selectedPosition = position;
            page.categoryAdapter.notifyItemChanged(previous);
            page.categoryAdapter.notifyItemChanged(position);
            page.channelAdapter.selectedPosition = position == page.playingPositions[0] ? page.playingPositions[1] : -1;
            page.channelGrid.scrollToPosition(0);
        }
        page.channelAdapter.items = page.channelList;
        page.channelAdapter.notifyDataSetChanged();
        return null;
    }
}
