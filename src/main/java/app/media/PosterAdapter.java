/*
 * Binds each item of one row to a poster and forwards focus and clicks to the listener. The row
 * index is fixed at construction, so the listener gets row and column without searching. The name
 * and image URL are chosen by the item's runtime type. Any item that is neither a MovieModel nor a
 * SeriesModel is cast to EPGChannel, so the list must hold only these three types. Event lambdas
 * are replaced on every bind, so a recycled view reports only its current item.
 */
package app.media;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.ui.ItemEventListener;
import images.ImageLoader;
import prilarix.player.R;
import prilarix.player.models.EPGChannel;
import prilarix.player.models.MovieModel;
import prilarix.player.models.SeriesModel;

/**
 * Posters of one row (movies, series or channels). Focus and click go to the listener as
 * (row, position in the row, clicked, item).
 */
public class PosterAdapter extends RecyclerView.Adapter<PosterAdapter.PosterHolder> {
    /**
     * Row index of this strip in MediaRowAdapter, passed first in every event.
     */
    public final int row;
    /**
     * Raw list of MovieModel, SeriesModel or EPGChannel items; its order gives the position
     * reported to the listener.
     */
    public final List items;
    public final ItemEventListener listener;

    static final class PosterHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        PosterHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image_poster);
            name = view.findViewById(R.id.txt_poster_name);
        }
    }

    public PosterAdapter(int row, List items, ItemEventListener listener) {
        this.row = row;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public PosterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PosterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_poster, parent, false));
    }

    @Override
    public void onBindViewHolder(PosterHolder holder, int position) {
        Object item = items.get(position);
        String name;
        String icon;
        if (item instanceof MovieModel) {
            name = ((MovieModel) item).getName();
            icon = ((MovieModel) item).getStreamIcon();
        } else if (item instanceof SeriesModel) {
            name = ((SeriesModel) item).getName();
            icon = ((SeriesModel) item).getStream_icon();
        } else {
            name = ((EPGChannel) item).getName();
            icon = ((EPGChannel) item).getStream_icon();
        }
        holder.name.setText(name);
        // The same placeholder serves while loading and on error, and the image is requested at
        // 208×292.
        ImageLoader.loadImage(holder.itemView.getContext(), holder.image, icon, R.drawable.poster_placeholder, R.drawable.poster_placeholder, 208, 292);
        // The lambda captures this bind's position and item; clicked is true.
        holder.itemView.setOnClickListener(v -> listener.onItemEvent(row, position, true, item));
        holder.itemView.setOnFocusChangeListener((v, focused) -> {
            // Only gaining focus is reported, with clicked false, so moving across posters gives
            // one event per poster reached.
            if (focused) {
                listener.onItemEvent(row, position, false, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
