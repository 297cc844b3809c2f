/*
 * Holds one category row and looks up its checkable name label once, when the holder is built, so
 * binding can reuse it.
 */
package app.player.adapters;

import android.view.View;
import android.widget.CheckedTextView;

import prilarix.player.R;

import androidx.recyclerview.widget.RecyclerView;

public final class CategoryViewHolder extends RecyclerView.ViewHolder {
    public final CheckedTextView nameView;

    public CategoryViewHolder(View view) {
        super(view);
        this.nameView = this.itemView.findViewById(R.id.txt_name);
    }
}
