/*
 * One click handler for dialog list rows, built with the adapter, the row position and a code.
 * Code 5 toggles the position in a HideCategoryAdapter's selection. Every other code picks the row
 * in an OptionAdapter, redraws it and tells its listener.
 */
package app.player.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Click on a row of a dialog list: 2 a language, 6 a colour (OptionAdapter: choose it), 5 a category (HideCategoryAdapter: select or unselect it). */
public final class DialogRowClickListener implements View.OnClickListener {
    public final RecyclerView.Adapter adapter;
    public final int position;
    public final int code;

    public DialogRowClickListener(RecyclerView.Adapter adapter, int position, int code) {
        this.adapter = adapter;
        this.position = position;
        this.code = code;
    }

    @Override
    public void onClick(View view) {
        switch (code) {
            case 5: {
                HideCategoryAdapter categories = (HideCategoryAdapter) adapter;
                // The cast to Integer makes remove work by value instead of by index. If the value
                // was absent it is added, so each click toggles it.
                if (!categories.selectedPositions.remove((Integer) position)) {
                    categories.selectedPositions.add(position);
                }
                categories.notifyItemChanged(position);
                return;
            }
            default: {
                OptionAdapter options = (OptionAdapter) adapter;
                options.selectedIndex = position;
                options.notifyDataSetChanged();
                // The listener always gets the chosen position with TRUE, even when the chosen row
                // was already selected.
                options.listener.invoke(position, Boolean.TRUE);
            }
        }
    }
}
