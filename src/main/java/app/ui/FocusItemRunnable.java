/*
 * Focuses the owner's channel list row at index 0 in mode 0, or at channels.size() minus one in
 * any other mode. That row must have a view holder when the runnable runs.
 */
package app.ui;

public final class FocusItemRunnable implements Runnable {
    public final int mode;
    public final FavoriteChannelsSortFragment owner;

    public FocusItemRunnable(FavoriteChannelsSortFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                this.owner.channelList.findViewHolderForAdapterPosition(0).itemView.requestFocus();
                break;
            default:
                this.owner.channelList.findViewHolderForAdapterPosition(owner.channels.size()-1).itemView.requestFocus();
                break;
        }
    }
}
