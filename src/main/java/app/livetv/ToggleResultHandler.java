package app.livetv;

/**
 * After a favourite (kind 1) or lock (kind 0) toggle is stored: keeps the names in the settings
 * for the next reload, redraws the channel rows and the playing channel's icons.
 */
public final class ToggleResultHandler implements Runnable {
    public final LiveTvBaseFragment fragment;
    public final int position;
    public final int kind;

    public ToggleResultHandler(LiveTvBaseFragment fragment, int position, int kind) {
        this.fragment = fragment;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public void run() {
        LiveTvBaseFragment page = this.fragment;
        if (this.kind == 1) {
            page.preferenceHelper.setFavoriteChannels(page.preferenceHelper.queryFavoriteChannels());
        } else {
            page.preferenceHelper.setLockedChannels(page.preferenceHelper.queryLockedChannels());
        }
        if (page.binding == null) {
            return;
        }
        if (page.currentChannel != null) {
            page.updateFavoriteUi(page.currentChannel.is_favorite());
            page.updateLockUi(page.currentChannel.is_locked());
        }
        page.channelAdapter.notifyDataSetChanged();
    }
}
