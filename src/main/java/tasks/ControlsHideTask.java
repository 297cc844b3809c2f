/*
 * One Runnable whose kind picks the work. Kinds 16 and 17 re-post themselves on the activity's
 * handler each second while their counter is above zero, so raising the counter before it reaches
 * zero delays hiding. Kinds 8 and 9 need the fragment constructor, because the other one leaves
 * fragment null.
 */
package tasks;

import android.view.View;

import app.livetv.LiveTvBaseFragment;
import prilarix.player.pages.series.SeriesMobilePlayerActivity;
import prilarix.player.pages.series.SeriesPlayerActivity;
import prilarix.player.models.EPGChannel;

/**
 * Kind 8 hides the player overlay. Kind 9 ends a channel number typed with the digit keys: the
 * channel of that number in the list plays (after the PIN if it is locked). Kinds 16 and 17 count the
 * phone and TV series players' controls down one second per run and hide them at zero.
 */
public final class ControlsHideTask implements Runnable {
    public final int kind;
    public final LiveTvBaseFragment fragment;

    public final Object target;

    public ControlsHideTask(int kind, LiveTvBaseFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
        this.target = fragment;
    }

    public ControlsHideTask(int kind, Object target) {
        this.kind = kind;
        this.fragment = null;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 16) {
            SeriesMobilePlayerActivity activity = (SeriesMobilePlayerActivity) target;
            // For hideDelay 3 the runs count down 3, 2, 1, and the fourth run, about three seconds
            // after the first, hides the controls.
            if (activity.hideDelay <= 0) {
                activity.controlsLayout.setVisibility(View.GONE);
            } else {
                activity.hideDelay--;
                activity.handler.postDelayed(this, 1000L);
            }
            return;
        }
        if (kind == 17) {
            SeriesPlayerActivity activity = (SeriesPlayerActivity) target;
            if (activity.controlsTimeout <= 0) {
                activity.hideControls();
            } else {
                activity.controlsTimeout--;
                activity.handler.postDelayed(this, 1000L);
            }
            return;
        }
        LiveTvBaseFragment page = this.fragment;
        if (this.kind == 8) {
            page.overlayView.setVisibility(View.GONE);
            page.setControlsVisible(false);
            // StateMapper.ordinal turns state 2 into step 1.
            page.overlayState = 2;
            return;
        }
        // The number is read before the typed input is cleared. The input is reset whether or not
        // a channel matches.
        int number = page.typedChannelNumber;
        page.channelNumberText.setVisibility(View.GONE);
        page.typedNumber = "";
        page.typedChannelNumber = 0;
        // The first channel with that number wins. With no match nothing changes beyond the
        // cleared input.
        for (int i = 0; i < page.channelList.size(); i++) {
            EPGChannel channel = (EPGChannel) page.channelList.get(i);
            if (channel.getNum() != number) {
                continue;
            }
            if (channel.is_locked()) {
                // A locked channel opens the PIN prompt with its position and does not switch
                // here.
                page.showChannelLock(channel, i, 1);
                return;
            }
            page.selectedPositions[1] = i;
            page.setCurrentChannel(channel);
            // Without M3U, any pending EPG task is removed before a new load, so two loads don't
            // overlap. M3U playlists get an empty programme list instead.
            if (!page.preferenceHelper.isM3u()) {
                page.handler.removeCallbacks(page.epgTask);
                page.loadEpg(page.currentStreamId);
            } else {
                page.updateProgramList(null);
            }
            page.updateChannelInfo(i);
            page.updateProgramTitle();
            page.channelGrid.setSelectedPosition(i);
            return;
        }
    }
}
