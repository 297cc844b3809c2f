package search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.livetv.ChannelSelectionHandler;
import app.media.MediaGridFragment;
import app.ui.ChannelCallback;
import app.ui.ItemEventListener;
import app.ui.PasswordFragment;
import app.ui.SearchTextWatcher;
import app.ui.SelectionCallback;
import prilarix.player.base.CategoryLoader;
import prilarix.player.base.StreamType;
import prilarix.player.models.CategoryModel;
import prilarix.player.models.EPGChannel;
import prilarix.player.models.MovieModel;

/**
 * Search page: typed text (SearchTextWatcher kind 1; empty text keeps the last results) finds
 * live channels, movies and series in the store by name, one row each. A channel plays on the
 * Live TV page; a movie or series goes to ChannelCallback kind 1 (details / info page). A locked
 * channel, a channel of an adult or blocked category, or a movie of a blocked VOD category asks
 * for the parental PIN first.
 */
public class SearchFragment extends MediaGridFragment implements ItemEventListener, SelectionCallback {
    public String searchText = "";
    public final ChannelCallback gridCallback = new ChannelCallback(1, this);
    public Object[] pendingEvent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchText = requireArguments().getString("search_key", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        binding.searchField.setVisibility(View.VISIBLE);
        binding.searchField.setHint(wordModels.getSearch());
        binding.searchField.setText(searchText);
        binding.searchField.addTextChangedListener(new SearchTextWatcher(1, this));
        return view;
    }

    @Override
    public ItemEventListener itemListener() {
        return this;
    }

    @Override
    public void loadRows() {
        if (!searchText.isEmpty()) {
            search(searchText);
        }
    }

    public final void search(String text) {
        searchText = text;
        rows.clear();
        CategoryModel all = new CategoryModel("all_id", wordModels.getAll(), StreamType.LIVE);
        boolean m3u = preferenceHelper.isM3u();
        addRow(wordModels.getLive_tv(), preferenceHelper.getChannelsByCategory(all, text, m3u, preferenceHelper.getSortMode(), false));
        addRow(wordModels.getMovies(), preferenceHelper.queryMovies(all, text, m3u, preferenceHelper.preferences.getInt("vod_order", 1)).findAll());
        addRow(wordModels.getSeries(), preferenceHelper.querySeries(all, text, m3u, preferenceHelper.preferences.getInt("series_order", 1)).findAll());
        showRows();
    }

    @Override
    public void onItemEvent(Object row, Object position, Object clicked, Object item) {
        boolean locked = false;
        if (item instanceof EPGChannel) {
            EPGChannel channel = (EPGChannel) item;
            if (selectedRow != (Integer) row) {
                onSelectionChanged(selectedRow = (Integer) row);
            }
            positionInRow = (Integer) position;
            showInfo(channel.getName(), channel.getCategory_name(), "", channel.getStream_icon());
            locked = channel.is_locked() || CategoryLoader.isBlockedCategory(preferenceHelper, channel.getCategory_id(), channel.getCategory_name());
        } else if (item instanceof MovieModel) {
            locked = CategoryLoader.blockedVodIds.contains(((MovieModel) item).getCategory_id());
        }
        if (!(Boolean) clicked || !locked) {
            open(new Object[]{row, position, clicked, item});
            return;
        }
        pendingEvent = new Object[]{row, position, clicked, item};
        PasswordFragment dialog = PasswordFragment.newInstance(preferenceHelper.getParentalPassword());
        dialog.callback = this;
        dialog.show(getChildFragmentManager(), "fragment_lock");
    }

    /** A channel click plays it on the Live TV page from the "all" category; other events go to the grid callback. */
    public final void open(Object[] event) {
        if (!(event[3] instanceof EPGChannel)) {
            gridCallback.onItemEvent(event[0], event[1], event[2], event[3]);
        } else if ((Boolean) event[2]) {
            CategoryModel all = new CategoryModel("all_id", wordModels.getAll(), StreamType.LIVE);
            // all_id is entry 1 of the live categories (after resume_id)
            preferenceHelper.setCategoryPosition(1);
            preferenceHelper.setChannelPosition(preferenceHelper.getChannelsByCategory(all, "", preferenceHelper.isM3u(), preferenceHelper.getSortMode(), false)
                    .indexOf(event[3]));
            Bundle picked = new Bundle();
            picked.putString("stream_id", ((EPGChannel) event[3]).getStream_id());
            getParentFragmentManager().setFragmentResult(ChannelSelectionHandler.KEY, picked);
            mainActivity.showPage("live_tv", null);
        }
    }

    @Override
    public void onSelectionConfirmed() {
        open(pendingEvent);
    }

    @Override
    public void onSelectionChanged() {
        pendingEvent = null;
    }

    @Override
    public void onSelectionCancelled() {
        pendingEvent = null;
    }

    @Override
    public void refresh() {
        binding.pageTitle.setText(wordModels.getSearch());
    }
}
