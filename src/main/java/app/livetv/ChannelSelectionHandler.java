package app.livetv;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import prilarix.player.models.EPGChannel;

/**
 * Plays the channel picked in the channel search dialog, or the one another page hands over as a
 * fragment result under KEY with its "stream_id".
 */
public final class ChannelSelectionHandler implements FragmentResultListener {
    public static final String KEY = "live_channel";
    public final LiveTvBaseFragment fragment;

    public ChannelSelectionHandler(LiveTvBaseFragment fragment) {
        this.fragment = fragment;
    }

    public void onChannelSelected(EPGChannel channel) {
        LiveTvBaseFragment f = this.fragment;
        for (int i = 0; i < f.channelList.size(); i++) {
            if (((EPGChannel) f.channelList.get(i)).getStream_id().equals(channel.getStream_id())) {
                f.selectedPositions[1] = i;
                break;
            }
        }
        f.setCurrentChannel(channel);
        if (!f.preferenceHelper.isM3u()) {
            f.handler.removeCallbacks(f.epgTask);
            f.loadEpg(f.currentStreamId);
        } else {
            f.updateProgramList(null);
        }
        f.updateChannelInfo(f.selectedPositions[1]);
        f.updateProgramTitle();
        f.channelGrid.setSelectedPosition(f.selectedPositions[1]);
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle result) {
        EPGChannel channel = this.fragment.preferenceHelper.realm.where(EPGChannel.class).equalTo("stream_id", result.getString("stream_id")).findFirst();
        if (channel != null) {
            onChannelSelected(channel);
        }
    }
}
