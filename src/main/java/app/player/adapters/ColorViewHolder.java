/*
 * Wraps one colour-swatch row; the creating adapter must assign both image fields, since the
 * constructor leaves them null.
 */
package app.player.adapters;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class ColorViewHolder extends RecyclerView.ViewHolder {
    public ImageView colorView;
    public ImageView checkView;

    public ColorViewHolder(View view) {
        super(view);
    }
}
