package prilarix.player.pages;

/** One side-menu entry: its icon, the icon shown when its page is current, its label and its page tag. */
public final class MenuEntry {
    public final int iconRes;
    public final int selectedIconRes;
    public final String title;
    public final String tag;

    public MenuEntry(int iconRes, int selectedIconRes, String title, String tag) {
        this.iconRes = iconRes;
        this.selectedIconRes = selectedIconRes;
        this.title = title;
        this.tag = tag;
    }
}
