/*
 * Binds the movies page by hand. inflate inflates fragment_movies, and the private constructor
 * looks up each view once by id into a final field. Callers then use these fields instead of
 * calling findViewById again. An id absent from the inflated tree leaves its field null.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import prilarix.player.R;
import prilarix.player.base.view.LiveVerticalGridView;

/** The views of fragment_movies the movies page reads. */
public class MoviesFragmentBinding {
    public final View root;
    public final LiveVerticalGridView movieGrid, categoryList;
    public final Spinner sortSpinner;
    public final ImageView background, mpaaRating, favoriteIcon;
    public final View infoContainer, genreContainer;
    public final TextView movieName, plot, genre, releaseYear, detailText, duration, age, rating, actors, director, pageTitle;

    /**
     * Private, so inflate is the only way to build a binding and its views always come from
     * fragment_movies.
     */
    private MoviesFragmentBinding(View root) {
        this.root = root;
        movieGrid = root.findViewById(R.id.movie_grid);
        categoryList = root.findViewById(R.id.category_list);
        sortSpinner = root.findViewById(R.id.sort_spinner);
        background = root.findViewById(R.id.background);
        mpaaRating = root.findViewById(R.id.mpaa_rating);
        favoriteIcon = root.findViewById(R.id.favorite_icon);
        infoContainer = root.findViewById(R.id.info_container);
        genreContainer = root.findViewById(R.id.genre_container);
        movieName = root.findViewById(R.id.movie_name);
        plot = root.findViewById(R.id.plot);
        genre = root.findViewById(R.id.genre);
        releaseYear = root.findViewById(R.id.release_year);
        detailText = root.findViewById(R.id.detail_text);
        duration = root.findViewById(R.id.duration);
        age = root.findViewById(R.id.age);
        rating = root.findViewById(R.id.rating);
        actors = root.findViewById(R.id.actors);
        director = root.findViewById(R.id.director);
        pageTitle = root.findViewById(R.id.page_title);
    }

    /**
     * When attachToParent is true and parent is non-null, LayoutInflater.inflate returns parent
     * rather than the layout's own root. In that case root and all lookups refer to the parent.
     */
    public static MoviesFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new MoviesFragmentBinding(inflater.inflate(R.layout.fragment_movies, parent, attachToParent));
    }

    /**
     * Returns the view passed to the constructor, which is the view the fragment should return
     * from onCreateView.
     */
    public View getRoot() {
        return root;
    }
}
