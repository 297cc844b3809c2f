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
        LiveTvBaseFragment f = this.fragment;
        if (this.kind == 8) {
            f.overlayView.setVisibility(View.GONE);
            f.setControlsVisible(false);
            f.overlayState = 2;
            return;
        }
        int number = f.epgIndex;
        f.timeText.setVisibility(View.GONE);
        f.str = "";
        f.epgIndex = 0;
        for (int i = 0; i < f.channelList.size(); i++) {
            EPGChannel channel = (EPGChannel) f.channelList.get(i);
            if (channel.getNum() != number) {
                continue;
            }
            if (channel.is_locked()) {
                f.showChannelLock(channel, i, 1);
                return;
            }
            f.channelArray[1] = i;
            f.setCurrentChannel(channel);
            if (!f.preferenceHelper.isM3u()) {
                f.handler.removeCallbacks(f.playRunnable);
                f.schedulePlayback(f.currentStreamId);
            } else {
                f.updateProgramList(null);
            }
            f.updateChannelInfo(i);
            f.updateProgramTitle();
            f.channelGrid.setSelectedPosition(i);
            return;
        }
    }
}
