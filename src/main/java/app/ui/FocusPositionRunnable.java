/*
 * Runnable that requests focus on the row at a given adapter position in the owner's category
 * list; both mode branches do the same. The row must have a bound view holder when this runs,
 * since findViewHolderForAdapterPosition returns null otherwise.
 */
package app.ui;

public final class FocusPositionRunnable implements Runnable {
    public final int mode;
    public final CustomSortFragment owner;
    public final int position;

    public FocusPositionRunnable(CustomSortFragment owner, int position, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                owner.categoryList.findViewHolderForAdapterPosition(position).itemView.requestFocus();
                return;
            }
            default: {
                owner.categoryList.findViewHolderForAdapterPosition(position).itemView.requestFocus();
                return;
            }
        }
    }
}
