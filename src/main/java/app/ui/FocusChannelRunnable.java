/*
 * Posted runnable that focuses the owner's channel list row at position; both modes do the same.
 * It reaches the row through its view holder, so that row must be laid out when the runnable runs.
 */
package app.ui;

public final class FocusChannelRunnable implements Runnable {
    public final int mode;
    public final int position;
    public final FavoriteChannelsSortFragment owner;

    public FocusChannelRunnable(FavoriteChannelsSortFragment owner, int position, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                this.owner.channelList.findViewHolderForAdapterPosition(position).itemView.requestFocus();
                break;
            default:
                owner.channelList.findViewHolderForAdapterPosition(position).itemView.requestFocus();
                break;
        }

    }
}
