package handlers;

import app.movies.ui.MoviesFragment;
import app.ui.FavoriteChannelsSortFragment;
import app.ui.CustomSortFragment;
import prilarix.player.models.MovieInfoResponse;
import prilarix.player.models.MovieModel;

import tasks.ResultCallback;

/** Receives the portal's info of the focused poster (kind 5: movies page, which shows it in its details panel), or the focused row of a sort dialog (1 category order, 2 favourite channels). */
public final class FocusedItemListener implements ResultCallback {
    public final int kind;
    public final Object target;

    public FocusedItemListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onResult(Object result) {
        switch (kind) {
            case 1:
                ((CustomSortFragment) target).focusPosition = (Integer) result;
                return;
            case 2:
                ((FavoriteChannelsSortFragment) target).focusPosition = (Integer) result;
                return;
            case 5: {
                MoviesFragment fragment = (MoviesFragment) target;
                MovieModel movie = (MovieModel) fragment.movieAdapter.getItem(fragment.moviePosition);
                if (movie != null && fragment.binding != null) {
                    fragment.bindMovieDetails(result == null ? null : ((MovieInfoResponse) result).getInfo(), movie);
                }
                return;
            }
        }
    }
}
