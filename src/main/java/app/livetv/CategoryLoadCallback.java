package app.livetv;

import app.movies.ui.MoviesFragment;

import callbacks.VoidCallback;

/**
 * Runs when a page's grid holds a newly loaded list (kind 2: movies page, whose grid positions
 * no longer apply), then the caller's own completion, if any.
 */
public final class CategoryLoadCallback implements VoidCallback {
    public final Object target;
    public final int kind;
    public final VoidCallback callback;

    public CategoryLoadCallback(Object target, int kind, VoidCallback callback) {
        this.target = target;
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public Object call() {
        switch (kind) {
            case 2: {
                MoviesFragment fragment = (MoviesFragment) target;
                fragment.moviePosition = 0;
                fragment.focusPositions[1] = -1;
                break;
            }
        }
        return callback == null ? null : callback.call();
    }
}
