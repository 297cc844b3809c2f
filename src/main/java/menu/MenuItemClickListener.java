package menu;

import android.view.View;

import prilarix.player.pages.MenuEntry;
import prilarix.player.pages.MenuAdapter;

/** Click on a side-menu row (kind 1: full list, 2: icon list): passes (index, entry, true) to the adapter's listener. */
public final class MenuItemClickListener implements View.OnClickListener {
    public final MenuAdapter adapter;
    public final int index;
    public final MenuEntry item;
    public final int kind;

    public MenuItemClickListener(MenuAdapter adapter, int index, MenuEntry item, int kind) {
        this.adapter = adapter;
        this.index = index;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.invoke(index, item, true);
    }
}
