/*
 * Handles the confirm click of the category sort dialog for live, VOD or series categories (type
 * 0, 1, 2), storing the chosen order under a per-type preference key. For any order other than 3
 * it calls that type's CategoryLoader method with the hidden-category set, then notifies
 * callbackListener and closes the dialog. Order 3 keeps the dialog open and turns it into a
 * custom-order editor. It takes the sortable part of the category list, merges the saved ids with
 * any new ones, sorts by those ids and wires the list, the OK/Cancel buttons and the key listener
 * back to the fragment. All state lives in fields of the owning CustomSortFragment, which this
 * listener reads and writes directly.
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import handlers.FocusedItemListener;
import app.player.adapters.HideCategoryAdapter;
import prilarix.player.base.IndexOrderComparator;

import prilarix.player.app.MyApp;
import prilarix.player.base.CategoryLoader;
import prilarix.player.base.helper.PreferenceHelper;
import prilarix.player.models.CategoryModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Mode 0 applies the chosen order. Any other mode only calls dismiss().
 */
public final class CategorySortClickListener implements View.OnClickListener {
    public final int mode;
    public final CustomSortFragment owner;

    public CategorySortClickListener(CustomSortFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                CustomSortFragment fragment = owner;
                int type = fragment.type;
                // The type decides which preference key gets the order. A type outside 0..2 writes
                // nothing but still reaches the order-3 check below.
                if (type == 0) {
                    PreferenceHelper preferenceHelper = fragment.prefsHelper;
                    int order = fragment.savedOrder;
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background, so the loader call right after already sees the new value
                    // through the same preferences object.
                    SharedPreferences.Editor edit = preferenceHelper.preferences.edit();
                    edit.putInt("live_category_order", order);
                    edit.apply();
                    // Order 3 (custom) skips the loader here; the editor below works from the
                    // lists the helper already holds.
                    if (fragment.savedOrder != 3) {
                        CategoryLoader.loadLiveCategories(fragment.prefsHelper.getInvisibleLiveCategories(), fragment.context, fragment.prefsHelper);
                    }
                } else if (type == 1) {
                    PreferenceHelper preferenceHelper = fragment.prefsHelper;
                    int order = fragment.savedOrder;
                    SharedPreferences.Editor edit = preferenceHelper.preferences.edit();
                    edit.putInt("vod_category_order", order);
                    edit.apply();
                    if (fragment.savedOrder != 3) {
                        CategoryLoader.loadVodCategories(fragment.prefsHelper.getInvisibleVodCategories(), fragment.prefsHelper);
                    }
                } else if (type == 2) {
                    PreferenceHelper preferenceHelper = fragment.prefsHelper;
                    int order = fragment.savedOrder;
                    SharedPreferences.Editor edit = preferenceHelper.preferences.edit();
                    edit.putInt("series_category_order", order);
                    edit.apply();
                    if (fragment.savedOrder != 3) {
                        CategoryLoader.loadSeriesCategories(fragment.prefsHelper.getInvisibleSeriesCategories(), fragment.prefsHelper);
                    }
                }
                // Custom order returns before onSortChanged and dismiss, so this click neither
                // notifies the listener nor closes the dialog.
                if (fragment.savedOrder == 3) {
                    fragment.actionButtons.setVisibility(View.VISIBLE);
                    int currentType = fragment.type;
                    if (currentType == 0) {
                        // Title reads "<type sort label>: <custom label>", built from the
                        // fragment's word models.
                        fragment.titleText.setText(fragment.words.getLiveCategorySort() + ": " + fragment.words.getCustom());
                        // The first fixedCount entries are left out. For example, with a list of 10 and
                        // fixedCount 2, categories holds the 8 entries at positions 2 to 9. A count
                        // larger than the list size throws IndexOutOfBoundsException.
                        fragment.fixedCount = MyApp.FIXED_LIVE_CATEGORY_COUNT;
                        List list = fragment.prefsHelper.getLiveCategories();
                        // subList returns a view backed by the helper's list, so the sort further
                        // down also reorders that range inside the list returned by
                        // getLiveCategories.
                        fragment.categories = list.subList(fragment.fixedCount, list.size());
                        // selectedIds holds the saved custom order as category ids; the comparator
                        // below sorts by it.
                        fragment.selectedIds = fragment.prefsHelper.getLiveCategoryIds();
                    } else if (currentType == 1) {
                        fragment.titleText.setText(fragment.words.getVodCategorySort() + ": " + fragment.words.getCustom());
                        fragment.fixedCount = MyApp.FIXED_VOD_CATEGORY_COUNT;
                        List list = fragment.prefsHelper.getVodCategories();
                        fragment.categories = list.subList(fragment.fixedCount, list.size());
                        fragment.selectedIds = fragment.prefsHelper.getVodCategoryIds();
                    } else if (currentType == 2) {
                        fragment.titleText.setText(fragment.words.getSeriesCategorySort() + ": " + fragment.words.getCustom());
                        fragment.fixedCount = MyApp.FIXED_SERIES_CATEGORY_COUNT;
                        List list = fragment.prefsHelper.getSeriesCategories();
                        fragment.categories = list.subList(fragment.fixedCount, list.size());
                        fragment.selectedIds = fragment.prefsHelper.getSeriesCategoryIds();
                    }
                    // Make sure every shown category has an id in the saved order
                    if (fragment.selectedIds.size() != fragment.categories.size()) {
                        // With no saved ids, the current display order becomes the starting custom
                        // order. For example, categories with ids 5, 7, 9 give selectedIds [5, 7,
                        // 9].
                        if (fragment.selectedIds.isEmpty()) {
                            for (int position = 0; position < fragment.categories.size(); position++) {
                                fragment.selectedIds.add(((CategoryModel) fragment.categories.get(position)).getId());
                            }
                        } else {
                            // Otherwise saved ids keep their positions, and ids of categories not
                            // yet saved are appended in list order. For example, saved [7, 5] and
                            // categories with ids 5, 7, 9 give [7, 5, 9].
                            ArrayList mergedIds = new ArrayList(fragment.selectedIds);
                            for (CategoryModel model : (List<CategoryModel>) fragment.categories) {
                                if (!fragment.selectedIds.contains(model.getId())) {
                                    mergedIds.add(model.getId());
                                }
                            }
                            fragment.selectedIds = mergedIds;
                        }
                    }
                    // The sort runs on the subList view, so the fragment's categories and the
                    // backing list are both reordered in place.
                    Collections.sort(fragment.categories, new IndexOrderComparator(1, fragment.selectedIds));
                    // Names are extracted after the sort so adapter row positions match the order
                    // of fragment.categories.
                    fragment.adapter = new HideCategoryAdapter(fragment.getContext(), CustomSortFragment.extractNames(fragment.categories), new FocusedItemListener(1, fragment));
                    fragment.categoryList.setLayoutManager(new LinearLayoutManager(fragment.getContext(), LinearLayoutManager.VERTICAL, false));
                    fragment.categoryList.setAdapter(fragment.adapter);
                    // From here on OK and Cancel clicks go to the fragment itself, because
                    // setOnClickListener replaces any earlier listener on those buttons.
                    fragment.okButton.setOnClickListener(fragment);
                    fragment.cancelButton.setOnClickListener(fragment);
                    // Key events of the dialog now go to DialogKeyListener in mode 2 while the
                    // custom editor is shown.
                    fragment.requireDialog().setOnKeyListener(new DialogKeyListener(fragment, 2));
                    return;
                }
                // Non-custom orders notify the listener before calling dismiss, so the listener runs
                // while the dialog is still open.
                fragment.callbackListener.onSortChanged();
                fragment.dismiss();
                return;
            default:
                this.owner.dismiss();
                return;
        }
    }
}
