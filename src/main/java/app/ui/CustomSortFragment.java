/*
 * Shows a titleless dialog for choosing how one kind of category is sorted: type 1 is vod, 2 is
 * series, and 0 or any other value is live when the view is built. onCreateView reads that kind's
 * saved order and lists four choices, default, A to Z, Z to A and custom, in a single-choice list,
 * and sends OK and Cancel to CategorySortClickListener. onClick handles the four move buttons by
 * reordering selectedIds and categories together and then refreshing the adapter from the category
 * names. Its OK branch stores selectedIds as JSON, reloads that kind's categories, notifies
 * callbackListener and closes. context and type must be set before the view is created.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import androidx.recyclerview.widget.RecyclerView;

import app.player.adapters.HideCategoryAdapter;
import app.player.adapters.SingleChoiceAdapter;

import prilarix.player.R;
import prilarix.player.base.CategoryLoader;
import prilarix.player.base.helper.AppHelper;
import prilarix.player.base.helper.PreferenceHelper;
import prilarix.player.models.CategoryModel;
import prilarix.player.models.WordModels;

import settings.SettingChoiceListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomSortFragment extends androidx.fragment.app.DialogFragment implements View.OnClickListener {
    public Context context;
    public Button okButton;
    public Button cancelButton;
    public RecyclerView categoryList;
    /**
     * Index into the four sort options built in onCreateView, read from the kind's order
     * preference with 0 as the default.
     */
    public int savedOrder;
    public int focusPosition;
    public HideCategoryAdapter adapter;
    /**
     * Category ids in display order; every move branch swaps or moves this list and categories
     * together, so an index names the same row in both.
     */
    public List<String> selectedIds = new ArrayList<>();
    /**
     * Raw list whose elements onClick casts to CategoryModel.
     */
    public List categories;
    public ImageView moveTopButton, moveUpButton, moveDownButton, moveBottomButton;

    public PreferenceHelper prefsHelper;
    public SettingChoiceListener callbackListener;
    public WordModels words = new WordModels();
    /**
     * 0 for live, 1 for vod, 2 for series, matching the preference keys the OK branch writes.
     */
    public int type;
    public TextView titleText;
    public LinearLayout actionButtons;
    public int fixedCount = 0;

    /**
     * Keeps list order, so models named News and Sports give [News, Sports]; each move branch
     * passes the result to adapter.setItems after reordering.
     */
    public static ArrayList<String> extractNames(List<CategoryModel> models){
        ArrayList<String> names = new ArrayList<>();
        for(CategoryModel model : models){
            names.add(model.getName());
        }
        return names;
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            // Each kind writes its own key with the helper's key suffix appended and then reloads
            // that kind's categories; a type outside 0 to 2 writes nothing but still notifies and
            // closes.
            if (type == 0) {
                SharedPreferences.Editor editor = prefsHelper.preferences.edit();
                editor.putString("live_custom_categories_ids" + prefsHelper.getKeySuffix(), prefsHelper.gson.toJson(selectedIds));
                editor.apply();
                CategoryLoader.loadLiveCategories(prefsHelper.getInvisibleLiveCategories(), context,prefsHelper);
            } else if(type == 1) {
                SharedPreferences.Editor editor = prefsHelper.preferences.edit();
                editor.putString("vod_custom_categories_ids" + prefsHelper.getKeySuffix(), prefsHelper.gson.toJson(selectedIds));
                editor.apply();
                CategoryLoader.loadVodCategories(prefsHelper.getInvisibleVodCategories(),prefsHelper);
            }else if(type == 2) {
                SharedPreferences.Editor editor = prefsHelper.preferences.edit();
                editor.putString("series_custom_categories_ids" + prefsHelper.getKeySuffix(), prefsHelper.gson.toJson(selectedIds));
                editor.apply();
                CategoryLoader.loadSeriesCategories(prefsHelper.getInvisibleSeriesCategories(),prefsHelper);
            }
            callbackListener.notifyChanged();
            dismiss();

        }else if (v.getId() == R.id.btn_cancel) {
            dismiss();
        } else if (v.getId() == R.id.btn_move_top) {

            ArrayList<Integer> selectedPositions = adapter.selectedPositions;
            if (selectedPositions == null || selectedPositions.isEmpty()) return;

            // Ascending order keeps the selected rows in on-screen order when they are gathered
            // and reinserted.
            Collections.sort(selectedPositions);
            ArrayList<String> selectedItems = new ArrayList<>();
            ArrayList<CategoryModel> selectedCategories = new ArrayList<>();

            // Items are collected before any removal, because removing shifts the positions of
            // later rows.
            for (int pos: selectedPositions) {
                selectedItems.add(selectedIds.get(pos));
                selectedCategories.add((CategoryModel) categories.get(pos));
            }

            // Remove from original list
            for (int i = selectedPositions.size() - 1; i >= 0; i--) {
                // Removal goes by value, not by index, so shifting positions in this loop do not
                // matter; with duplicate ids the first equal entry is the one removed.
                selectedIds.remove(selectedItems.get(i));
                categories.remove(selectedCategories.get(i));
            }

            // Insert at the top, keeping relative order
            selectedIds.addAll(0, selectedItems);
            // With [A, B, C, D, E] and rows 1 and 3 selected, both lists become [B, D, A, C, E].
            categories.addAll(0, selectedCategories);

            adapter.setItems(extractNames(categories) );
            categoryList.scrollToPosition(0);
            // Posted to the list's queue, so it runs after this handler returns and the new items
            // are set.
            categoryList.post(new FocusEdgeRunnable(this,0));
            adapter.clearSelection();

        } else if (v.getId() == R.id.btn_move_up) {

            ArrayList<Integer> selectedPositions = adapter.selectedPositions;
            if (selectedPositions == null || selectedPositions.isEmpty()) return;

            Collections.sort(selectedPositions);

            // Ascending order lets each row move into the slot above before the next row is
            // handled: in [A, B, C, D] with rows 0, 1 and 3 selected, A and B stay and D swaps
            // with C, giving [A, B, D, C].
            for (int pos : selectedPositions) {
                // A row whose rows above are all selected equals its index here and stays too.
                if (pos > selectedPositions.indexOf(pos)) {
                    Collections.swap(selectedIds, pos, pos - 1);
                    Collections.swap(categories, pos, pos - 1);
                }
            }
            adapter.setItems(extractNames(categories));

            // Focus goes one row above the first selected row, floored at 0, so selections [3, 5]
            // give 2, where row 3 now sits.
            int scrollTo = (selectedPositions.get(0) - 1 >= 0) ? selectedPositions.get(0) - 1 : 0;
            categoryList.scrollToPosition(scrollTo);

            categoryList.post(new FocusPositionRunnable(this, scrollTo, 0));
            adapter.clearSelection();
        } else if (v.getId() == R.id.btn_move_down) {
            ArrayList<Integer> selectedPositions = adapter.selectedPositions;
            if (selectedPositions == null || selectedPositions.isEmpty()) return;

            // Sort in descending order
            Collections.sort(selectedPositions, Collections.reverseOrder());

            // Descending order handles the lowest row first: in [A, B, C, D, E] with rows 4, 3 and
            // 1 selected, rows 4 and 3 stay and row 1 swaps with row 2, giving [A, C, B, D, E].
            for (int pos : selectedPositions) {
                // The last index has nothing below it and is skipped.
                // Likewise a row whose rows below are all selected stays.
                if (pos < categories.size() - 1 - selectedPositions.indexOf(pos)) {
                    Collections.swap(selectedIds, pos, pos + 1);
                    Collections.swap(categories, pos, pos + 1);
                }
            }

            adapter.setItems(extractNames(categories));

            // After the reverse sort, get(0) is the largest selected position; focus goes one
            // below it, capped at the last index, so 2 in five rows gives 3 and 4 gives 4.
            int newFocusPos = (selectedPositions.get(0) + 1 < categories.size())
                    ? selectedPositions.get(0) + 1
                    : categories.size() - 1;

            categoryList.scrollToPosition(newFocusPos);
            categoryList.post(new FocusPositionRunnable(this, newFocusPos, 1));

            adapter.clearSelection();

        }else if (v.getId() == R.id.btn_move_bottom) {

            ArrayList<Integer> selectedPositions = adapter.selectedPositions;
            if (selectedPositions == null || selectedPositions.isEmpty()) return;

            Collections.sort(selectedPositions);
            ArrayList<String> selectedItems = new ArrayList<>();
            ArrayList<CategoryModel> selectedCategories = new ArrayList<>();

            // Collected in ascending order before removal, like the move-to-top branch.
            for (int pos: selectedPositions) {
                selectedItems.add(selectedIds.get(pos));
                selectedCategories.add((CategoryModel) categories.get(pos));
            }

            // Remove from original list
            for (int i = selectedPositions.size() - 1; i >= 0; i--) {
                selectedIds.remove(selectedItems.get(i));
                categories.remove(selectedCategories.get(i));
            }

            // Append at the bottom, keeping relative order
            selectedIds.addAll(selectedItems);
            // With [A, B, C, D, E] and rows 0 and 2 selected, both lists become [B, D, E, A, C].
            categories.addAll( selectedCategories);

            adapter.setItems(extractNames(categories) );
            categoryList.scrollToPosition(categories.size()-1);
            categoryList.post(new FocusEdgeRunnable(this, 1));
            adapter.clearSelection();

        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog gets no title bar; the heading is shown in titleText instead.
        setStyle(STYLE_NO_TITLE, 0);
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_custom_sort_categories,
                container,
                false
        );


        titleText = rootView.findViewById(R.id.txt_header);
        categoryList = rootView.findViewById(R.id.recyclerGroups);
        okButton = rootView.findViewById(R.id.btn_ok);
        cancelButton = rootView.findViewById(R.id.btn_cancel);
        moveTopButton = rootView.findViewById(R.id.btn_move_top);
        moveUpButton = rootView.findViewById(R.id.btn_move_up);
        moveDownButton = rootView.findViewById(R.id.btn_move_down);
        moveBottomButton = rootView.findViewById(R.id.btn_move_bottom);
        actionButtons = rootView.findViewById(R.id.ly_action_buttons);


        moveTopButton.setOnClickListener(this);
        moveUpButton.setOnClickListener(this);
        moveDownButton.setOnClickListener(this);
        moveBottomButton.setOnClickListener(this);

        // Built from the context field, not getContext(), so context must be assigned before the
        // dialog is shown.
        prefsHelper = new PreferenceHelper(context,0);
        words = AppHelper.getWordModels(context);
        okButton.setText(words.getOk());
        cancelButton.setText(words.getCancel());

        // actionButtons starts hidden; nothing in this class shows it again.
        actionButtons.setVisibility(View.GONE);


        // The order of these adds fixes what savedOrder means: 0 default, 1 A to Z, 2 Z to A, 3
        // custom.
        ArrayList<String> options = new ArrayList<String>();
        options.add(words.getStringDefault());
        options.add(words.getSort_a_z());
        options.add(words.getSort_z_a());
        options.add(words.getCustom());

        String title;

            // Any type other than 1 or 2 falls to the default branch and uses the live title and
            // key.
            switch (type) {
                case 1:
                    title = words.getVodCategorySort();
                    savedOrder = prefsHelper.preferences.getInt("vod_category_order", 0);
                    break;
                case 2:
                    title = words.getSeriesCategorySort();
                    savedOrder = prefsHelper.preferences.getInt("series_category_order", 0);
                    break;
                default:
                    title = words.getLiveCategorySort();
                    savedOrder = prefsHelper.preferences.getInt("live_category_order", 0);
                    break;
            }

        titleText.setText(title);

        SingleChoiceAdapter optionAdapter = new SingleChoiceAdapter(getContext(), options, savedOrder, new ListenerCallback(1, this));

        categoryList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        categoryList.setAdapter(optionAdapter);
        // Scrolls so the saved choice is in view when the dialog opens.
        categoryList.scrollToPosition(savedOrder);
        categoryList.requestFocus();
        // OK and Cancel get CategorySortClickListener with modes 0 and 1, not this fragment's
        // onClick; only the four move buttons route to onClick.
        okButton.setOnClickListener(new CategorySortClickListener(this,0));
        cancelButton.setOnClickListener(new CategorySortClickListener(this,1));
        return rootView;
    }

}
