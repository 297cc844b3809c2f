/*
 * Finds a picked channel's index in the page's channel list, makes it the current channel, and
 * refreshes EPG, info and grid selection. A fragment result is first looked up as a stored
 * EPGChannel by its stream_id.
 */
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
        LiveTvBaseFragment page = this.fragment;
        // This is a linear search by stream_id. If the channel is not in the current list,
        // selectedPositions[1] keeps its old value and that row is reselected.
        for (int i = 0; i < page.channelList.size(); i++) {
            if (((EPGChannel) page.channelList.get(i)).getStream_id().equals(channel.getStream_id())) {
                page.selectedPositions[1] = i;
                break;
            }
        }
        page.setCurrentChannel(channel);
        // For portal logins a pending epgTask post is removed before a new load, so an earlier
        // scheduled load does not run after this one. M3U has no EPG, so the programme list is
        // cleared.
        if (!page.preferenceHelper.isM3u()) {
            page.handler.removeCallbacks(page.epgTask);
            page.loadEpg(page.currentStreamId);
        } else {
            page.updateProgramList(null);
        }
        page.updateChannelInfo(page.selectedPositions[1]);
        page.updateProgramTitle();
        page.channelGrid.setSelectedPosition(page.selectedPositions[1]);
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle result) {
        // A missing or unknown stream_id finds no channel, and the result is ignored.
        EPGChannel channel = this.fragment.preferenceHelper.realm.where(EPGChannel.class).equalTo("stream_id", result.getString("stream_id")).findFirst();
        if (channel != null) {
            onChannelSelected(channel);
        }
    }
}
