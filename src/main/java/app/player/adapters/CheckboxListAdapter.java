/*
 * Checklist adapter that flips a row's state on click and reports the position and new state to
 * the listener. It shares the checkedStates array with the caller and changes it in place. The
 * array must be at least as long as names.
 */
package app.player.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import app.ui.ListenerCallback;
import prilarix.player.R;

/** Checklist of names; a click flips the row and reports (position, new state) to the listener. */
public final class CheckboxListAdapter extends RecyclerView.Adapter<CategoryViewHolder> {
    public final String[] names;
    /**
     * Writes made here are seen by whoever holds the array, and the reverse is also true.
     */
    public final boolean[] checkedStates;
    public final ListenerCallback listener;

    public CheckboxListAdapter(String[] names, boolean[] checkedStates, ListenerCallback listener) {
        this.names = names;
        this.checkedStates = checkedStates;
        this.listener = listener;
    }

    /**
     * Bulk changes only redraw the rows; the listener is not called.
     */
    public void setAllChecked(boolean checked) {
        Arrays.fill(checkedStates, checked);
        notifyDataSetChanged();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hide_category, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        holder.nameView.setText(names[position]);
        holder.nameView.setChecked(checkedStates[position]);
        holder.itemView.setOnClickListener(v -> {
            // XOR with true flips the stored state in place.
            checkedStates[position] ^= true;
            // The row is redrawn before the listener runs, and the listener receives the state
            // after the flip.
            notifyItemChanged(position);
            listener.invoke(position, checkedStates[position]);
        });
    }

    @Override
    public int getItemCount() {
        return names.length;
    }
}
