package prilarix.player.pages;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Icon-only row holder for MenuAdapter type 1; icon is set in its onCreateViewHolder().
 */
public final class MenuIconViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public MenuIconViewHolder(View view) {
        super(view);
    }
}
