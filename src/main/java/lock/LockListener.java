/*
 * Runs after the PIN dialog accepts a locked category. kind selects which page class target holds,
 * and position is the category index to open there. Kinds other than 5, 6, 7 and 11 do nothing,
 * and onSelectionChanged and onSelectionCancelled are empty, so without a confirmed PIN the
 * category is not opened.
 */
package lock;

import app.livetv.LiveTvBaseFragment;
import app.movies.ui.MoviesFragment;
import app.ui.SelectionCallback;
import callbacks.ReloadCallback;
import prilarix.player.pages.catchup.CatchUpFragment;
import prilarix.player.pages.catchup.CatchupChannelsCallback;
import prilarix.player.pages.series.SeriesCategoryFragment;

/** Parental PIN result for a locked category: once the PIN is right, the page opens the category at position (kind 5: Live TV, kind 6: movies, kind 7: series, kind 11: catch-up). */
public final class LockListener implements SelectionCallback {
    public final int position;
    public final int kind;
    public final Object target;

    public LockListener(int position, int kind, Object target) {
        this.position = position;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onSelectionConfirmed() {
        // target must be the page class that matches kind, or the cast in that branch throws
        // ClassCastException.
        switch (kind) {
            case 5:
                ((LiveTvBaseFragment) target).onCategorySelected(position);
                return;
            case 6: {
                MoviesFragment owner = (MoviesFragment) target;
                // Here the page's selected category moves to the locked one, only once the PIN has
                // been accepted, and then its movies load.
                owner.selectedCategory = position;
                owner.loadMovies(new ReloadCallback(4, owner));
                return;
            }
            case 7: {
                SeriesCategoryFragment owner = (SeriesCategoryFragment) target;
                owner.selectedCategory = position;
                owner.loadSeries(new ReloadCallback(7, owner));
                return;
            }
            // Catch-up keeps its own categoryPosition field, and it loads the category's channels
            // rather than media.
            case 11: {
                CatchUpFragment owner = (CatchUpFragment) target;
                owner.categoryPosition = position;
                owner.loadCategoryChannels(new CatchupChannelsCallback(owner, 0));
                return;
            }
        }
    }

    /**
     * Changing the selection has no effect on the page.
     */
    @Override
    public void onSelectionChanged() {
    }

    /**
     * Cancelling leaves the page's current category as it was.
     */
    @Override
    public void onSelectionCancelled() {
    }
}
