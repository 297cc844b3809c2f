/*
 * Wraps one language row whose checkable name label the creating adapter must assign.
 */
package app.player.adapters;

import android.view.View;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

public final class LanguageViewHolder extends RecyclerView.ViewHolder {
    public CheckedTextView nameView;

    public LanguageViewHolder(View view) {
        super(view);
    }
}
