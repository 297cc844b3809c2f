/*
 * Binds each CategoryModel in items to an inflated row and marks the row at selectedPosition as
 * selected. It forwards focus gains and clicks to the Function3 handler. The handler gets the
 * row's position read when the event fires, with false for a focus and true for a click.
 */
package app.player.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.jvm.functions.Function3;
import prilarix.player.R;
import prilarix.player.models.CategoryModel;

/** Rows of the Live TV category list, the open one highlighted; focus and click go to the handler as (category, position, clicked). */
public class LiveCategoryAdapter extends RecyclerView.Adapter<LiveCategoryAdapter.Holder> {
    public Context context;
    public List items;
    public boolean isM3u;
    /**
     * Only read in onBindViewHolder, so moving the highlight needs the old and new rows to be
     * rebound.
     */
    public int selectedPosition;
    public Function3 handler;

    public LiveCategoryAdapter(Context context, List items, boolean isM3u, int selectedPosition, Function3 handler) {
        this.context = context;
        this.items = items;
        this.isM3u = isM3u;
        this.selectedPosition = selectedPosition;
        this.handler = handler;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView name;

        public Holder(View view) {
            super(view);
            name = view.findViewById(R.id.txt_name);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_category, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // items is a raw List, so any element that is not a CategoryModel throws
        // ClassCastException here.
        CategoryModel category = (CategoryModel) this.items.get(position);
        holder.name.setText(category.getName());
        holder.itemView.setSelected(position == this.selectedPosition);
        // Both listeners are replaced on every bind, so a recycled row reports only the category
        // it now shows.
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                // getBindingAdapterPosition is read at event time, so a moved row reports its
                // current index; a row no longer bound reports RecyclerView.NO_POSITION (-1).
                this.handler.invoke(category, holder.getBindingAdapterPosition(), false);
            }
        });
        holder.itemView.setOnClickListener(view -> this.handler.invoke(category, holder.getBindingAdapterPosition(), true));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
