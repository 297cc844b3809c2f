/*
 * Swaps the rows of a finished Realm query into a fragment's VOD adapter and then runs an optional
 * completion callback. Mode 0 uses MoviesFragment.movieAdapter, and any other mode uses
 * SeriesCategoryFragment.seriesAdapter. MoviesFragment.fetchMovies registers a mode-0 instance on
 * each new async query, so every change to those results lands here.
 */
package app.movies.ui;

import app.player.adapters.RealmVodAdapter;

import callbacks.VoidCallback;

import prilarix.player.base.BaseFragment;
import prilarix.player.pages.series.SeriesCategoryFragment;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

public final class DataCallback implements RealmChangeListener {

    /**
     * Picks the branch in onChange, and also decides which fragment class the fragment is cast to.
     */
    public final int mode;
    public final BaseFragment fragment;
    /**
     * May be null; when set, it runs after each change, even when the adapter does not exist yet.
     */
    public final VoidCallback completion;

    public DataCallback(BaseFragment fragment, VoidCallback completion, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.completion = completion;
    }

    @Override
    public final void onChange(Object obj) {
        switch (mode) {
            case 0: {
                RealmResults results = (RealmResults) obj;
                // A mode-0 instance given any fragment other than a MoviesFragment fails here with
                // a ClassCastException.
                RealmVodAdapter realmVodAdapter = ((MoviesFragment) this.fragment).movieAdapter;
                if (realmVodAdapter != null) {
                    // With autoUpdate on, the adapter's listeners move from its old data to the
                    // new results, so it stops following the previous query.
                    if (realmVodAdapter.autoUpdate) {
                        if (realmVodAdapter.isDataValid()) {
                            realmVodAdapter.removeListeners(realmVodAdapter.data);
                        }
                        if (results != null) {
                            realmVodAdapter.addListeners(results);
                        }
                    }
                    // Data is replaced even when autoUpdate is off or results is null, and the
                    // whole grid is then redrawn.
                    realmVodAdapter.data = results;
                    realmVodAdapter.notifyDataSetChanged();
                }
                VoidCallback completion = this.completion;
                if (completion != null) {
                    completion.call();
                    break;
                } else {
                    break;
                }
            }
            default: {
                RealmResults results = (RealmResults) obj;
                RealmVodAdapter adapter = ((SeriesCategoryFragment) this.fragment).seriesAdapter;
                if (adapter != null) {
                    if (adapter.autoUpdate) {
                        if (adapter.isDataValid()) {
                            adapter.removeListeners(adapter.data);
                        }
                        if (results != null) {
                            adapter.addListeners(results);
                        }
                    }
                    adapter.data = results;
                    adapter.notifyDataSetChanged();
                }
                VoidCallback completion = this.completion;
                if (completion != null) {
                    completion.call();
                    return;
                }
                return;
            }
        }
    }
}
