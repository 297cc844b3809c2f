/*
 * Toggles an item's favourite flag on long press, for series when mode is 0 and for movies
 * otherwise. It reads the current flag from the model, then asks PreferenceHelper to store the
 * opposite value by item name. It passes a reload handler built with 0 when removing and 1 when
 * adding. The context comes from the adapter presenter's target, cast to the series or movies
 * fragment, so that target must be the matching fragment type. The press is always consumed.
 */
package app.player.adapters;

import android.view.View;

import app.delegate.TaggedDelegate;
import io.realm.RealmModel;
import app.movies.ui.MovieReloadHandler;
import app.movies.ui.MoviesFragment;
import prilarix.player.base.CategoryLoader;
import prilarix.player.base.helper.PreferenceHelper;
import prilarix.player.models.CategoryModel;
import prilarix.player.models.MovieModel;
import prilarix.player.models.SeriesModel;
import prilarix.player.pages.series.SeriesCategoryFragment;
import prilarix.player.pages.series.SeriesReloadHandler;

public final class FavoriteLongClickListener implements View.OnLongClickListener {
    public final int mode;
    public final RealmVodAdapter adapter;
    public final RealmModel item;

    /**
     * The position argument is accepted but not stored.
     */
    public FavoriteLongClickListener(RealmVodAdapter vodAdapter, RealmModel item, int position, int mode) {
        this.mode = mode;
        this.adapter = vodAdapter;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View v) {
        // Mode 0 requires the item to be a SeriesModel; any other mode requires a MovieModel, or
        // the cast throws.
        switch (this.mode) {
            case 0:
                RealmVodAdapter vodAdapter = this.adapter;
                SeriesModel seriesModel = (SeriesModel) this.item;
                if (seriesModel.isIs_favorite()) {
                    TaggedDelegate delegate = vodAdapter.presenter;
                    PreferenceHelper.getInstance(((SeriesCategoryFragment) delegate.target).getContext()).setSeriesFavorite(seriesModel.getName(), false, new SeriesReloadHandler(delegate, 0));
                } else {
                    TaggedDelegate delegate2 = vodAdapter.presenter;
                    PreferenceHelper.getInstance(((SeriesCategoryFragment) delegate2.target).getContext()).setSeriesFavorite(seriesModel.getName(), true, new SeriesReloadHandler(delegate2, 1));
                }
                // Returning true consumes the long press, so no click is delivered afterwards.
                return true;
            default:
                RealmVodAdapter vodAdapter2 = this.adapter;
                MovieModel movieModel = (MovieModel) this.item;
                if (movieModel.isIs_favorite()) {
                    TaggedDelegate delegate3 = vodAdapter2.presenter;
                    PreferenceHelper.getInstance(((MoviesFragment) delegate3.target).getContext()).setMovieFavorite(movieModel.getName(), false, new MovieReloadHandler(delegate3, 0));
                } else {
                    TaggedDelegate delegate4 = vodAdapter2.presenter;
                    // Movies of a restricted category cannot be added to favorites
                    if (!CategoryLoader.blockedVodIds.contains(((CategoryModel) ((MoviesFragment) delegate4.target).categories.get(((MoviesFragment) delegate4.target).selectedCategory)).getId())) {
                        PreferenceHelper.getInstance(((MoviesFragment) delegate4.target).getContext()).setMovieFavorite(movieModel.getName(), true, new MovieReloadHandler(delegate4, 1));
                    }
                }
                // Removing a movie from favourites is never blocked; only adding is checked
                // against the blocked list.
                return true;
        }
    }
}
