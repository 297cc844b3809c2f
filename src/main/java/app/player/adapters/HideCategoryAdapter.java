/*
 * Lists category names as checkable rows for choosing which categories to hide. Checked rows are
 * tracked as positions in selectedPositions, and each bind sets the check mark and background from
 * that set. Clicks go to DialogRowClickListener and focus changes to RowFocusListener, both with
 * code 5. On TV devices the background also reflects focus. setItems swaps the list, and
 * clearSelection unchecks everything, and both rebind all rows.
 */
package app.player.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import tasks.ResultCallback;
import prilarix.player.R;
import prilarix.player.base.helper.AppHelper;

import java.util.ArrayList;

import androidx.recyclerview.widget.RecyclerView;

public final class HideCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ResultCallback listener;
    public ArrayList items;
    public final boolean isTv;
    /**
     * Holds boxed row positions, not names, so after setItems each entry marks whatever item now
     * sits at that index.
     */
    public final ArrayList selectedPositions = new ArrayList();

    public HideCategoryAdapter(Context context, ArrayList items, ResultCallback resultCallback) {
        this.isTv = AppHelper.isTvDevice(context);
        this.items = items;
        this.listener = resultCallback;
    }

    @Override
    public final int getItemCount() {
        // Items must not be null, or counting throws.
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
        CheckedTextView nameView = categoryViewHolder.nameView;
        nameView.setText((CharSequence) this.items.get(position));
        // contains(position) autoboxes the int, so it matches the Integer entries stored in the
        // list.
        nameView.setChecked(this.selectedPositions.contains(position));
        View itemView = categoryViewHolder.itemView;

        updateItemBackground(itemView, position);
        itemView.setOnClickListener(new DialogRowClickListener(this, position, 5));
        itemView.setOnFocusChangeListener(new RowFocusListener(this, categoryViewHolder, position, 5));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hide_category, parent, false));
    }

    /**
     * A full refresh is needed so every visible check mark and background is redrawn unchecked.
     */
    public final void clearSelection() {
        this.selectedPositions.clear();
        notifyDataSetChanged();
    }

    /**
     * On TV, a selected row uses the bordered focus background when focused and the borderless one
     * otherwise, an unselected focused row gets only a border, and the rest are transparent.
     * Elsewhere focus is ignored.
     */
    public final void updateItemBackground(View view, int position) {
        if (this.isTv) {
            if (this.selectedPositions.contains(position)) {
                if (view.isFocused()) {
                    view.setBackgroundResource(R.drawable.live_item_focus_bg);
                }else {
                    view.setBackgroundResource(R.drawable.live_item_focus_bg_no_border);
                }
            } else if (view.isFocused()) {
                view.setBackgroundResource(R.drawable.live_item_focus_bg_border);
            } else {
                view.setBackgroundResource(R.color.trans_parent);
            }
        } else if (this.selectedPositions.contains(position)) {
            view.setBackgroundResource(R.drawable.live_item_focus_bg_no_border);
        } else {
            view.setBackgroundResource(R.color.trans_parent);
        }
    }

    public final void setItems(ArrayList items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
