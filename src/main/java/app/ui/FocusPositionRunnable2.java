package app.ui;

/**
 * Focuses the row at position. Both modes behave the same, so mode does not change the target.
 */
public final class FocusPositionRunnable2 implements Runnable {
    public final int mode;
    public final int position;
    public final FavoriteChannelsSortFragment owner;

    public FocusPositionRunnable2(FavoriteChannelsSortFragment owner, int position, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                int target = this.position;
                this.owner.channelList.findViewHolderForAdapterPosition(target).itemView.requestFocus();
                break;
            default:
                int focusTarget = this.position;
                owner.channelList.findViewHolderForAdapterPosition(focusTarget).itemView.requestFocus();
                break;
        }

    }
}
