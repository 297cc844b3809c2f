package prilarix.player.pages;

import android.view.View;
import android.widget.ImageView;

import z3.v0_2;

/**
 * Icon-only row holder for MenuAdapter type 1; icon is set in its h().
 */
public final class MenuIconViewHolder extends v0_2 {
    public ImageView icon;
    public MenuIconViewHolder(View view) {
        super(view);
    }
}
