/*
 * Inflates fragment_media_grid and looks up its views once, keeping them in final fields for the
 * fragment. The constructor is private, so instances come only from inflate, which passes attach
 * to the inflater unchanged.
 */
package app.media;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import prilarix.player.R;
import prilarix.player.base.view.LiveVerticalGridView;

/** Views of fragment_media_grid (hand-written binding). */
public final class MediaGridBinding {
    public final View root;
    public final ImageView backdrop;
    public final TextView pageTitle, itemName, itemInfo, itemPlot;
    public final EditText searchField;
    public final LiveVerticalGridView itemsGrid;

    private MediaGridBinding(View root) {
        this.root = root;
        backdrop = root.findViewById(R.id.image_backdrop);
        pageTitle = root.findViewById(R.id.txt_page_title);
        itemName = root.findViewById(R.id.txt_item_name);
        itemInfo = root.findViewById(R.id.txt_item_info);
        itemPlot = root.findViewById(R.id.txt_item_plot);
        searchField = root.findViewById(R.id.et_search);
        // findViewById returns null for an id the inflated layout lacks, so any of these fields
        // can be null in that case.
        itemsGrid = root.findViewById(R.id.items_grid);
    }

    public static MediaGridBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new MediaGridBinding(inflater.inflate(R.layout.fragment_media_grid, parent, attach));
    }

    public View getRoot() {
        return root;
    }
}
