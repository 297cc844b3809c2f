/*
 * Caches the poster, favourite badge and progress bar of one item_vod tile, looking each up once
 * when the holder is built so binding skips the view-tree search.
 */
package app.player.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import prilarix.player.R;

import androidx.recyclerview.widget.RecyclerView;

public final class VodViewHolder extends RecyclerView.ViewHolder {
    public final ImageView poster;
    public final ImageView favIcon;
    public final ProgressBar progressBar;

    public VodViewHolder(View itemView) {
        super(itemView);
        this.poster = itemView.findViewById(R.id.image_vod);
        this.favIcon = itemView.findViewById(R.id.image_fav);
        this.progressBar = itemView.findViewById(R.id.seekBar);
    }
}
