package callbacks;

import app.movies.ui.MoviesFragment;
import prilarix.player.pages.series.SeriesCategoryFragment;

/** Runs once a page's grid holds the items of a newly chosen category or order (kind 4: movies page marks the category and shows the first movie; kind 7: series page marks the category). */
public final class ReloadCallback implements VoidCallback {
    public final int kind;
    public final Object target;

    public ReloadCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object call() {
        switch (kind) {
            case 7: {
                SeriesCategoryFragment fragment = (SeriesCategoryFragment) target;
                fragment.categoryAdapter.selectedPosition = fragment.selectedCategory;
                fragment.categoryAdapter.notifyDataSetChanged();
                return null;
            }
            case 4: {
                MoviesFragment fragment = (MoviesFragment) target;
                fragment.categoryAdapter.selectedPosition = fragment.selectedCategory;
                fragment.categoryAdapter.notifyDataSetChanged();
                fragment.showFirstMovie();
                return null;
            }
        }
        return null;
    }
}
