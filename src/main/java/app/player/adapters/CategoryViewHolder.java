package app.player.adapters;

import android.view.View;
import android.widget.CheckedTextView;

import prilarix.player.R;

import recycler.ItemViewHolder;

public final class CategoryViewHolder extends ItemViewHolder {
    public final CheckedTextView nameView;

    /**
     * Looks up the checkable name view once, when the holder is created.
     */
    public CategoryViewHolder(View view) {
        super(view);
        this.nameView = this.itemView.findViewById(R.id.txt_name);
    }
}
