/*
 * Shows a checkbox list of live, VOD or series categories (type 0, 1 or 2) so the user can mark
 * which to hide, then saves the marked ids and asks the host fragment to refresh. onCreateView
 * reads context and type and onClick uses target, and this class never assigns any of them, so
 * they must be set before the view is created. The list skips the first offset categories read
 * from preferences. DialogKeyListener kind 6 moves D-pad focus between the list and the buttons.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.player.adapters.CheckboxListAdapter;
import prilarix.player.app.MyApp;
import prilarix.player.base.CategoryLoader;
import prilarix.player.base.helper.AppHelper;
import prilarix.player.base.helper.PreferenceHelper;
import prilarix.player.models.CategoryModel;
import prilarix.player.models.WordModels;
import targets.CategoryRefreshTarget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HideCategoriesDialog extends androidx.fragment.app.DialogFragment implements View.OnClickListener {

    public TextView headerText;
    public RecyclerView recyclerView;
    public Button btnOk, btnAll, btnCancel;
    public CheckboxListAdapter adapter;

    public WordModels words = new WordModels();
    /**
     * Loaded from preferences for the type, then replaced by a subList view that starts at offset.
     */
    public List categories;
    /**
     * Ids of hidden categories. A row is checked when its id is in this list, and OK persists this
     * list; it starts empty until the type branch loads the stored list.
     */
    public List selectedCategories = new ArrayList();
    public String[] categoryNames;
    public String[] categoryIds;
    /**
     * Parallel by index to categoryNames and categoryIds, and handed to the adapter as the initial
     * checked state of each row.
     */
    public boolean[] checkedStates;
    public Context context;
    public PreferenceHelper prefsHelper;

    public int type;
    public CategoryRefreshTarget target;
    /**
     * Count of leading categories left out of the list, taken from a MyApp constant for the chosen
     * type; stays 0 if no type branch runs.
     */
    public int offset = 0;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Theme 0 keeps the default dialog theme while removing the title bar.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(prilarix.player.R.layout.fragment_hide_categories, viewGroup, false);
        this.headerText = rootView.findViewById(prilarix.player.R.id.txt_header);
        this.recyclerView = rootView.findViewById(prilarix.player.R.id.recyclerGroups);
        this.btnOk = rootView.findViewById(prilarix.player.R.id.btn_ok);
        this.btnCancel = rootView.findViewById(prilarix.player.R.id.btn_cancel);
        this.btnAll = rootView.findViewById(prilarix.player.R.id.btn_all);
        this.btnOk.setOnClickListener(this);
        this.btnCancel.setOnClickListener(this);
        this.btnAll.setOnClickListener(this);
        this.prefsHelper = new PreferenceHelper(this.context, 0);
        this.words = AppHelper.getWordModels(this.context);
        this.headerText.setText(this.words.getSelect_categories_you_want_to_hide());
        this.btnOk.setText(this.words.getOk());
        this.btnAll.setText(this.words.getSelect_all());
        this.btnCancel.setText(this.words.getCancel());
        // Only types 0, 1 and 2 load a category list, and the arrays below need one.
        int selectedType = this.type;
        if (selectedType != 0) {
            if (selectedType != 1) {
                if (selectedType == 2) {
                    this.offset = MyApp.FIXED_SERIES_CATEGORY_COUNT;
                    this.categories = this.prefsHelper.getSeriesCategories();
                    // Precondition: the stored list holds at least offset entries, or subList
                    // throws IndexOutOfBoundsException. Example: 10 categories with offset 3 give
                    // 7 rows, and row 0 is stored category 3.
                    this.categories = this.categories.subList(this.offset, this.categories.size());
                    this.selectedCategories = this.prefsHelper.getInvisibleSeriesCategories();
                }
            } else {
                this.offset = MyApp.FIXED_VOD_CATEGORY_COUNT;
                this.categories = this.prefsHelper.getVodCategories();
                this.categories = this.categories.subList(this.offset, this.categories.size());
                this.selectedCategories = this.prefsHelper.getInvisibleVodCategories();
            }
        } else {
            this.offset = MyApp.FIXED_LIVE_CATEGORY_COUNT;
            this.categories = this.prefsHelper.getLiveCategories();
            this.categories = this.categories.subList(this.offset, this.categories.size());
            this.selectedCategories = this.prefsHelper.getInvisibleLiveCategories();
        }
        this.categoryNames = new String[this.categories.size()];
        this.categoryIds = new String[this.categories.size()];
        this.checkedStates = new boolean[this.categoryNames.length];
        for (int i = 0; i < this.categories.size(); i++) {
            CategoryModel categoryModel = (CategoryModel) this.categories.get(i);
            this.categoryNames[i] = categoryModel.getName();
            this.categoryIds[i] = categoryModel.getId();
            // contains() uses equals, so the stored ids must match getId() values exactly for a
            // row to start checked.
            this.checkedStates[i] = this.selectedCategories.contains(categoryModel.getId());
        }
        this.adapter = new CheckboxListAdapter(this.categoryNames, this.checkedStates, new ListenerCallback(4, this));
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false));
        this.recyclerView.setAdapter(this.adapter);
        // Installed after the views are assigned because kind 6 reads recyclerView, btnOk and
        // btnCancel. requireDialog() throws IllegalStateException if the fragment has no dialog.
        requireDialog().setOnKeyListener(new DialogKeyListener(this, 6));
        return rootView;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == prilarix.player.R.id.btn_all) {
            // Toggles select-all. Fewer selected ids than rows checks every row and copies all ids
            // into a new mutable list; otherwise every row is cleared. Example: 7 rows with 7
            // selected clears all.
            if (this.selectedCategories.size() < this.categoryIds.length) {
                this.adapter.setAllChecked(true);
                this.selectedCategories = new ArrayList(Arrays.asList(this.categoryIds));
                return;
            }
            this.adapter.setAllChecked(false);
            this.selectedCategories = new ArrayList();
        } else if (view.getId() == prilarix.player.R.id.btn_ok) {
            int selectedType = this.type;
            if (selectedType == 0) {
                // OK first passes the selection to CategoryLoader for the type, then stores it as
                // JSON under a per-type key plus the helper's key suffix. apply() writes
                // asynchronously.
                CategoryLoader.loadLiveCategories(this.selectedCategories, this.context, this.prefsHelper);
                PreferenceHelper helper = this.prefsHelper;
                List list = this.selectedCategories;
                SharedPreferences.Editor edit = helper.preferences.edit();
                edit.putString("invisible_live_categories" + helper.getKeySuffix(), helper.gson.toJson(list));
                edit.apply();
            } else if (selectedType == 1) {
                CategoryLoader.loadVodCategories(this.selectedCategories, this.prefsHelper);
                PreferenceHelper helper = this.prefsHelper;
                List list = this.selectedCategories;
                SharedPreferences.Editor edit = helper.preferences.edit();
                edit.putString("invisible_vod_categories" + helper.getKeySuffix(), helper.gson.toJson(list));
                edit.apply();
            } else if (selectedType == 2) {
                CategoryLoader.loadSeriesCategories(this.selectedCategories, this.prefsHelper);
                PreferenceHelper helper = this.prefsHelper;
                List list = this.selectedCategories;
                SharedPreferences.Editor edit = helper.preferences.edit();
                edit.putString("invisible_series_categories" + helper.getKeySuffix(), helper.gson.toJson(list));
                edit.apply();
            }
            // The host refreshes through the fragment result API: the Bundle carries target's type
            // and refresh=true under RESULT_KEY on the host's parent FragmentManager, and the
            // dialog closes afterwards.
            CategoryRefreshTarget refreshTarget = this.target;
            Bundle bundle = new Bundle();
            bundle.putInt("type", refreshTarget.type);
            bundle.putBoolean("refresh", true);
            refreshTarget.host.getParentFragmentManager().setFragmentResult(CategoryRefreshTarget.RESULT_KEY, bundle);
            this.dismiss();
        } else if (view.getId() == prilarix.player.R.id.btn_cancel) {
            // Cancel closes without writing anything, so select-all changes made in this dialog
            // are dropped.
            this.dismiss();
        }
    }
}
