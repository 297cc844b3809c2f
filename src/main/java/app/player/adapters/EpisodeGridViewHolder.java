/*
 * Row holder for EpisodeGridAdapter that starts with every view field null. The fields must be
 * filled after construction, before the adapter binds the holder.
 */
package app.player.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** Row holder of EpisodeGridAdapter (item_episode_grid). Its fields are filled after construction. */
public final class EpisodeGridViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView label;
    public TextView duration;
    public ImageView image;
    public ImageView playIcon;
    public ProgressBar progressBar;

    public EpisodeGridViewHolder(View view) {
        super(view);
    }
}
