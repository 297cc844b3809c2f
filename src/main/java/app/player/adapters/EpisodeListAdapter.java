/*
 * Binds one season's episodes into rows in one of two modes, fixed by the constructor's viewType,
 * which is used instead of the viewType RecyclerView passes in. Both modes use the same layout,
 * label each row "S{season+1} .E{position+1}" and load an episode image through ImageLoader. Mode
 * 0 casts its context to SeriesPlayerActivity, adds click and focus listeners and shows a play
 * icon on the focused row. Any other mode adds only a click listener and marks the focused row
 * with a play drawable beside the title and a selected background.
 */
package app.player.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import app.ui.ActionHandler;
import app.ui.ListenerCallback;
import prilarix.player.R;
import prilarix.player.models.EpisodeModel;
import prilarix.player.pages.series.SeriesPlayerActivity;

import java.util.List;

import images.ImageLoader;
import listeners.ItemClickListener;
import listeners.ItemFocusListener;
import androidx.recyclerview.widget.RecyclerView;

public final class EpisodeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ActionHandler presenter;
    public ListenerCallback listener;
    public Context context;
    /**
     * Zero-based season; the label adds one, so season 1 at position 0 reads "S2 .E1".
     */
    public int season;
    public List episodes;
    public int focusedIndex;
    /**
     * Set once at construction; it picks both the holder wiring and the bind behaviour for every
     * row.
     */
    public final int viewType;

    public EpisodeListAdapter(int viewType) {
        super();
        this.viewType = viewType;
    }

    @Override
    public final int getItemCount() {
        List list;
        // Both modes count the same way, and a null episode list gives 0 rows.
        switch (this.viewType) {
            case 0:
                list = this.episodes;
                if (list == null) {
                    return 0;
                } else {
                    return list.size();
                }
            default:
                list = this.episodes;
                if (list == null) {
                    return 0;
                } else {
                    return list.size();
                }
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (this.viewType) {
            case 0:
                // Mode 0 requires the context to be a SeriesPlayerActivity, or the cast below
                // throws.
                EpisodePlayViewHolder playViewHolder = (EpisodePlayViewHolder) holder;
                EpisodeModel episodeModel = (EpisodeModel) this.episodes.get(position);
                playViewHolder.title.setText(String.format("S%d .E%d", new Object[]{Integer.valueOf(this.season + 1), Integer.valueOf(position + 1)}));
                Context context = (SeriesPlayerActivity) this.context;
                SharedPreferences pref = context.getSharedPreferences("PREF", Context.MODE_PRIVATE);
                boolean isM3u = false;
                try {
                    // A failed preference read leaves isM3u false.
                    isM3u = pref.getBoolean("is_m3u", false);
                } catch (Exception ignored) {
                }
                // M3U entries use the stream icon; otherwise the info's movie image is used when
                // info exists, else the stream icon.
                String imageUrl = isM3u ? episodeModel.getStream_icon() : episodeModel.getInfo() != null ? episodeModel.getInfo().getMovie_image() : episodeModel.getStream_icon();
                // The same drawable serves as both placeholder and error image.
                ImageLoader.loadImage((SeriesPlayerActivity) this.context, playViewHolder.thumbnail,
                        imageUrl, R.drawable.episode_error_bg, R.drawable.episode_error_bg,
                        1100, 550, 60);
                View view = holder.itemView;
                view.setOnClickListener(new ItemClickListener(this, episodeModel, position, 6));
                view.setOnFocusChangeListener(new ItemFocusListener(this, episodeModel, position, playViewHolder, 4));

                // The else branch is needed because recycled holders may still show the icon from
                // a previous position.
                if (this.focusedIndex == position) {
                    view.requestFocus();
                    playViewHolder.playIcon.setVisibility(View.VISIBLE);
                } else {
                    playViewHolder.playIcon.setVisibility(View.GONE);
                }
                return;
            default:
                // In this mode playIcon is never assigned by onCreateViewHolder, so this branch
                // must not touch it.
                EpisodePlayViewHolder thumbViewHolder = (EpisodePlayViewHolder) holder;
                EpisodeModel episodeModel2 = (EpisodeModel) this.episodes.get(position);
                thumbViewHolder.title.setText(String.format("S%d .E%d", new Object[]{Integer.valueOf(this.season + 1), Integer.valueOf(position + 1)}));
                Context context2 = this.context;
                SharedPreferences sp = context2.getSharedPreferences("PREF", Context.MODE_PRIVATE);
                boolean isM3u2 = false;
                try {
                    // Same fallback as mode 0: a failed read means not M3U.
                    isM3u2 = sp.getBoolean("is_m3u", false);
                } catch (Exception ignored) {
                }
                String imageUrl2 = isM3u2 ? episodeModel2.getStream_icon() : episodeModel2.getInfo() != null ? episodeModel2.getInfo().getMovie_image() : episodeModel2.getStream_icon();
                ImageLoader.loadImage(this.context, thumbViewHolder.thumbnail,
                        imageUrl2, R.drawable.episode_error_bg, R.drawable.episode_error_bg,
                        1100, 550, 60);
                View itemView = thumbViewHolder.itemView;
                // No focus listener is set here, so the highlight below changes only when the row
                // is bound again after focusedIndex changes.
                itemView.setOnClickListener(new ItemClickListener(this, episodeModel2, position, 8));
                if (this.focusedIndex == position) {
                    // The focused row gets a left play drawable and the selected background; other
                    // rows are reset to no drawable and the plain background, since holders are
                    // reused.
                    thumbViewHolder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_play, 0, 0, 0);
                    itemView.requestFocus();
                    itemView.setBackgroundResource(R.drawable.video_selected_bg);
                } else {
                    thumbViewHolder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    itemView.setBackgroundResource(R.drawable.video_bg);
                }
                return;
        }
    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflated;
        switch (this.viewType) {
            case 0:
                inflated = android.view.LayoutInflater.from(parent.getContext()).inflate(R.layout.item_episode_play, parent, false);
                EpisodePlayViewHolder holder = new EpisodePlayViewHolder(inflated);
                holder.title = inflated.findViewById(R.id.txt_name);
                holder.thumbnail = inflated.findViewById(R.id.image_episode);
                holder.playIcon = inflated.findViewById(R.id.image_play);
                return holder;
            default:
                // Same layout as mode 0, but playIcon is left null.
                inflated = android.view.LayoutInflater.from(parent.getContext()).inflate(R.layout.item_episode_play, parent, false);
                EpisodePlayViewHolder holder2 = new EpisodePlayViewHolder(inflated);
                holder2.title = inflated.findViewById(R.id.txt_name);
                holder2.thumbnail = inflated.findViewById(R.id.image_episode);
                return holder2;
        }
    }

}
