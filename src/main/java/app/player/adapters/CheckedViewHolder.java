/*
 * Wraps one row with a checkable name label, which the creating code must assign because the
 * constructor leaves it null.
 */
package app.player.adapters;

import android.view.View;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

public final class CheckedViewHolder extends RecyclerView.ViewHolder {
    public CheckedTextView nameView;

    public CheckedViewHolder(View view) {
        super(view);
    }
}
