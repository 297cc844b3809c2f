/*
 * Shows Realm results as poster tiles: series when viewType is 0 and movies otherwise. Each tile
 * shows a favourite badge, and movie tiles also show a watch-progress bar. Each tile gets click,
 * focus and long-press listeners, and long press toggles the favourite. While the adapter is
 * attached to a RecyclerView, an AdapterChangeListener is registered on the results and removed
 * again on detach. Counting and item lookup treat null or invalid data as empty. presenter and
 * context must be set before tiles are bound.
 */
package app.player.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import app.delegate.TaggedDelegate;
import prilarix.player.R;
import prilarix.player.models.MovieModel;
import prilarix.player.models.SeriesModel;

import io.realm.OrderedRealmCollection;
import io.realm.RealmModel;
import io.realm.RealmResults;

import images.ImageLoader;
import listeners.ItemClickListener;

public final class RealmVodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Position whose tile requests focus when bound.
     */
    public int focusedPosition;
    public TaggedDelegate presenter;
    public Context context;
    public final int viewType;
    /**
     * Must be RealmResults for attach and detach to work, as other collection types throw there.
     */
    public OrderedRealmCollection data;
    public final boolean registered;
    /**
     * Always true from the constructor, so attach and detach manage the change listener whenever
     * the data is valid.
     */
    public final boolean autoUpdate;
    public final AdapterChangeListener listener;

    public RealmVodAdapter(OrderedRealmCollection data, int viewType) {
        super();
        this.viewType = viewType;
        this.data = data;
        this.autoUpdate = true;
        this.listener = new AdapterChangeListener(this);
        this.registered = true;
    }

    @Override
    public final int getItemCount() {
        // Invalid or null data reports 0 rows instead of reading a closed or deleted collection.
        if (isDataValid()) {
            return this.data.size();
        }
        return 0;
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Registering only while attached keeps change notifications tied to a visible list.
        if (this.autoUpdate && isDataValid()) {
            addListeners(this.data);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (this.viewType) {
            case 0:
                VodViewHolder seriesHolder = (VodViewHolder) holder;
                ImageView favoriteImage = seriesHolder.favIcon;
                // Series mode requires each item to be a SeriesModel.
                SeriesModel model = (SeriesModel) getItem(position);
                // Both visibility states are set because holders are recycled.
                if (model.isIs_favorite()) {
                    favoriteImage.setVisibility(View.VISIBLE);
                } else {
                    favoriteImage.setVisibility(View.GONE);
                }
                ImageLoader.loadImage(this.context,
                        seriesHolder.poster, model.getStream_icon(), R.drawable.media_placeholder, R.drawable.media_error_bg,
                        670, 1000, 40);
                View itemView = seriesHolder.itemView;
                itemView.setOnClickListener(new ItemClickListener(this, position, model, 17));
                itemView.setOnFocusChangeListener(new RowFocusListener(this, seriesHolder, position, 4));
                itemView.setOnLongClickListener(new FavoriteLongClickListener(this, model, position, 0));
                if (this.focusedPosition == position) {
                    itemView.requestFocus();
                    return;
                }
                return;
            default:
                VodViewHolder movieHolder = (VodViewHolder) holder;
                ImageView favoriteIcon = movieHolder.favIcon;
                ProgressBar progressBar = movieHolder.progressBar;
                // Movie mode requires each item to be a MovieModel.
                MovieModel movieModel = (MovieModel) getItem(position);
                if (movieModel.isIs_favorite()) {
                    favoriteIcon.setVisibility(View.VISIBLE);
                } else {
                    favoriteIcon.setVisibility(View.GONE);
                }
                // A progress of 0 hides the bar; for example, 35 sets progress 35 against the
                // bar's maximum from the layout, then shows it.
                if (movieModel.getPro() == 0) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(movieModel.getPro());
                    progressBar.setVisibility(View.VISIBLE);
                }
                ImageLoader.loadImage(this.context,
                        movieHolder.poster, movieModel.getStreamIcon(), R.drawable.media_placeholder, R.drawable.media_error_bg,
                        670, 1000, 40);
                View movieItemView = movieHolder.itemView;
                movieItemView.setOnClickListener(new ItemClickListener(this, position, movieModel, 18));
                movieItemView.setOnFocusChangeListener(new RowFocusListener(this, movieHolder, position, 7));
                movieItemView.setOnLongClickListener(new FavoriteLongClickListener(this, movieModel, position, 1));
                if (this.focusedPosition == position) {
                    movieItemView.requestFocus();
                    return;
                }
                return;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both modes inflate the same tile layout; only binding differs.
        switch (this.viewType) {
            case 0:
                return new VodViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod, parent, false));
            default:
                return new VodViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod, parent, false));
        }
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Mirrors attach, so the listener added there is removed when the adapter leaves the
        // RecyclerView.
        if (this.autoUpdate && isDataValid()) {
            removeListeners(this.data);
        }
    }

    /**
     * Only this one results type is supported, and any other collection throws. A null listener
     * also throws.
     */
    public final void addListeners(OrderedRealmCollection data) {
        if (data instanceof RealmResults) {
            RealmResults results = (RealmResults) data;
            AdapterChangeListener listener = this.listener;
            if (listener == null) {
                throw new IllegalArgumentException("Listener should not be null");
            }
            results.addChangeListener(listener);
            return;
        }
        throw new IllegalArgumentException("RealmCollection not supported: " + String.valueOf(data.getClass()));
    }

    /**
     * Negative indexes throw. An index at or past the end, or null or invalid data, returns null,
     * so with 5 items getItem(5) is null and getItem(-1) throws.
     */
    public final RealmModel getItem(int index) {
        if (index >= 0) {
            return (RealmModel) ((this.data == null || index < this.data.size()) && isDataValid() ? this.data.get(index) : null);
        }
        throw new IllegalArgumentException("Only indexes >= 0 are allowed. Input was: " + index);
    }

    /**
     * Realm collections become invalid once their Realm is closed or their backing object is
     * deleted.
     */
    public final boolean isDataValid() {
        return this.data != null && this.data.isValid();
    }

    /**
     * Any collection other than RealmResults throws, as in addListeners.
     */
    public final void removeListeners(OrderedRealmCollection data) {
        if (data instanceof RealmResults) {
            RealmResults results = (RealmResults) data;
            AdapterChangeListener listener = this.listener;
            results.removeChangeListener(listener);
            return;
        }
        throw new IllegalArgumentException("RealmCollection not supported: " + String.valueOf(data.getClass()));
    }
}
