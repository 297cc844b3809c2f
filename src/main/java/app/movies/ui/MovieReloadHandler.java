package app.movies.ui;

import app.delegate.TaggedDelegate;

import prilarix.player.base.helper.PreferenceHelper;
import prilarix.player.base.helper.RefreshListener;

/**
 * Reloads the movie page when a refresh is signalled; both modes run the same steps.
 */
public final class MovieReloadHandler implements RefreshListener {

    public final int mode;
    public final TaggedDelegate owner;

    public MovieReloadHandler(TaggedDelegate owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onRefresh() {
        switch (mode) {
            case 0: {
                MoviesFragment moviesFragment = (MoviesFragment) owner.target;
                // Categories are rebuilt from the VOD category list before fetchMovies, because
                // fetchMovies looks up the category at selectedCategory in that list.
                moviesFragment.refreshCachedMovies();
                moviesFragment.fetchMovies(null);
                // The VOD snapshot is then re-read from preferences into the preference helper.
                moviesFragment.preferenceHelper.setVodFavorites(PreferenceHelper.getInstance(moviesFragment.getContext()).getVodSnapshot());
                break;
            }
            default: {
                MoviesFragment moviesFragment = (MoviesFragment) this.owner.target;
                moviesFragment.refreshCachedMovies();
                moviesFragment.fetchMovies(null);
                moviesFragment.preferenceHelper.setVodFavorites(PreferenceHelper.getInstance(moviesFragment.getContext()).getVodSnapshot());
                break;
            }
        }
    }
}
