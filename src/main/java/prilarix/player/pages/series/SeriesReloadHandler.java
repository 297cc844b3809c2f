package prilarix.player.pages.series;

import app.delegate.TaggedDelegate;
import prilarix.player.base.helper.RefreshListener;

/** Runs once a series' favourite mark is saved (kind 0 removed, 1 added): the series page reloads its grid to show it. */
public final class SeriesReloadHandler implements RefreshListener {
    public final TaggedDelegate owner;
    public final int kind;

    public SeriesReloadHandler(TaggedDelegate owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onRefresh() {
        ((SeriesCategoryFragment) owner.target).loadSeries(null);
    }
}
