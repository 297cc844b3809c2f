package app.player.adapters;

import android.view.View;
import android.widget.CheckedTextView;

import recycler.ItemViewHolder;

/**
 * Language row holder. OptionAdapter sets nameView after inflating.
 */
public final class LanguageViewHolder extends ItemViewHolder {
    public CheckedTextView nameView;

    public LanguageViewHolder(View view) {
        super(view);
    }
}
