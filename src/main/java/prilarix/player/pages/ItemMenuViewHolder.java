package prilarix.player.pages;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import z3.v0_2;

/**
 * Row holder for MenuAdapter type 0; icon and label are set in its h().
 */
public final class ItemMenuViewHolder extends v0_2 {
    public ImageView icon;
    public TextView label;

    public ItemMenuViewHolder(View view) {
        super(view);
    }
}
