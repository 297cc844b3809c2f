package menu;

import android.view.View;

import prilarix.player.pages.MenuEntry;
import prilarix.player.pages.ItemMenuViewHolder;
import prilarix.player.pages.MenuAdapter;

/** Focus on a full side-menu row: restyles its label and, on gaining focus, passes (index, entry, false) to the adapter's listener. */
public final class MenuItemFocusListener implements View.OnFocusChangeListener {
    public final MenuAdapter adapter;
    public final ItemMenuViewHolder holder;
    public final int index;
    public final MenuEntry item;
    public final int kind;

    public MenuItemFocusListener(MenuAdapter adapter, ItemMenuViewHolder holder, int index, MenuEntry item, int kind) {
        this.adapter = adapter;
        this.holder = holder;
        this.index = index;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        adapter.updateLabelStyle(hasFocus, holder);
        if (hasFocus) adapter.listener.invoke(index, item, false);
    }
}
