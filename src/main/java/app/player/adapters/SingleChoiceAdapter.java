/*
 * Shows each element of items through String.valueOf, so any type displays its toString and a null
 * element shows "null". The context argument is not kept. A click moves selectedIndex, rebinds the
 * old and new rows and then calls the listener.
 */
package app.player.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.ui.ListenerCallback;
import prilarix.player.R;

/** Single-choice list of labels, the chosen one checked; a click reports (position, true), a focus (position, false). */
public final class SingleChoiceAdapter extends RecyclerView.Adapter<CategoryViewHolder> {
    public final ArrayList items;
    /**
     * When this matches no row position, no row is checked.
     */
    public int selectedIndex;
    public final ListenerCallback listener;

    public SingleChoiceAdapter(Context context, ArrayList items, int selectedIndex, ListenerCallback listener) {
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.listener = listener;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hide_category, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        holder.nameView.setText(String.valueOf(items.get(position)));
        holder.nameView.setChecked(position == selectedIndex);
        holder.itemView.setOnClickListener(v -> {
            // Both the old and the new rows are notified so the check mark moves. Example:
            // selectedIndex 2, click on row 5, then rows 2 and 5 rebind and only 5 is checked.
            // Clicking the row already chosen notifies it twice and still reports it.
            int previous = selectedIndex;
            selectedIndex = position;
            notifyItemChanged(previous);
            notifyItemChanged(position);
            // The listener runs after the index is updated, so it can read the new selectedIndex.
            listener.invoke(position, Boolean.TRUE);
        });
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                listener.invoke(position, Boolean.FALSE);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
