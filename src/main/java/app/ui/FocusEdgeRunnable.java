/*
 * Runnable that requests focus on the first row (mode 0) or, for any other mode, the last row of
 * the owner's category list. findViewHolderForAdapterPosition returns null when that row has no
 * bound view, so the row must be laid out when this runs.
 */
package app.ui;

public final class FocusEdgeRunnable implements Runnable {
    public final int mode;
    public final CustomSortFragment owner;

    public FocusEdgeRunnable(CustomSortFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                owner.categoryList.findViewHolderForAdapterPosition(0).itemView.requestFocus();
                return;
            default:
                owner.categoryList.findViewHolderForAdapterPosition(owner.categories.size() - 1).itemView.requestFocus();
                return;
        }
    }
}
