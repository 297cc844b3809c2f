/*
 * Builds the settings page and opens the dialog behind each setting. onCreate copies the word
 * models and preference helper from the base class. onCreateView then inflates the grid, fills it
 * with rows from buildItems and wires the adapter to the row action handler. Each dialog opener
 * shows a child dialog for one content type and passes something that reports back: a
 * CategoryRefreshTarget for hide and home dialogs, this fragment for history clearing, and a
 * SettingChoiceListener for sorting. loadContent rebuilds the rows so the toggle labels follow
 * what is saved, and isContentReady puts focus back on a row.
 */
package settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import app.player.adapters.PortalListAdapter;
import app.ui.ActionHandler;
import app.ui.AddPlaylistFragment;
import app.ui.CustomSortFragment;
import app.ui.HideCategoriesDialog;
import app.ui.ClearHistoryFragment;
import app.ui.HomeCategoriesDialog;
import focus.FocusRunnable;
import prilarix.player.R;
import prilarix.player.base.BaseFragment;
import prilarix.player.base.LabelCount;
import prilarix.player.base.helper.AppHelper;
import prilarix.player.base.helper.PreferenceHelper;
import prilarix.player.base.view.LiveVerticalGridView;
import prilarix.player.models.AppInfoModel;
import prilarix.player.models.WordModels;
import prilarix.player.pages.MainActivity;
import targets.CategoryRefreshTarget;

/**
 * The settings page: one row (LabelCount) per setting, in two columns on TV. A row's click or focus
 * goes to ActionHandler kind 5, which matches its label against the words and opens the setting.
 */
public class SettingsFragment extends BaseFragment {
    public MainActivity mainActivity;
    public WordModels words = new WordModels();
    public PreferenceHelper prefsHelper;
    public ArrayList items = new ArrayList();
    public PortalListAdapter adapter;
    /**
     * Row position that isContentReady hands to FocusRunnable; it stays 0 unless something sets
     * it.
     */
    public int selectedIndex;
    public AddPlaylistFragment addPlaylistFragment;
    public AppInfoModel versionInfo;
    public TextView pageTitle;
    public LiveVerticalGridView settingsList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, because buildItems reads prefsHelper.preferences.
        words = wordModels;
        prefsHelper = preferenceHelper;
        versionInfo = prefsHelper.getAppInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        pageTitle = view.findViewById(R.id.txt_title);
        settingsList = view.findViewById(R.id.settings_list);
        // Two columns on TV devices and one elsewhere, so the same row list fills either layout.
        settingsList.setNumColumns(AppHelper.isTvDevice(getContext()) ? 2 : 1);
        // The rows are built before the adapter exists, and the adapter shares this same list
        // object.
        items = buildItems(words);
        adapter = new PortalListAdapter(0);
        adapter.context = getContext();
        adapter.items = items;
        adapter.listener = new ActionHandler(5, this);
        settingsList.setAdapter(adapter);
        refresh();
        return view;
    }

    /** The rows in page order; the clock and menu rows offer the opposite of what is saved. */
    public ArrayList buildItems(WordModels words) {
        SharedPreferences preferences = prefsHelper.preferences;
        // With nothing saved, show_clock defaults to true and the hide flags to false, so the
        // toggle rows read hide clock, hide live, hide movies and hide series.
        String[] labels = {words.getAdd_playlist(), words.getChange_playlist(), words.getParent_control(), words.getChange_language(),
                words.getChangeLayout(), words.getLive_sort(), words.getFavoriteLiveChannelsSort(), words.getLiveCategorySort(),
                words.getVodCategorySort(), words.getSeriesCategorySort(), words.getHide_live_category(), words.getHide_vod_category(),
                words.getHide_series_category(), words.getHomeVod(), words.getHomeSeries(), words.getClear_history_channels(),
                words.getClear_history_movies(), words.getClear_history_series(), words.getLive_stream_format(), words.getAllow_protocol(),
                words.getExternal_player(), words.getAutomatic(), words.getTime_format(), words.getSubtitle_settings(),
                words.getSelect_device_type(),
                preferences.getBoolean("show_clock", true) ? words.getHide_clock() : words.getShow_clock(),
                preferences.getBoolean("hide_live", false) ? words.getShow_live() : words.getHide_live(),
                preferences.getBoolean("hide_vod", false) ? words.getShow_movies() : words.getHide_movies(),
                preferences.getBoolean("hide_series", false) ? words.getShow_series() : words.getHide_series(),
                words.getUpdate_now(), words.getRate_us()};
        ArrayList rows = new ArrayList();
        for (String label : labels) {
            // Every row gets count 0, so settings rows show only their label.
            rows.add(new LabelCount(label, 0));
        }
        return rows;
    }

    public void hideCategory(int type) {
        HideCategoriesDialog dialog = new HideCategoriesDialog();
        dialog.context = getContext();
        dialog.type = type;
        dialog.target = new CategoryRefreshTarget(type, this);
        dialog.show(getChildFragmentManager(), "fragment_hide_categories");
    }

    public void clearHistory(int type) {
        ClearHistoryFragment dialog = new ClearHistoryFragment();
        dialog.context = getContext();
        dialog.listType = type;
        dialog.listener = this;
        dialog.show(getChildFragmentManager(), "fragment_clear_history");
    }

    public void setCategorySort(int type) {
        CustomSortFragment dialog = new CustomSortFragment();
        dialog.context = getContext();
        dialog.type = type;
        // The callback code is 12 plus the type: type 0 gives 12 and type 2 gives 14.
        dialog.callbackListener = new SettingChoiceListener(this, 12 + type);
        dialog.show(getChildFragmentManager(), "fragment_category_sort");
    }

    public void setHomeScreen(int type) {
        HomeCategoriesDialog dialog = new HomeCategoriesDialog();
        dialog.context = getContext();
        dialog.type = type;
        dialog.target = new CategoryRefreshTarget(type, this);
        dialog.show(getChildFragmentManager(), "fragment_home_categories");
    }

    /** Tells the pages (through the activity's fragment manager) that the categories or items of type 0 live, 1 VOD, 2 series changed. */
    public void notifyPages(int type) {
        // Sends type and refresh=true under CategoryRefreshTarget.RESULT_KEY to the parent
        // fragment manager. Listeners registered there for that key receive it, and only the
        // latest result per key is kept until delivered.
        Bundle result = new Bundle();
        result.putInt("type", type);
        result.putBoolean("refresh", true);
        getParentFragmentManager().setFragmentResult(CategoryRefreshTarget.RESULT_KEY, result);
    }

    /** The movie history was cleared down to the kept entries. */
    public void onMovieResumeLoaded(ArrayList kept) {
        // Clearing movie history refreshes the pages of type 1.
        notifyPages(1);
    }

    public void onSeriesResumeLoaded(ArrayList kept) {
        // Clearing series history refreshes the pages of type 2.
        notifyPages(2);
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        // Returning false leaves every key to default handling.
        return false;
    }

    @Override
    public void refresh() {
        pageTitle.setText(words.getSettings());
    }

    @Override
    public boolean isContentReady() {
        // Focus is restored after 100 ms so the grid has laid out its rows. The method reports
        // ready at once, without waiting.
        settingsList.postDelayed(new FocusRunnable(this, settingsList, selectedIndex, 1), 100);
        return true;
    }

    @Override
    public void loadContent() {
        // Rebuilding makes the toggle labels match preferences that a dialog may have just
        // changed.
        items = buildItems(words);
        adapter.items = items;
        // A full data change redraws every row, because any label may differ.
        adapter.notifyDataSetChanged();
    }
}
