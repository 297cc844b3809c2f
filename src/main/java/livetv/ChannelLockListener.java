package livetv;

import android.view.View;
import android.widget.Toast;

import app.livetv.LiveTvBaseFragment;
import app.ui.SelectionCallback;
import prilarix.player.models.EPGChannel;
import prilarix.player.pages.catchup.CatchUpFragment;

/**
 * Parental PIN result for a locked channel: once the PIN is right, the page opens the channel at
 * position (kind 0: Live TV, where action 1 is a zap, 3 the channel restored on opening and 4
 * unlocks the channel instead; kind 2: catch-up, which loads its archive EPG; action 3 is the first channel the page
 * selects by itself, so the channel list also takes the focus).
 */
public final class ChannelLockListener implements SelectionCallback {
    public final Object target;
    public final int action;
    public final int position;
    public final EPGChannel channel;
    public final int kind;

    public ChannelLockListener(Object target, int action, int position, EPGChannel channel, int kind) {
        this.target = target;
        this.action = action;
        this.position = position;
        this.channel = channel;
        this.kind = kind;
    }

    @Override
    public void onSelectionConfirmed() {
        switch (kind) {
            case 0: {
                LiveTvBaseFragment owner = (LiveTvBaseFragment) target;
                if (action == 4) {
                    owner.toggleLock(channel, position);
                    owner.updateLockUi(false);
                    Toast.makeText(owner.getContext(), owner.wordModels.getChannel_unlocked(), Toast.LENGTH_SHORT).show();
                    return;
                }
                owner.selectedPositions[1] = position;
                owner.setCurrentChannel(channel);
                if (!owner.preferenceHelper.isM3u()) {
                    owner.handler.removeCallbacks(owner.epgTask);
                    owner.loadEpg(owner.currentStreamId);
                } else {
                    owner.updateProgramList(null);
                }
                owner.updateChannelInfo(position);
                owner.updateProgramTitle();
                if (action == 1) {
                    owner.overlayView.setVisibility(View.VISIBLE);
                    owner.handler.removeCallbacks(owner.hideRunnable);
                    owner.postHideControls();
                }
                owner.channelGrid.requestFocus();
                owner.channelGrid.setSelectedPosition(position);
                return;
            }
            case 2: {
                CatchUpFragment owner = (CatchUpFragment) target;
                owner.channelPosition = position;
                owner.loadEpg();
                if (action == 3) {
                    owner.binding.channelGrid.requestFocus();
                    owner.binding.channelGrid.setSelectedPosition(position);
                }
                return;
            }
        }
    }

    @Override
    public void onSelectionChanged() {
    }

    @Override
    public void onSelectionCancelled() {
    }
}
