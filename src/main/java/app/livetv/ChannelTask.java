package app.livetv;

import java.util.ArrayList;
import java.util.List;

/**
 * Mode 0 fetches the now/next EPG of a stream id. Mode 1 runs 20 s after a channel started: if the
 * same URL still plays, the channel goes to the front of the recently viewed ones.
 */
public final class ChannelTask implements Runnable {
    public final LiveTvBaseFragment fragment;
    public final String value;
    public final int mode;

    public ChannelTask(LiveTvBaseFragment fragment, String value, int mode) {
        this.fragment = fragment;
        this.value = value;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (this.mode == 0) {
            this.fragment.requestEpg(this.value);
            return;
        }
        if (this.value.equals(this.fragment.streamUrl) && this.fragment.currentChannel != null) {
            String name = this.fragment.currentChannel.getName();
            List<String> recent = new ArrayList<>(this.fragment.preferenceHelper.getRecentChannels());
            recent.remove(name);
            recent.add(0, name);
            this.fragment.preferenceHelper.setRecentChannels(recent);
        }
    }
}
