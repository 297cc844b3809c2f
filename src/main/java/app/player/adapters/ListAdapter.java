/*
 * One adapter for two kinds of row, chosen by the constructor. The channel constructor leaves
 * handler null, so rows show channels and report through the ItemEventListener. The day
 * constructor sets handler, so rows show CatchupModel days with the category layout and report
 * through the Function3. Every check of the mode tests handler for null. Events report
 * getBindingAdapterPosition at the moment they happen, not the position captured at bind time.
 */
package app.player.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import app.ui.ItemEventListener;
import kotlin.jvm.functions.Function3;
import prilarix.player.R;
import prilarix.player.models.CatchupModel;
import prilarix.player.models.EPGChannel;

/**
 * Rows of a channel list (number, logo, name, favourite and lock marks), the playing one
 * highlighted. Focus, click and long click (favourite) go to the callback as (channel, position,
 * clicked, favourite). The catch-up day strip uses the same rows for its days (CatchupModel), with
 * focus and click going to a Function3 as (day, position, clicked).
 */
public class ListAdapter extends RecyclerView.Adapter<ListAdapter.Holder> {
    public Context context;
    public List items;
    /**
     * In day mode this keeps its default of 0, so the first day is highlighted until someone
     * changes it.
     */
    public int selectedPosition;
    public ItemEventListener callback;
    public Function3 handler;

    public ListAdapter(Context context, List channels, int selectedPosition, ItemEventListener callback) {
        this.context = context;
        this.items = channels;
        this.selectedPosition = selectedPosition;
        this.callback = callback;
    }

    public ListAdapter(Context context, List days, Function3 handler) {
        this.context = context;
        this.items = days;
        this.handler = handler;
    }

    /**
     * Replaces the list and the highlight together, then redraws every row.
     */
    public void setChannelList(int selectedPosition, List channels) {
        this.selectedPosition = selectedPosition;
        this.items = channels;
        notifyDataSetChanged();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView number, name;
        public final ImageView logo, favorite, lock;

        public Holder(View view) {
            super(view);
            number = view.findViewById(R.id.txt_num);
            name = view.findViewById(R.id.txt_name);
            logo = view.findViewById(R.id.image_logo);
            favorite = view.findViewById(R.id.image_fav);
            lock = view.findViewById(R.id.image_lock);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout follows the mode: days use item_live_category, channels use
        // item_live_channel.
        int layout = this.handler != null ? R.layout.item_live_category : R.layout.item_live_channel;
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        if (this.handler != null) {
            CatchupModel day = (CatchupModel) this.items.get(position);
            holder.name.setText(day.getDayofweek() + "  " + day.getName());
            holder.itemView.setSelected(position == this.selectedPosition);
            holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
                // getBindingAdapterPosition gives the row's current position, and it can be -1
                // when the row is no longer bound.
                if (hasFocus) this.handler.invoke(day, holder.getBindingAdapterPosition(), false);
            });
            holder.itemView.setOnClickListener(view -> this.handler.invoke(day, holder.getBindingAdapterPosition(), true));
            return;
        }
        EPGChannel channel = (EPGChannel) this.items.get(position);
        holder.number.setText(String.valueOf(channel.getNum()));
        holder.name.setText(channel.getName());
        // A missing logo or a failed load shows the banner drawable.
        Glide.with(holder.logo).load(channel.getStream_icon()).error(R.drawable.banner).into(holder.logo);
        holder.favorite.setVisibility(channel.is_favorite() ? View.VISIBLE : View.GONE);
        holder.lock.setVisibility(channel.is_locked() ? View.VISIBLE : View.GONE);
        holder.itemView.setSelected(position == this.selectedPosition);
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                // Gaining focus sends clicked=false and favourite=false; losing focus is not
                // reported.
                this.callback.onItemEvent(channel, holder.getBindingAdapterPosition(), false, false);
            }
        });
        holder.itemView.setOnClickListener(view -> this.callback.onItemEvent(channel, holder.getBindingAdapterPosition(), true, false));
        holder.itemView.setOnLongClickListener(view -> {
            // A long click sends favourite=true and consumes the event, so no normal click
            // follows.
            this.callback.onItemEvent(channel, holder.getBindingAdapterPosition(), false, true);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return this.items == null ? 0 : this.items.size();
    }
}
