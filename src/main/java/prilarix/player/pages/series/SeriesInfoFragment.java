/*
 * Shows one series from the name, id and category passed as arguments. onCreateView sets up a
 * four-column episode grid and calls loadContent, which either reads the seasons stored under the
 * name (M3U) or asks the server for the series info by id, handled by showInfo. Both routes end in
 * showSeasons, which builds the season labels and calls showEpisodes; that matches each episode
 * against the saved resume list to give the adapter its progress. seasons is the shared state that
 * showEpisodes, onEpisodeClicked and onResume index by seasonPosition.
 */
package prilarix.player.pages.series;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import api.ApiClient;
import app.delegate.TaggedDelegate;
import app.movies.ui.InfoCallback;
import app.player.adapters.EpisodeGridAdapter;
import prilarix.player.R;
import prilarix.player.base.BaseFragment;
import prilarix.player.base.CategoryLoader;
import prilarix.player.base.helper.AppHelper;
import prilarix.player.models.EpisodeModel;
import prilarix.player.models.InfoSerie;
import prilarix.player.models.ResumeModel;
import prilarix.player.models.Season;
import prilarix.player.models.SeriesModel;
import utils.MetadataHelper;

/**
 * The series info page (also called the series detail page): cover, plot and facts of one series,
 * its seasons and the chosen season's episodes with watch progress. An episode opens the TV or the
 * phone series player; the trailer button looks the trailer up (TaggedDelegate kind 8).
 */
public class SeriesInfoFragment extends BaseFragment {
    public String seriesName = "";
    /**
     * Used only for the server request in loadContent.
     */
    public String seriesId = "";
    public String categoryName = "";
    /**
     * Empty until showInfo finds an id; while empty, playTrailer shows "No Trailer" instead of
     * asking.
     */
    public String tmdbId = "";
    public List<Season> seasons = new ArrayList<>();
    /**
     * Kept across reloads of the seasons; showSeasons clamps it to the new list.
     */
    public int seasonPosition = 0;
    public int episodePosition = 0;
    public ImageView coverImage;
    public TextView nameText, detailsText, plotText;
    public ImageButton trailerButton;
    public LinearLayout seasonsRow;
    public RecyclerView episodesGrid;
    public EpisodeGridAdapter episodeAdapter;

    /**
     * Packs the three strings under the keys onCreate reads back with "" as default.
     */
    public static SeriesInfoFragment newInstance(String name, String seriesId, String categoryName, Object listType) {
        SeriesInfoFragment fragment = new SeriesInfoFragment();
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putString("series_id", seriesId);
        args.putString("category", categoryName);
        fragment.setArguments(args);
        return fragment;
    }

    /** Shows the info page of series in place of the current page (R.id.frameLayout), Back returns. */
    public static void open(FragmentManager fm, SeriesModel series) {
        // The series' own category name if it has one, else a lookup by its category id.
        String category = series.getCategory_name() != null ? series.getCategory_name() : MetadataHelper.getSeriesCategoryName(series.getCategory_id());
        fm.beginTransaction().replace(R.id.frameLayout, newInstance(series.getName(), series.getSeries_id(), category, null)).addToBackStack(null).commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if no arguments were set; newInstance always sets them.
        seriesName = requireArguments().getString("name", "");
        seriesId = requireArguments().getString("series_id", "");
        categoryName = requireArguments().getString("category", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_series_info, container, false);
        coverImage = view.findViewById(R.id.image_cover);
        nameText = view.findViewById(R.id.txt_name);
        detailsText = view.findViewById(R.id.txt_details);
        plotText = view.findViewById(R.id.txt_plot);
        trailerButton = view.findViewById(R.id.btn_trailer);
        seasonsRow = view.findViewById(R.id.seasons_row);
        episodesGrid = view.findViewById(R.id.recycler_episodes);
        episodesGrid.setLayoutManager(new GridLayoutManager(getContext(), 4));
        episodeAdapter = new EpisodeGridAdapter();
        episodeAdapter.context = getContext();
        episodeAdapter.seriesPresenter = this;
        episodeAdapter.focusedIndex = -1;
        episodesGrid.setAdapter(episodeAdapter);
        // Name and category show at once; showInfo later replaces the details line with the full
        // facts.
        nameText.setText(seriesName);
        detailsText.setText(categoryName);
        trailerButton.setOnClickListener(v -> playTrailer());
        loadContent();
        return view;
    }

    /** Xtream: the portal's series info; M3U: the seasons stored from the playlist. */
    @Override
    public void loadContent() {
        // The M3U route is synchronous: stored seasons go straight to showSeasons.
        if (preferenceHelper.isM3u()) {
            showSeasons(preferenceHelper.getSeasons(seriesName));
            return;
        }
        // Asynchronous: InfoCallback hands the response to showInfo, which may run after the
        // fragment has left its activity.
        ApiClient.create(preferenceHelper.getServerUrl()).getSeriesInfo(preferenceHelper.getUsername(), preferenceHelper.getPassword(), seriesId)
                .enqueue(new InfoCallback(this::showInfo, 1));
    }

    public void showInfo(Object result) {
        // On a null result or a detached fragment nothing changes, so seasons keeps its previous
        // content.
        if (result == null || getContext() == null) {
            return;
        }
        InfoSerie info = (InfoSerie) result;
        SeriesModel series = info.getInfo();
        if (series != null) {
            // A null id becomes "" so playTrailer's isEmpty check holds.
            tmdbId = series.getTmdb_id() == null ? "" : series.getTmdb_id();
            plotText.setText(series.getPlot());
            // Null parts become "" instead of the text "null": with genre "Drama" and release
            // date, rating and cast null, the line reads the category, two spaces, "Drama", six
            // spaces, then a line break.
            detailsText.setText(categoryName + "  " + nonNull(series.getGenre()) + "  " + nonNull(series.getReleaseDate()) + "  " + nonNull(series.getRating()) + "\n" + nonNull(series.getCast()));
            Glide.with(this).load(series.getStream_icon()).error(R.drawable.media_placeholder).into(coverImage);
        }
        List<Season> list = new ArrayList<>();
        // Episodes are looked up by the season number as text, e.g. season_number 2 reads key "2";
        // seasons with no or empty episode list are dropped, so every season passed on from here
        // has at least one episode.
        for (Season season : info.getSeasons() == null ? new ArrayList<Season>() : info.getSeasons()) {
            List<EpisodeModel> episodes = info.getEpisodes() == null ? null : info.getEpisodes().get(String.valueOf(season.getSeason_number()));
            if (episodes != null && !episodes.isEmpty()) {
                season.setEpisodeModels(episodes);
                list.add(season);
            }
        }
        showSeasons(list);
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    /** One focusable label per season; choosing one shows its episodes. */
    public void showSeasons(List<Season> list) {
        // Replaced before the labels are built, because each label's click reads seasons through
        // showEpisodes.
        seasons = list;
        seasonsRow.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            TextView label = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_season, seasonsRow, false);
            // A per-iteration copy of i, since the lambda needs an effectively final value.
            int position = i;
            label.setText(list.get(i).getName());
            label.setOnClickListener(v -> showEpisodes(position));
            seasonsRow.addView(label);
        }
        if (!list.isEmpty()) {
            // Reopens the last chosen season, clamped: seasonPosition 3 with two seasons shows
            // season 1. An empty list shows no labels and leaves the adapter as it was.
            showEpisodes(Math.min(seasonPosition, list.size() - 1));
        }
    }

    /** The episodes of the season at position, each with its saved progress in percent. */
    public void showEpisodes(int position) {
        seasonPosition = position;
        // Marks only the chosen label as selected.
        for (int i = 0; i < seasonsRow.getChildCount(); i++) {
            seasonsRow.getChildAt(i).setSelected(i == position);
        }
        Season season = seasons.get(position);
        List<ResumeModel> resumes = preferenceHelper.getResumeList();
        ArrayList<Integer> progress = new ArrayList<>();
        for (EpisodeModel episode : season.getEpisodeModels()) {
            int percent = 0;
            for (ResumeModel resume : resumes) {
                // The resume key is series name + season name + episode title, compared ignoring
                // case, e.g. "Show" + "Season 1" + "Pilot" matches "showseason 1pilot"; the first
                // match wins and no match gives 0.
                if (resume.getName().equalsIgnoreCase(seriesName + season.getName() + episode.getTitle())) {
                    percent = resume.getPro();
                    break;
                }
            }
            progress.add(percent);
        }
        // progress is index-aligned with the episode list, one percent value per episode.
        episodeAdapter.episodes = season.getEpisodeModels();
        episodeAdapter.season = position;
        episodeAdapter.progressList = progress;
        episodeAdapter.notifyDataSetChanged();
    }

    /** Plays the episode at position of the shown season in the player for this device. */
    public void onEpisodeClicked(int position) {
        episodePosition = position;
        Season season = seasons.get(seasonPosition);
        EpisodeModel episode = season.getEpisodeModels().get(position);
        // The whole season's episode list is saved before the player starts, alongside the resume
        // entry whose callback refreshes this season's progress.
        preferenceHelper.setEpisodes(season.getEpisodeModels());
        preferenceHelper.updateSeriesResume(seriesName, true, seasonPosition, position, () -> showEpisodes(seasonPosition));
        // TV devices get the TV player, others the phone player; both receive the same extras,
        // with position as the episode's index within the season.
        Intent intent = new Intent(getContext(), AppHelper.isTvDevice(getContext()) ? SeriesPlayerActivity.class : SeriesMobilePlayerActivity.class);
        intent.putExtra("stream_id", episode.getId());
        intent.putExtra("position", position);
        intent.putExtra("season_pos", seasonPosition);
        intent.putExtra("series_name", seriesName);
        intent.putExtra("season_name", season.getName());
        intent.putExtra("tmdb_id", tmdbId);
        startActivity(intent);
    }

    public void onEpisodeFocused(int position) {
        // Only records the focused episode; nothing is played.
        episodePosition = position;
    }

    /** Asks the movie database for the series' videos; TaggedDelegate opens the first as a trailer. */
    public void playTrailer() {
        if (tmdbId.isEmpty()) {
            Toast.makeText(getContext(), "No Trailer", Toast.LENGTH_SHORT).show();
            return;
        }
        // Requests the series' videos from the movie database with the stored id; TaggedDelegate
        // kind 8 receives the response.
        ApiClient.create(CategoryLoader.TMDB_URL).getSeriesVideos(tmdbId, CategoryLoader.TMDB_API_KEY).enqueue(new TaggedDelegate(8, this));
    }

    /** Back from a player: the progress of the shown season is read again. */
    @Override
    public void onResume() {
        super.onResume();
        // Guard: before any season is loaded, showEpisodes would index an empty list and throw.
        if (!seasons.isEmpty()) {
            showEpisodes(seasonPosition);
        }
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        // No key is consumed here, so the host's default handling applies.
        return false;
    }

    @Override
    public void refresh() {
        wordModels = AppHelper.getWordModels(getContext());
    }

    @Override
    public boolean isContentReady() {
        // Ready once at least one season is shown.
        return !seasons.isEmpty();
    }
}
