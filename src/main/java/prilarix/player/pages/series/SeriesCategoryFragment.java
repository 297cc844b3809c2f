/*
 * Builds the series page when its view is created: it copies the app's series categories, picks
 * the first category from index 1 on whose query finds any series, wires the category list, the
 * poster grid and the sort spinner, then loads that category's series. loadSeries is the only path
 * that fills the grid; it runs at creation and from loadContent, and its results arrive later
 * through a DataCallback listener on an async Realm query. handleKeyEvent moves D-pad focus
 * between the three views using seriesPosition and the five-column shape, and isContentReady
 * restores saved focus from selectedPositions and focusedList.
 */
package prilarix.player.pages.series;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;

import app.delegate.TaggedDelegate;
import app.movies.ui.DataCallback;
import app.movies.ui.SpinnerSelectionListener;
import app.player.adapters.CategoryAdapter;
import app.player.adapters.RealmVodAdapter;
import app.player.adapters.SortAdapter;
import app.ui.ActionHandler;
import callbacks.VoidCallback;
import io.realm.RealmResults;
import prilarix.player.R;
import prilarix.player.app.MyApp;
import prilarix.player.base.BaseFragment;
import prilarix.player.base.helper.AppHelper;
import prilarix.player.base.view.LiveVerticalGridView;
import prilarix.player.models.CategoryModel;
import prilarix.player.pages.MainActivity;

/**
 * The series page: the series categories (ActionHandler kind 7), the chosen category's posters in
 * five columns sorted by series_order (the spinner), a long press marks a favourite, and a poster
 * click opens the series info page (TaggedDelegate kind 3).
 */
public class SeriesCategoryFragment extends BaseFragment {
    /** The series categories the page was built from (MyApp.seriesCategories). */
    public static ArrayList cachedSeries = new ArrayList<>();
    public MainActivity mainActivity;
    public CategoryAdapter categoryAdapter;
    public RealmVodAdapter seriesAdapter;
    public ArrayList categories = new ArrayList<>();
    /**
     * Held in a field because Realm delivers change listeners only while the results object is
     * strongly referenced; loadSeries replaces it on each call.
     */
    public RealmResults series;
    /**
     * Index into categories of the shown category; onCreateView sets it to the first index from 1
     * on with any series, and it stays 0 when none has one.
     */
    public int selectedCategory = 0;
    public int categoryIndex = 0;
    /**
     * Grid position of the focused poster, read by handleKeyEvent: with five columns, position % 5
     * == 0 is the left column and position < 5 the top row, e.g. 10 is the left column of the
     * third row.
     */
    public int seriesPosition = 0;
    /** Saved focus: index 0 the category list, 1 the poster grid. */
    public final int[] selectedPositions = {-1, -1};
    /** The list focus returns to: 0, 1, or -1 for none. */
    public int focusedList = -1;
    public TextView pageTitle;
    public LiveVerticalGridView categoryList;
    public LiveVerticalGridView seriesGrid;
    public Spinner sortSpinner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_series, container, false);
        pageTitle = view.findViewById(R.id.page_title);
        categoryList = view.findViewById(R.id.category_list);
        seriesGrid = view.findViewById(R.id.series_grid);
        sortSpinner = view.findViewById(R.id.sort_spinner);
        // refresh must run after pageTitle is found, since it writes the title, and before the
        // spinner is built, because the sort options come from the wordModels it loads.
        refresh();
        // TV uses the grid view's own column count, a phone uses RecyclerView layout managers;
        // both give one category column and five poster columns, so the key arithmetic matches
        // either layout.
        if (AppHelper.isTvDevice(getContext())) {
            categoryList.setNumColumns(1);
            seriesGrid.setNumColumns(5);
            seriesGrid.setPreserveFocusAfterLayout(true);
        } else {
            categoryList.setLayoutManager(new LinearLayoutManager(getContext()));
            seriesGrid.setLayoutManager(new GridLayoutManager(getContext(), 5));
        }
        cachedSeries = MyApp.seriesCategories;
        // A separate list from the shared static one, so the adapter works on this page's copy.
        categories = new ArrayList<>(cachedSeries);
        // The scan starts at 1, so entry 0 is only used when no later category has a series; e.g.
        // with 1 and 2 empty and 3 filled, selectedCategory becomes 3. Order 0 is passed because
        // only the count matters here.
        for (int i = 1; i < categories.size(); i++) {
            if (preferenceHelper.querySeries((CategoryModel) categories.get(i), "", preferenceHelper.isM3u(), 0).count() > 0L) {
                selectedCategory = i;
                break;
            }
        }
        // The adapter gets selectedCategory so the highlighted row matches the category loaded
        // below.
        categoryAdapter = new CategoryAdapter(getContext(), categories, selectedCategory, preferenceHelper.isM3u(), false, new ActionHandler(7, this));
        categoryList.setAdapter(categoryAdapter);
        seriesAdapter = new RealmVodAdapter(null, 0);
        seriesAdapter.focusedPosition = -1;
        seriesAdapter.context = getContext();
        seriesAdapter.presenter = new TaggedDelegate(3, this);
        seriesGrid.setAdapter(seriesAdapter);
        sortSpinner.setAdapter(new SortAdapter(getContext(), AppHelper.buildSortOptions(wordModels)));
        // Restores the saved order index, default 1, from the same key loadSeries reads, so the
        // spinner and the query agree.
        sortSpinner.setSelection(preferenceHelper.preferences.getInt("series_order", 1));
        sortSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(1, this));
        // Guard: loadSeries reads categories at selectedCategory, which throws
        // IndexOutOfBoundsException on an empty list.
        if (!categories.isEmpty()) {
            loadSeries(null);
        }
        categoryList.setSelectedPosition(selectedCategory);
        categoryList.requestFocus();
        return view;
    }

    /** Shows the series of the selected category in the saved order, then runs callback. */
    public final void loadSeries(VoidCallback callback) {
        CategoryModel category = (CategoryModel) categories.get(selectedCategory);
        // findAllAsync returns at once with empty results; the grid is filled when the query
        // finishes and the listener fires, so callback is handed to that listener rather than run
        // here.
        series = preferenceHelper.querySeries(category, "", preferenceHelper.isM3u(), preferenceHelper.preferences.getInt("series_order", 1)).findAllAsync();
        series.addChangeListener(new DataCallback(this, callback, 1));
    }

    /** Opens the info page of the series at position of the grid. */
    public final void openSeries(int position) {
        SeriesInfoFragment.open(getParentFragmentManager(), (prilarix.player.models.SeriesModel) seriesAdapter.getItem(position));
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        // Only key-down events are handled; key-up returns false so it passes on unchanged.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (categoryList.hasFocus()) {
                    (seriesAdapter.getItemCount() > 0 ? seriesGrid : sortSpinner).requestFocus();
                    return true;
                }
                return false;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Only the left column (0, 5, 10, …) or the spinner jumps back to the categories;
                // other grid positions return false and the grid moves left by itself.
                if ((seriesGrid.hasFocus() && seriesPosition % 5 == 0) || sortSpinner.hasFocus()) {
                    categoryList.requestFocus();
                    return true;
                }
                return false;
            case KeyEvent.KEYCODE_DPAD_UP:
                // Up from the top row (positions 0 to 4) reaches the spinner above the grid.
                if (seriesGrid.hasFocus() && seriesPosition < 5) {
                    sortSpinner.requestFocus();
                    return true;
                }
                return false;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Down from the spinner enters the grid only when it has posters.
                if (sortSpinner.hasFocus() && seriesAdapter.getItemCount() > 0) {
                    seriesGrid.requestFocus();
                    return true;
                }
                return false;
        }
        return false;
    }

    @Override
    public void refresh() {
        wordModels = AppHelper.getWordModels(getContext());
        pageTitle.setText(wordModels.getSeries());
    }

    @Override
    public boolean isContentReady() {
        // False when no list was saved or its saved position is -1. Otherwise, e.g. focusedList 1
        // with selectedPositions {3, 12}, the grid selects 12 and takes focus 100 ms later, posted
        // on the view.
        if (focusedList == -1 || selectedPositions[focusedList] == -1) {
            return false;
        }
        LiveVerticalGridView list = focusedList == 0 ? categoryList : seriesGrid;
        int position = selectedPositions[focusedList];
        list.postDelayed(() -> {
            list.setSelectedPosition(position);
            list.requestFocus();
        }, 100L);
        return true;
    }

    @Override
    public void loadContent() {
        // Same empty-list guard as in onCreateView before reloading the grid.
        if (!categories.isEmpty()) {
            loadSeries(null);
        }
    }
}
