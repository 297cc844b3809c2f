/*
 * Lists the categories of the movie or series page, one per row, with the item count in brackets
 * and a check mark on the selected row. countMovies decides whether movies or series are counted.
 * useCategoryNames is passed unchanged into the query. The count is worked out again on every
 * bind.
 */
package app.player.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function3;
import prilarix.player.R;
import prilarix.player.base.helper.PreferenceHelper;
import prilarix.player.models.CategoryModel;

import java.util.ArrayList;

/**
 * Category list of the movie and series pages: each row shows the name with the number of
 * movies (or series) in it and is checked when selected. Clicks and focus go to the handler
 * as (category, position, clicked).
 */
public final class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    /**
     * Raw list that must hold only CategoryModel items, because bind casts each one.
     */
    public ArrayList categories;
    /**
     * The only checked row; after changing it the caller must notify the adapter so the check mark
     * moves.
     */
    public int selectedPosition;
    public final boolean useCategoryNames;
    public final boolean countMovies;
    public final Function3 handler;

    public CategoryAdapter(Context context, ArrayList categories, int selectedPosition, boolean useCategoryNames, boolean countMovies, Function3 handler) {
        this.context = context;
        this.categories = categories;
        this.selectedPosition = selectedPosition;
        this.useCategoryNames = useCategoryNames;
        this.countMovies = countMovies;
        this.handler = handler;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryModel category = (CategoryModel) categories.get(position);
        CategoryViewHolder row = (CategoryViewHolder) holder;
        // The helper is fetched on each bind rather than kept in a field.
        PreferenceHelper helper = PreferenceHelper.getInstance(context);
        // The query is given an empty string, the names flag and 0, and only its count is used.
        // For example, a category "Action" with 42 movies shows "Action (42)".
        row.nameView.setText(category.getName() + " (" + (countMovies ? helper.queryMovies(category, "", useCategoryNames, 0) : helper.querySeries(category, "", useCategoryNames, 0)).count() + ")");
        row.nameView.setChecked(position == selectedPosition);
        // The captured position is the one at bind time; clicks send true and gaining focus sends
        // false.
        row.itemView.setOnClickListener(view -> handler.invoke(category, position, true));
        row.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                handler.invoke(category, position, false);
            }
        });
    }
}
