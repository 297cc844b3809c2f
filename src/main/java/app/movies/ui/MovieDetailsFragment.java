/*
 * Details page of one movie, created through newInstance with the movie's name, stream id,
 * category and host page. onCreateView binds the views and sets up the cast strip, then
 * loadContent reads the MovieModel from the Realm store by stream id. If the movie is found,
 * loadContent starts two asynchronous requests: the portal's VOD info, whose reply fills the text
 * and backdrop in onResult, and the cast list from the film database. Play, Trailer and the cast
 * request all rely on the movie field that loadContent sets. Play either starts
 * MoviePlayerActivity or sends a VIEW intent with the stream URL to an outside player.
 */
package app.movies.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import api.ApiClient;

import app.delegate.TaggedDelegate;
import app.player.adapters.CastAdapter;
import app.ui.ActionHandler;

import com.bumptech.glide.Glide;

import external.PlayerComponent;

import images.ImageLoader;

import prilarix.player.R;
import prilarix.player.base.BaseFragment;
import prilarix.player.base.CategoryLoader;
import prilarix.player.base.PageHost;
import prilarix.player.base.view.LiveHorizontalGridView;
import prilarix.player.models.CreditsResponse;
import prilarix.player.models.MovieInfo;
import prilarix.player.models.MovieInfoResponse;
import prilarix.player.models.MovieModel;
import prilarix.player.pages.MainActivity;
import prilarix.player.pages.movie.MoviePlayerActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tasks.ResultCallback;

import utils.MetadataHelper;

/**
 * Details page of one movie (opened from the movie grid, Home and Search): backdrop, poster and
 * the portal's info, Play (built-in or chosen outside player), Trailer, and the cast from the film
 * database, whose members open their credit page.
 */
public class MovieDetailsFragment extends BaseFragment implements ResultCallback {
    /**
     * Set only through newInstance; streamId is the key for the store lookup and is passed to the
     * built-in player.
     */
    public String name, streamId, category;
    /**
     * The focus listener on Play casts this to MainActivity, so the host must be that activity.
     */
    public PageHost mainActivity;
    public MovieModel movie;
    /**
     * When a launched page returns, focus goes back to the cast grid.
     */
    public ActivityResultLauncher<Intent> creditLauncher;
    public CastAdapter castAdapter;
    public View playButton, trailerButton;
    public ImageView backdrop, poster, favoriteIcon;
    public TextView nameView, categoryView, infoView, genreView, directorView, actorsView, plotView;
    public ProgressBar progressBar;
    public LiveHorizontalGridView castGrid;

    public static MovieDetailsFragment newInstance(String name, String streamId, String category, PageHost mainActivity) {
        MovieDetailsFragment fragment = new MovieDetailsFragment();
        fragment.name = name;
        fragment.streamId = streamId;
        fragment.category = category;
        fragment.mainActivity = mainActivity;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AndroidX only allows registerForActivityResult before the fragment is started, so
        // registration happens here in onCreate.
        creditLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> castGrid.requestFocus());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movie_details, container, false);
        backdrop = view.findViewById(R.id.backdrop);
        poster = view.findViewById(R.id.image_poster);
        favoriteIcon = view.findViewById(R.id.image_fav);
        nameView = view.findViewById(R.id.txt_name);
        categoryView = view.findViewById(R.id.txt_category);
        infoView = view.findViewById(R.id.txt_info);
        genreView = view.findViewById(R.id.txt_genre);
        directorView = view.findViewById(R.id.txt_director);
        actorsView = view.findViewById(R.id.txt_actors);
        plotView = view.findViewById(R.id.txt_plot);
        progressBar = view.findViewById(R.id.seekBar);
        playButton = view.findViewById(R.id.btn_play);
        trailerButton = view.findViewById(R.id.btn_trailer);
        castGrid = view.findViewById(R.id.cast_grid);
        castGrid.setNumRows(1);
        // The cast strip starts with an empty list; fetchCast fills it later.
        castAdapter = new CastAdapter(new ActionHandler(2, this));
        castGrid.setAdapter(castAdapter);
        playButton.setOnClickListener(v -> play());
        trailerButton.setOnClickListener(v -> showTrailer());
        // The host's leftKeyEnabled flag is true only while Play holds focus.
        playButton.setOnFocusChangeListener((v, hasFocus) -> ((MainActivity) mainActivity).leftKeyEnabled = hasFocus);
        nameView.setText(name);
        categoryView.setText(category);
        // loadContent runs after every view is bound, because it writes to the poster, favourite
        // icon and progress bar.
        loadContent();
        playButton.requestFocus();
        return view;
    }

    /** Reads the movie from the store again and asks the portal and the film database for its info and cast. */
    @Override
    public void loadContent() {
        // findFirst gives null when no movie has this stream id; the page then keeps only the name
        // and category, and no request is sent.
        movie = preferenceHelper.realm.where(MovieModel.class).equalTo("stream_id", streamId).findFirst();
        if (movie == null) {
            return;
        }
        ImageLoader.loadImage(getContext(), poster, movie.getStreamIcon(), R.drawable.media_placeholder, R.drawable.media_error_bg, 670, 1000, 40);
        favoriteIcon.setVisibility(movie.isIs_favorite() ? View.VISIBLE : View.GONE);
        progressBar.setProgress(movie.getPro());
        // A progress of 0 hides the bar, so the bar only shows for movies that have progress.
        progressBar.setVisibility(movie.getPro() == 0 ? View.GONE : View.VISIBLE);
        // The reply goes to a TaggedDelegate tagged 4 that holds this fragment.
        ApiClient.create(preferenceHelper.getServerUrl()).getVodInfo(preferenceHelper.getUsername(), preferenceHelper.getPassword(), streamId).enqueue(new TaggedDelegate(4, this));
        fetchCast();
    }

    /** The cast from the film database; like the portal info, a request that cannot be built counts as no answer. */
    public void fetchCast() {
        Callback<CreditsResponse> callback = new Callback<CreditsResponse>() {
            @Override
            public void onResponse(Call<CreditsResponse> call, Response<CreditsResponse> response) {
                // The cast list is replaced only when the reply succeeded and has a non-null cast
                // list; otherwise the strip keeps what it had.
                if (response.isSuccessful() && response.body() != null && response.body().getCast() != null) {
                    castAdapter.cast = response.body().getCast();
                    castAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<CreditsResponse> call, Throwable error) {
                Log.w("MovieDetails", "No cast for " + name, error);
            }
        };
        // Any exception while building or enqueueing the request goes to onFailure with a null
        // call, so it is only logged.
        try {
            ApiClient.create(CategoryLoader.TMDB_URL).getMovieCredits(movie.getTmdb_id(), CategoryLoader.TMDB_API_KEY).enqueue(callback);
        } catch (Exception e) {
            callback.onFailure(null, e);
        }
    }

    /** Looks up the trailer in the film database; the answer opens it in the video app (or says there is none). */
    public void showTrailer() {
        // The trailer reply goes to a TaggedDelegate tagged 6 that holds this fragment. A null
        // movie throws inside the try, so it ends in onFailure like any other request that cannot
        // be built.
        TaggedDelegate callback = new TaggedDelegate(6, this);
        try {
            ApiClient.create(CategoryLoader.TMDB_URL).getMovieVideos(movie.getTmdb_id(), CategoryLoader.TMDB_API_KEY).enqueue(callback);
        } catch (Exception e) {
            callback.onFailure(null, e);
        }
    }

    /** The portal's VOD info (or null): backdrop, year, duration, age, rating, genre, director, actors and plot. */
    @Override
    public void onResult(Object result) {
        MovieInfo info = result == null ? null : ((MovieInfoResponse) result).getInfo();
        // A missing reply or missing info changes nothing. A null context means the fragment is
        // detached, and Glide cannot load without a context.
        if (info == null || getContext() == null) {
            return;
        }
        // The first backdrop path is used when the list is non-empty; otherwise the large cover is
        // used.
        String image = info.getBackdropPath() != null && !info.getBackdropPath().isEmpty() ? info.getBackdropPath().get(0) : info.getCoverBig();
        Glide.with(getContext()).load(image).error(R.drawable.background_splash).into(backdrop);
        StringBuilder line = new StringBuilder();
        // The year is the text before the first dash: "2019-05-03" gives "2019". Null or empty
        // parts are skipped and the rest are joined with "  ·  ". For example, year 2019, no
        // duration, age "16" and rating "7.1" give "2019  ·  16  ·  7.1".
        for (String part : new String[]{info.getReleasedate() == null ? null : info.getReleasedate().split("-")[0], info.getDuration(), info.getAge(), info.getRating()}) {
            if (part != null && !part.isEmpty()) {
                line.append(line.length() == 0 ? "" : "  ·  ").append(part);
            }
        }
        infoView.setText(line);
        MoviesFragment.setTextOrHide(genreView, info.getGenre());
        MoviesFragment.setTextOrHide(directorView, info.getDirector());
        MoviesFragment.setTextOrHide(actorsView, info.getActors());
        MoviesFragment.setTextOrHide(plotView, info.getPlot());
    }

    /** Plays the movie in the built-in player, or in the chosen outside player (1 VLC, 2 MX Player) when it is installed; else offers to install it. */
    public void play() {
        if (movie == null) {
            return;
        }
        // Player index 0 means the built-in player, which gets only the stream id and reads the
        // movie again on its own side.
        int player = preferenceHelper.getPlayerIndex();
        if (player == 0) {
            startActivity(new Intent(getContext(), MoviePlayerActivity.class).putExtra("stream_id", streamId));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(MoviePlayerActivity.buildUrl(preferenceHelper, movie)), "video/*");
        intent.putExtra("title", movie.getName());
        // VLC is used only when it is installed; the intent is then tied to its package.
        if (player == 1 && MetadataHelper.getVlcApp(getContext()) != null) {
            intent.setPackage("org.videolan.vlc");
            startActivity(intent);
            return;
        }
        // This lookup also runs for index 1 when VLC is missing. In that case the index test below
        // fails and the dialog is shown.
        PlayerComponent app = MetadataHelper.getExternalPlayerApp(getContext());
        if (player == 2 && app != null) {
            intent.setClassName(app.packageName, app.className);
            startActivity(intent);
            return;
        }
        // Reached when the chosen outside player is not installed, or for any index other than 0,
        // 1 or 2.
        MoviesFragment.showExternalPlayerDialog(this, player);
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        // Returning false leaves every key to the default handling.
        return false;
    }

    @Override
    public void refresh() {
        // Only the title is reset; the info and cast are not requested again.
        nameView.setText(name);
    }

    @Override
    public boolean isContentReady() {
        // The page counts as ready when Play accepts focus.
        return playButton.requestFocus();
    }
}
