/*
 * Inflates the phone Live TV layout and resolves its views into public final fields. It implements
 * ViewBinding, so code that only needs the root view can take it. The constructor is private, so
 * inflate is the only entry point. The root is cast to ConstraintLayout, so the layout's top
 * element must be one.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import prilarix.player.R;
import prilarix.player.base.view.LiveVerticalGridView;

/** The views of fragment_live_mobile, the phone Live TV page, that the page reads. */
public class LiveMobileBinding implements ViewBinding {
    public final ConstraintLayout rootLayout, containerLayout;
    public final LiveVerticalGridView categoryGrid, channelGrid;
    public final RecyclerView detailList;
    public final AppCompatButton epgButton, favoriteButton;
    public final PlayerView playerView;
    public final EditText categorySearch, channelSearch;
    public final TextView titleText, timeText, liveLabel;
    public final ImageView loadingImage, favoriteIcon;
    public final View overlayView;

    private LiveMobileBinding(View root) {
        // With attachToParent true, inflate returns the parent rather than the layout root, so the
        // parent would then have to be a ConstraintLayout or this cast throws.
        rootLayout = (ConstraintLayout) root;
        // Each lookup is typed by its field through findViewById's generic return. A view of
        // another class throws ClassCastException at construction, and a missing id leaves the
        // field null.
        containerLayout = root.findViewById(R.id.container_layout);
        categoryGrid = root.findViewById(R.id.category_grid);
        channelGrid = root.findViewById(R.id.channel_grid);
        detailList = root.findViewById(R.id.detail_list);
        // Field and id names differ here: epgButton is the btn_catch_up view and favoriteButton is
        // btn_fav, so search the layout by id, not by field name.
        epgButton = root.findViewById(R.id.btn_catch_up);
        favoriteButton = root.findViewById(R.id.btn_fav);
        playerView = root.findViewById(R.id.player_view);
        categorySearch = root.findViewById(R.id.category_search);
        channelSearch = root.findViewById(R.id.channel_search);
        titleText = root.findViewById(R.id.title_text);
        timeText = root.findViewById(R.id.time_text);
        liveLabel = root.findViewById(R.id.live_label);
        loadingImage = root.findViewById(R.id.loading_image);
        favoriteIcon = root.findViewById(R.id.favorite_icon);
        overlayView = root.findViewById(R.id.overlay_view);
    }

    /**
     * The only way to build the binding; whatever inflate returns becomes rootLayout.
     */
    public static LiveMobileBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new LiveMobileBinding(inflater.inflate(R.layout.fragment_live_mobile, parent, attachToParent));
    }

    @Override
    public View getRoot() {
        // Returns the same object that was cast in the constructor, which is the parent when
        // attachToParent was true.
        return rootLayout;
    }
}
