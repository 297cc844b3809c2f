package app.player.adapters;

import android.view.View;
import android.widget.CheckedTextView;

import recycler.ItemViewHolder;

/**
 * Holder with a single checkable name view, filled after construction.
 */
public final class CheckedViewHolder extends ItemViewHolder {
    public CheckedTextView nameView;

    public CheckedViewHolder(View view) {
        super(view);
    }
}
