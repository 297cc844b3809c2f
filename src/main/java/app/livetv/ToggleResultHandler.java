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
        LiveTvBaseFragment f = this.fragment;
        if (this.kind == 1) {
            f.preferenceHelper.setFavoriteChannels(f.preferenceHelper.queryFavoriteChannels());
        } else {
            f.preferenceHelper.setLockedChannels(f.preferenceHelper.queryLockedChannels());
        }
        if (f.binding == null) {
            return;
        }
        if (f.currentChannel != null) {
            f.updateFavoriteUi(f.currentChannel.is_favorite());
            f.updateLockUi(f.currentChannel.is_locked());
        }
        f.channelAdapter.notifyDataSetChanged();
    }
}
