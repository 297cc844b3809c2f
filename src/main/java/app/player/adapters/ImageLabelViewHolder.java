/*
 * Wraps one row with an icon, a text label and a favourite badge, all assigned by the creating
 * code.
 */
package app.player.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ImageLabelViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView label;
    public ImageView favIcon;

    public ImageLabelViewHolder(View view) {
        super(view);
    }
}
