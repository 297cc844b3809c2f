/*
 * Wraps one episode row with title, thumbnail and play icon; the creating adapter assigns these
 * fields and may leave playIcon null.
 */
package app.player.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class EpisodePlayViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public ImageView playIcon;
    public ImageView thumbnail;

    public EpisodePlayViewHolder(View view) {
        super(view);
    }
}
