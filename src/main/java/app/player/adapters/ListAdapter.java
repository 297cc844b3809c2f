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
import prilarix.player.R;
import prilarix.player.models.EPGChannel;

/**
 * Rows of a channel list (number, logo, name, favourite and lock marks), the playing one
 * highlighted. Focus, click and long click (favourite) go to the callback as (channel, position,
 * clicked, favourite).
 */
public class ListAdapter extends RecyclerView.Adapter<ListAdapter.Holder> {
    public Context context;
    public List channels;
    public int selectedPosition;
    public ItemEventListener callback;

    public ListAdapter(Context context, List channels, int selectedPosition, ItemEventListener callback) {
        this.context = context;
        this.channels = channels;
        this.selectedPosition = selectedPosition;
        this.callback = callback;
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
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        EPGChannel channel = (EPGChannel) this.channels.get(position);
        holder.number.setText(String.valueOf(channel.getNum()));
        holder.name.setText(channel.getName());
        Glide.with(holder.logo).load(channel.getStream_icon()).error(R.drawable.banner).into(holder.logo);
        holder.favorite.setVisibility(channel.is_favorite() ? View.VISIBLE : View.GONE);
        holder.lock.setVisibility(channel.is_locked() ? View.VISIBLE : View.GONE);
        holder.itemView.setSelected(position == this.selectedPosition);
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                this.callback.onItemEvent(channel, holder.getBindingAdapterPosition(), false, false);
            }
        });
        holder.itemView.setOnClickListener(view -> this.callback.onItemEvent(channel, holder.getBindingAdapterPosition(), true, false));
        holder.itemView.setOnLongClickListener(view -> {
            this.callback.onItemEvent(channel, holder.getBindingAdapterPosition(), false, true);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return this.channels == null ? 0 : this.channels.size();
    }
}
