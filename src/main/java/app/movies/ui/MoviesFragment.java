/*
 * Runs the movie browsing page: a category list, a five-column movie grid, a sort spinner and a
 * detail panel with a backdrop and metadata. Categories are copied from MyApp.vodCategories by
 * refreshCachedMovies. The selected category, the search text and the "vod_order" preference then
 * drive an async Realm query in fetchMovies, and its DataCallback listener feeds the rows into
 * movieAdapter. onCreateView builds the views once and reuses the binding afterwards. onResume
 * rebuilds the categories when the VOD category count has changed and restores focus through
 * isContentReady. Movie details are fetched per stream from the API and drawn by bindMovieDetails.
 */
package app.movies.ui;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import api.ApiClient;

import app.delegate.TaggedDelegate;
import app.livetv.CategoryLoadCallback;
import app.player.adapters.CategoryAdapter;
import app.player.adapters.RealmVodAdapter;
import app.player.adapters.SortAdapter;
import app.ui.ActionHandler;

import bindings.MoviesFragmentBinding;

import callbacks.ReloadCallback;
import callbacks.VoidCallback;

import com.bumptech.glide.Glide;

import focus.FocusRunnable;

import handlers.FocusedItemListener;

import prilarix.player.R;
import prilarix.player.app.MyApp;
import prilarix.player.base.BaseFragment;
import prilarix.player.base.helper.AppHelper;
import prilarix.player.base.helper.PreferenceHelper;
import prilarix.player.models.CategoryModel;
import prilarix.player.models.MovieInfo;
import prilarix.player.models.MovieModel;
import prilarix.player.models.WordModels;
import prilarix.player.pages.MainActivity;

import io.realm.RealmResults;

import java.util.ArrayList;

import listeners.ExternalPlayerCancelListener;
import listeners.ExternalPlayerOkListener;

import tasks.DelayedSetupRunnable;
import tasks.ResultCallback;

import utils.MetadataHelper;

public class MoviesFragment extends BaseFragment {
    /**
     * Shared across instances. refreshCachedMovies points it at MyApp.vodCategories itself, not a
     * copy.
     */
    public static ArrayList cachedMovies = new ArrayList<>();
    /**
     * Holds its own copy of categories. refreshCachedMovies swaps in the new list and redraws it.
     */
    public CategoryAdapter categoryAdapter;
    /**
     * Created in onCreateView. DataCallback reads it on every query change and skips the adapter
     * while it is still null.
     */
    public RealmVodAdapter movieAdapter;
    public MainActivity mainActivity;
    public MoviesFragmentBinding binding;
    public Handler handler;
    /**
     * Indexed by focusedList (0 for the category list, 1 for the movie grid). A value of -1 means
     * no position is saved to restore.
     */
    public final int[] focusPositions = {-1, -1};
    /**
     * A copy of MyApp.vodCategories. selectedCategory indexes into it, so the two must change
     * together.
     */
    public ArrayList categories = new ArrayList<>();
    /**
     * Null until the first fetchMovies call with at least one category. After that it is the
     * latest async query, which may still be loading.
     */
    public RealmResults movies = null;
    public ArrayList sortOptions = new ArrayList<>();
    /**
     * fetchMovies reads categories.get(selectedCategory), so this index must stay below
     * categories.size().
     */
    public int selectedCategory = 0;
    /**
     * categoryPosition and moviePosition are the cursors used for ten-step paging in
     * handleKeyEvent. moviePosition also decides the row and column checks for D-pad moves.
     */
    public int categoryPosition = 0;
    public int moviePosition = 0;
    /**
     * Names the list whose saved position isContentReady restores: 0 for categories, 1 for movies,
     * -1 for none.
     */
    public int focusedList = -1;
    /**
     * Backdrop URLs for the current movie, filled by bindMovieDetails. The first entry is the one
     * shown.
     */
    public ArrayList backdrops = new ArrayList<>();
    public String lastQuery = "";
    public final String searchText;

    public MoviesFragment() {
        searchText = "";
    }

    /**
     * The category name comes from the model itself for M3U sources and from MetadataHelper by
     * category id otherwise. Adding the transaction to the back stack lets Back return to this
     * grid.
     */
    public static void openMovieDetails(BaseFragment fragment, MovieModel model) {
        MovieDetailsFragment details = MovieDetailsFragment.newInstance(model.getName(), model.getStream_id(),
                fragment.preferenceHelper.isM3u() ? model.getCategory_name() : MetadataHelper.getMovieCategoryName(model.getCategory_id()), (MainActivity) fragment.getActivity());
        FragmentManager fragmentManager = fragment.getParentFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frameLayout, details, null);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * TextUtils.isEmpty treats null like "", so a missing value hides the view instead of showing
     * empty text.
     */
    public static void setTextOrHide(TextView textView, String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    // Keeps the lists from taking focus while the page is not shown.
    @Override
    public final void onPause() {
        super.onPause();
        binding.movieGrid.setFocusable(false);
        binding.movieGrid.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        binding.categoryList.setFocusable(false);
        binding.categoryList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Categories are only rebuilt when the cached list and the VOD categories differ in size.
        if (cachedMovies.size() != MyApp.vodCategories.size()) {
            selectFirstNonEmptyCategory();
        }
        // Only the rows at positions 0 and 2 are redrawn, not the whole list.
        categoryAdapter.notifyItemChanged(0);
        categoryAdapter.notifyItemChanged(2);
        binding.movieGrid.setFocusable(true);
        // FOCUS_BEFORE_DESCENDANTS lets the lists take focus again.
        binding.movieGrid.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        binding.categoryList.setFocusable(true);
        binding.categoryList.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        // The boolean result is ignored here. The call only re-posts focus to the last focused
        // list, if one was saved.
        isContentReady();
    }

    // D-pad keys move focus between the lists; rewind and fast-forward page them by ten.
    @Override
    public final boolean handleKeyEvent(KeyEvent keyEvent) {
        // Only key-down is handled.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            // Any key other than the four D-pad arrows and rewind or fast-forward is left
            // unhandled by returning false.
            int keyCode = keyEvent.getKeyCode();
            if (keyCode != KeyEvent.KEYCODE_DPAD_UP) {
                if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT) {
                        if (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
                            if (keyCode != KeyEvent.KEYCODE_MEDIA_REWIND) {
                                if (keyCode != KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                                    return false;
                                }
                                if (binding.categoryList.hasFocus()) {
                                    int position = this.categoryPosition;
                                    // Paging forward needs at least 10 more items: with 30
                                    // categories, focus moves from 19 to 29 but not from 20.
                                    // Returning false also leaves the key to normal handling.
                                    if (position <= this.categories.size() - 11) {
                                        int next = this.categoryPosition + 10;
                                        this.categoryPosition = next;
                                        binding.categoryList.setSelectedPosition(next);
                                        return false;
                                    }
                                    return false;
                                } else if (binding.movieGrid.hasFocus()) {
                                    int position = this.moviePosition;
                                    if (position <= this.movies.size() - 11) {
                                        int next = this.moviePosition + 10;
                                        this.moviePosition = next;
                                        binding.movieGrid.setSelectedPosition(next);
                                        return false;
                                    }
                                    return false;
                                } else {
                                    return false;
                                }
                            } else if (binding.categoryList.hasFocus()) {
                                int position = this.categoryPosition;
                                // Paging back needs a position of 10 or more: 15 moves to 5 and
                                // 10 to 0, while 9 stays put.
                                if (position >= 10) {
                                    int previous = this.categoryPosition - 10;
                                    this.categoryPosition = previous;
                                    binding.categoryList.setSelectedPosition(previous);
                                    return false;
                                }
                                return false;
                            } else if (binding.movieGrid.hasFocus()) {
                                int position = this.moviePosition;
                                if (position >= 10) {
                                    int previous = this.moviePosition - 10;
                                    this.moviePosition = previous;
                                    binding.movieGrid.setSelectedPosition(previous);
                                    return false;
                                }
                                return false;
                            } else {
                                return false;
                            }
                        } else if (binding.categoryList.hasFocus()) {
                            // Right from the category list goes to the grid when it has items, and
                            // to the sort spinner when the grid is empty.
                            if (binding.movieGrid.getAdapter().getItemCount() > 0) {
                                binding.movieGrid.requestFocus();
                                return true;
                            }
                            binding.sortSpinner.requestFocus();
                            return true;
                        } else {
                            return false;
                        }
                    } else if ((binding.movieGrid.hasFocus() && this.moviePosition % 5 == 0) || binding.sortSpinner.hasFocus()) {
                        binding.categoryList.requestFocus();
                        return true;
                    } else {
                        return false;
                    }
                } else if (binding.sortSpinner.hasFocus()) {
                    binding.movieGrid.requestFocus();
                    return true;
                } else {
                    return false;
                }
            } else if (binding.movieGrid.hasFocus() && this.moviePosition < 5) {
                binding.sortSpinner.requestFocus();
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public final void loadContent() {
        loadMovies(null);
    }

    @Override
    public final boolean isContentReady() {
        // Returns false when nothing was saved, so callers can tell that focus was not restored.
        int list = this.focusedList;
        if (list == -1) {
            return false;
        }
        int position = this.focusPositions[list];
        if (position == -1) {
            return false;
        }
        View view = null;
        // Any list index other than 0 or 1 leaves view null. No focus is posted then, yet the
        // method still returns true.
        if (list != 0) {
            if (list == 1) {
                view = binding.movieGrid;
            }
        } else {
            view = binding.categoryList;
        }
        if (view != null) {
            // The 100 ms delay gives the list time to lay out before FocusRunnable moves focus to
            // the saved position.
            view.postDelayed(new FocusRunnable(this, view, position, 1), 100L);
            return true;
        }
        return true;
    }

    @Override
    public final void refresh() {
        // Must run before buildSortOptions and the dialogs, which read the wordModels stored here.
        // onCreateView keeps that order.
        WordModels models = this.wordModels = AppHelper.getWordModels(getContext());
        binding.pageTitle.setText(models.getMovies());
    }

    public final void fetchMovieInfo(String streamId, ResultCallback callback) {
        try {
            // The request runs asynchronously. InfoCallback mode 0 later hands the callback a
            // MovieInfoResponse, or null on any failure.
            ApiClient.create(this.preferenceHelper.getServerUrl()).getVodInfo(this.preferenceHelper.getUsername(), this.preferenceHelper.getPassword(), streamId).enqueue(new InfoCallback(callback, 0));
        } catch (Exception e) {
            // An exception while building or queueing the request gives the callback null right
            // away, on the calling thread.
            callback.onResult(null);
        }
    }

    public final void showFirstMovie() {
        // Movies not loaded (null) or an empty result reset the detail panel to the splash
        // background with blank fields.
        if (this.movies != null && !this.movies.isEmpty()) {
            // The paging cursor is reset along with the grid selection. FocusedItemListener then
            // receives the first movie's info.
            this.moviePosition = 0;
            fetchMovieInfo(((MovieModel) this.movies.get(0)).getStream_id(), new FocusedItemListener(5, this));
            binding.movieGrid.setSelectedPosition(0);
            return;
        }
        // Each detail field is blanked so nothing from an earlier movie stays visible.
        binding.background.setImageResource(R.drawable.background_splash);
        binding.infoContainer.setVisibility(View.GONE);
        binding.movieName.setText("");
        binding.plot.setText("");
        binding.genreContainer.setVisibility(View.GONE);
        binding.releaseYear.setText("");
        binding.detailText.setText("");
        binding.duration.setText("");
        binding.age.setText("");
        binding.rating.setText("");
        binding.actors.setText("");
        binding.director.setText("");
        binding.mpaaRating.setVisibility(View.GONE);
    }

    public static void showExternalPlayerDialog(BaseFragment fragment, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
        builder.setTitle(fragment.wordModels.getInstall_external_player());
        builder.setMessage(fragment.wordModels.getWant_external_player());
        // A non-cancelable dialog can only be closed with OK or Cancel. OK receives the position
        // of the item to play.
        builder.setCancelable(false);
        builder.setPositiveButton(fragment.wordModels.getOk(), new ExternalPlayerOkListener(fragment, position, 2));
        builder.setNegativeButton(fragment.wordModels.getCancel(), new ExternalPlayerCancelListener(2));
        builder.create().show();
    }

    public final void bindMovieDetails(MovieInfo movieInfo, MovieModel movieModel) {
        // Backdrop candidates are tried in order: every backdrop path, then the big cover, then
        // the movie image. Without info, the stream icon is used. For example, no backdrops and a
        // cover give a one-item list.
        ArrayList list = new ArrayList<>();
        if (movieInfo != null) {
            if (movieInfo.getBackdropPath() != null && !movieInfo.getBackdropPath().isEmpty()) {
                list.addAll(movieInfo.getBackdropPath());
            } else if (movieInfo.getCoverBig() != null && !movieInfo.getCoverBig().isEmpty()) {
                list.add(movieInfo.getCoverBig());
            } else if (movieInfo.getMovieImage() != null && !movieInfo.getMovieImage().isEmpty()) {
                list.add(movieInfo.getMovieImage());
            }
        } else {
            list.add(movieModel.getStreamIcon());
        }
        this.backdrops = list;
        // getContext() is null once the fragment is detached, and the image is then skipped.
        if (getContext() != null) {
            if (!list.isEmpty()) {
                Glide.with(getContext()).load((String) list.get(0)).into(binding.background);
            } else {
                // If no candidate image exists, the splash background is shown in place of a
                // backdrop.
                binding.background.setImageResource(R.drawable.background_splash);
            }
        }
        if (movieModel.isIs_favorite()) {
            binding.favoriteIcon.setVisibility(View.VISIBLE);
        } else {
            binding.favoriteIcon.setVisibility(View.GONE);
        }
        binding.infoContainer.setVisibility(View.VISIBLE);
        binding.movieName.setText(movieModel.getName());
        // Without info, only the background, favourite icon and name are shown; the other fields
        // are cleared so no earlier movie's details stay under the new name.
        if (movieInfo == null) {
            binding.genreContainer.setVisibility(View.GONE);
            for (TextView field : new TextView[]{binding.plot, binding.releaseYear, binding.duration, binding.age, binding.rating, binding.actors, binding.director}) {
                field.setText("");
            }
            binding.mpaaRating.setVisibility(View.GONE);
            return;
        }
        binding.plot.setText(movieInfo.getPlot());
        if (movieInfo.getGenre().isEmpty()) {
            binding.genreContainer.setVisibility(View.GONE);
        } else {
            binding.genreContainer.setVisibility(View.VISIBLE);
            binding.genre.setText(movieInfo.getGenre());
        }
        // The year is the text before the first "-". For example, "2019-05-01" gives "2019", and
        // null gives "".
        binding.releaseYear.setText((movieInfo.getReleasedate() == null || movieInfo.getReleasedate().split("-")[0].isEmpty()) ? "" : movieInfo.getReleasedate().split("-")[0]);
        String[] parts = new String[0];
        if (movieInfo.getDuration() != null) {
            parts = movieInfo.getDuration().split(":");
        }
        // A duration of three or more parts is read as hours and minutes, dropping the seconds:
        // "01:45:30" gives "1h 45m". A value like "105 min" has one part and is shown as is.
        if (parts.length > 2) {
            int hours = Integer.parseInt(parts[0]);
            int minutes = Integer.parseInt(parts[1]);
            setTextOrHide(binding.duration, hours + "h " + minutes + "m");
        } else {
            setTextOrHide(binding.duration, movieInfo.getDuration());
        }
        setTextOrHide(binding.age, movieInfo.getAge());
        setTextOrHide(binding.rating, String.valueOf(movieInfo.getRating()));
        setTextOrHide(binding.actors, movieInfo.getActors());
        setTextOrHide(binding.director, movieInfo.getDirector());
        if (movieInfo.getRatingMpaa() == null) {
            binding.mpaaRating.setVisibility(View.GONE);
        } else {
            // The rating text is mapped to a drawable by MetadataHelper.ratingIcon.
            binding.mpaaRating.setImageResource(MetadataHelper.ratingIcon(movieInfo.getRatingMpaa()));
            binding.mpaaRating.setVisibility(View.VISIBLE);
        }
    }

    public final void refreshCachedMovies() {
        // cachedMovies shares this list itself, while categories gets a copy. onResume compares
        // their sizes to detect a changed category set.
        ArrayList recent = MyApp.vodCategories;
        cachedMovies = recent;
        ArrayList list = this.categories = new ArrayList<>(recent);
        CategoryAdapter categoryAdapter = this.categoryAdapter;
        // During the first onCreateView the adapter does not exist yet. The copied list is then
        // handed over when the adapter is created.
        if (categoryAdapter != null) {
            categoryAdapter.categories = list;
            categoryAdapter.notifyDataSetChanged();
        }
    }

    public final void loadMovies(VoidCallback callback) {
        // CategoryLoadCallback mode 2 wraps the optional callback and becomes the completion
        // DataCallback runs after the first results arrive.
        fetchMovies(new CategoryLoadCallback(this, 2, callback));
    }

    public final void fetchMovies(CategoryLoadCallback callback) {
        // The query helper comes from the singleton for this context, but the sort order and M3U
        // flag are read from this fragment's own preferenceHelper.
        PreferenceHelper helper = PreferenceHelper.getInstance(getContext());
        // With no categories yet there is nothing to query, and movies stays as it was.
        if (this.categories.isEmpty()) return;
        // The sort order comes from "vod_order" with a default of 1. findAllAsync returns right
        // away, and the rows arrive later through the listener added below.
        this.movies = helper.queryMovies((CategoryModel) this.categories.get(this.selectedCategory), this.searchText, this.preferenceHelper.isM3u(), this.preferenceHelper.preferences.getInt("vod_order", 1)).findAllAsync();
        // Each call starts a new query and attaches a new DataCallback. That listener is what
        // hands the rows to movieAdapter.
        this.movies.addChangeListener(new DataCallback(this, callback, 0));
    }

    public final void selectFirstNonEmptyCategory() {
        refreshCachedMovies();
        if (!this.categories.isEmpty()) {
            // The scan starts at index 1, so index 0 is never picked here. If indexes 1 onward all
            // have no movies, selectedCategory keeps its previous value. Counts of 0, 0, 7 at
            // indexes 1 to 3 select 3.
            for (int i = 1; i < this.categories.size(); i++) {
                // Each count is a synchronous query with an empty search and order 0, run once per
                // category until a match is found.
                if (PreferenceHelper.getInstance(getContext()).queryMovies((CategoryModel) this.categories.get(i), "", this.preferenceHelper.isM3u(), 0).count() > 0L) {
                    this.selectedCategory = i;
                    break;
                }
            }
        }
        loadMovies(null);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        BaseBundle args = getArguments();
        if (args != null) {
            // The "tag" argument, when present, becomes the fragment title.
            this.title = args.getString("tag");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MoviesFragmentBinding existing = this.binding;
        // A fragment returning from the back stack reuses its existing views and adapters and
        // skips all setup below.
        if (existing != null) {
            return existing.getRoot();
        }
        this.binding = MoviesFragmentBinding.inflate(inflater, container, false);
        refresh();
        // TV devices set columns, looping and focus keeping on the lists directly. Other devices
        // get RecyclerView layout managers, with five grid columns either way.
        if (AppHelper.isTvDevice(getContext())) {
            binding.categoryList.setNumColumns(1);
            binding.categoryList.setLoop(false);
            binding.categoryList.setPreserveFocusAfterLayout(true);
            binding.movieGrid.setNumColumns(5);
            binding.movieGrid.setLoop(false);
            binding.movieGrid.setPreserveFocusAfterLayout(true);
        } else {
            binding.categoryList.setLayoutManager(new LinearLayoutManager(getContext()));
            binding.movieGrid.setLayoutManager(new GridLayoutManager(getContext(), 5));
        }
        // This runs before the adapters exist, so categories and selectedCategory are ready for
        // the CategoryAdapter built next.
        selectFirstNonEmptyCategory();
        this.categoryAdapter = new CategoryAdapter(getContext(), this.categories, this.selectedCategory, this.preferenceHelper.isM3u(), true, new ActionHandler(3, this));
        binding.categoryList.setAdapter(this.categoryAdapter);
        binding.categoryList.setSelectedPosition(this.selectedCategory);
        binding.categoryList.requestFocus();
        Context context = getContext();
        // Built with whatever movies holds now: null or a query still loading. DataCallback swaps
        // in the real rows once they arrive.
        RealmVodAdapter realmVodAdapter = new RealmVodAdapter(this.movies, 1);
        realmVodAdapter.focusedPosition = -1;
        realmVodAdapter.context = context;
        this.movieAdapter = realmVodAdapter;
        realmVodAdapter.presenter = new TaggedDelegate(5, this);
        binding.movieGrid.setAdapter(realmVodAdapter);
        this.sortOptions = AppHelper.buildSortOptions(this.wordModels);
        Context sortContext = getContext();
        ArrayList options = this.sortOptions;
        SortAdapter sortAdapter = new SortAdapter(sortContext, options);
        binding.sortSpinner.setAdapter(sortAdapter);
        // The spinner starts at the stored order. SpinnerSelectionListener reloads only when the
        // picked position differs from the stored one, so this initial selection causes no reload.
        binding.sortSpinner.setSelection(this.preferenceHelper.preferences.getInt("vod_order", 1));
        binding.sortSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(0, this));
        Handler handler = new Handler(Looper.getMainLooper());
        this.handler = handler;
        // Posting to the main looper runs DelayedSetupRunnable after this method returns and the
        // view is attached.
        handler.post(new DelayedSetupRunnable(15, this));
        return binding.getRoot();
    }
}
