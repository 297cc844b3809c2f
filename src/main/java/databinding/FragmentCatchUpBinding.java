/*
 * Inflates the catch-up layout once and resolves its child views into public final fields, so the
 * page reads each view from this object instead of looking it up itself. The constructor is
 * private, so inflate is the only way to get an instance, and getRoot hands back the inflated
 * view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import prilarix.player.R;
import prilarix.player.base.view.LiveHorizontalGridView;
import prilarix.player.base.view.LiveVerticalGridView;

/** The views of fragment_catch_up the catch-up page reads. */
public class FragmentCatchUpBinding {
    /**
     * The view that inflate returned; every lookup below searches its subtree.
     */
    public final View root;
    public final LiveVerticalGridView categoryGrid, channelGrid, programGrid;
    public final LiveHorizontalGridView dayGrid;
    public final ViewFlipper loadingFlipper;
    public final TextView titleText, programTitle, startTime, endTime, durationText, descriptionText, channelName;
    public final View timeLayout, detailLayout;

    private FragmentCatchUpBinding(View root) {
        this.root = root;
        // findViewById infers its return type from the field being assigned, so a view whose class
        // differs from its field's type fails with a ClassCastException here, at construction. An
        // id missing from the layout leaves the field null.
        categoryGrid = root.findViewById(R.id.category_grid);
        channelGrid = root.findViewById(R.id.channel_grid);
        programGrid = root.findViewById(R.id.program_grid);
        dayGrid = root.findViewById(R.id.day_grid);
        loadingFlipper = root.findViewById(R.id.loading_flipper);
        titleText = root.findViewById(R.id.title_text);
        programTitle = root.findViewById(R.id.program_title);
        startTime = root.findViewById(R.id.start_time);
        endTime = root.findViewById(R.id.end_time);
        durationText = root.findViewById(R.id.duration_text);
        descriptionText = root.findViewById(R.id.description_text);
        channelName = root.findViewById(R.id.channel_name);
        timeLayout = root.findViewById(R.id.time_layout);
        detailLayout = root.findViewById(R.id.detail_layout);
    }

    /**
     * attachToParent is passed straight to Android's inflate; when it is true and parent is given,
     * inflate returns parent itself, so root is then the parent and the lookups search all of it.
     */
    public static FragmentCatchUpBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new FragmentCatchUpBinding(inflater.inflate(R.layout.fragment_catch_up, parent, attachToParent));
    }

    public View getRoot() {
        return root;
    }
}
