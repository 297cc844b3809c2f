/*
 * Dialog showing a movie's name, description, poster and a one-line summary built from four detail
 * strings. newInstance stores the values in plain fields, and onCreateView reads them to fill the
 * views. A click on the overlay view is routed to DialogClickListener in mode 4.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import images.ImageLoader;

import prilarix.player.R;

public class MovieInfoFragment extends DialogFragment {
    public String name;
    public String description;
    public String imageUrl;
    public String details;
    /**
     * The empty-string defaults hold only when newInstance is not used, because it assigns
     * whatever the caller passes, including null.
     */
    public String sizeInfo = "";
    public String ratingInfo = "";
    public String extraDetails = "";
    public TextView nameView, descriptionView, resolutionView;
    public ImageView posterView;
    public View clickView;

    public static MovieInfoFragment newInstance(String name, String description,
                                                String imageUrl, String details, String extraDetails, String sizeInfo, String ratingInfo) {
        MovieInfoFragment fragment = new MovieInfoFragment();
        fragment.name = name;
        fragment.description = description;
        fragment.imageUrl = imageUrl;
        fragment.details = details;
        fragment.sizeInfo = sizeInfo;
        fragment.ratingInfo = ratingInfo;
        fragment.extraDetails = extraDetails;
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(  R.layout.dlg_movie_info, container, false);

        nameView = view.findViewById(  R.id.txt_name);
        descriptionView = view.findViewById(  R.id.txt_description);
        resolutionView = view.findViewById(  R.id.txt_resolution);
        posterView = view.findViewById(  R.id.image_movie);
        clickView = view.findViewById(  R.id.view_click);

        // A single overlay view takes the click for the whole dialog instead of each child view.
        clickView.setOnClickListener(new DialogClickListener(4, this));

        nameView.setText(name);
        descriptionView.setText(description);
        // Parts are joined with single spaces, so empty parts leave extra spaces: details "HD"
        // with three empty strings gives "HD   ". A null part prints as "null".
        resolutionView.setText(details + " " + extraDetails + " " + sizeInfo + " " + ratingInfo);
        // The poster loads from imageUrl through ImageLoader, with the two drawables passed along
        // for the loading and error states.
        ImageLoader.loadImage(getContext(), posterView, imageUrl, R.drawable.media_placeholder, R.drawable.media_error_bg, 670, 1000);

        return view;
    }
}
