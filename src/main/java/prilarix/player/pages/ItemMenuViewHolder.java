package prilarix.player.pages;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder for MenuAdapter type 0; icon and label are set in its onCreateViewHolder().
 */
public final class ItemMenuViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView label;

    public ItemMenuViewHolder(View view) {
        super(view);
    }
}
