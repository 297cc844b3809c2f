/*
 * Plays one series episode at a time with Media3 ExoPlayer on a remote-driven screen, with a
 * control bar, a single-row episode strip and dialogs for resume, exit, tracks, resolution,
 * subtitles and info. onCreate loads the season's episodes from Realm in M3U mode or from
 * preferences otherwise, then hands the starting index to playEpisode. playEpisode either asks
 * whether to resume or calls startPlayback, which builds a fresh player each time. releasePlayer
 * is the teardown path: it rewrites the saved resume entry for the current resumeKey and nulls
 * exoPlayer, which onResume and the null guards depend on. Seeks and playback starts re-post
 * progressUpdater on handler.
 */
package prilarix.player.pages.series;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.datasource.DataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;

import app.ui.ActionHandler;
import app.ui.AudioTrackFragment;
import app.ui.ConfirmDialogFragment;
import app.ui.MovieInfoFragment;
import app.ui.SubtitleDialog;
import app.ui.SubtitleTrackFragment;

import com.google.gson.Gson;

import tasks.ControlsHideTask;
import tasks.DelayedSetupRunnable;
import app.livetv.ResumeKeyFilter;
import app.livetv.SeriesTrackSelectedListener;
import app.movies.ui.SeekKeyListener;
import app.player.adapters.EpisodeListAdapter;
import androidx.media3.ui.CaptionStyleCompat;
import v4.SubtitleDownloader;
import listeners.SubtitleCallback;
import listeners.SubtitleLinkCallback;
import androidx.media3.exoplayer.drm.DefaultDrmSessionManagerProvider;
import utils.MetadataHelper;
import utils.PlayerFactories;
import com.google.gson.reflect.TypeToken;
import androidx.media3.common.util.Util;

import prilarix.player.R;
import prilarix.player.base.CategoryLoader;
import prilarix.player.base.PipPlayerActivity;
import prilarix.player.base.helper.AppHelper;
import prilarix.player.base.helper.PreferenceHelper;
import prilarix.player.base.view.LiveHorizontalGridView;
import prilarix.player.models.EpisodeModel;
import prilarix.player.models.ResumeModel;
import prilarix.player.models.Season;
import prilarix.player.models.SubtitleLinkModel;
import prilarix.player.models.SubtitleModel;
import prilarix.player.models.TrackInfoObj;
import prilarix.player.models.WordModels;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class SeriesPlayerActivity extends PipPlayerActivity implements
        View.OnClickListener,
        View.OnFocusChangeListener, SeekBar.OnSeekBarChangeListener, SubtitleCallback, SubtitleLinkCallback {


    /**
     * Built in playEpisode as seriesName + seasonName + episodeTitle with no separator;
     * getSavedPosition looks it up and releasePlayer replaces the entry stored under it, so it
     * must still name the finishing episode when releasePlayer runs.
     */
    public String resumeKey;
    public PreferenceHelper prefs;

    public ImageButton backButton;
    public ImageButton playButton;
    public ImageButton nextButton;
    public ImageButton previousButton;
    public ImageButton audioButton;
    public ImageButton subtitleButton;
    public ImageButton forwardButton;
    public ImageButton rewindButton;
    public TextView nameText;
    public TextView seasonText;
    public ImageButton infoButton;
    public ImageButton resolutionButton;
    public TextView resolutionText;
    public LiveHorizontalGridView episodesGrid;
    public SeekBar seekBar;
    public TextView startTimeText;
    public TextView endTimeText;
    public ImageView rewindImage;
    public ImageView forwardImage;
    public ImageView streamImage;
    public TextView groupText;
    public TextView bitrateText;
    public TextView decoderText;
    public TextView drmText;
    public ViewSwitcher viewSwitcher;
    public ConfirmDialogFragment exitDialog;
    public MovieInfoFragment infoDialog;
    /**
     * Reset to 10 every time scheduleHideControls starts a new hide task.
     */
    public int controlsTimeout;
    public ControlsHideTask hideControlsTask;
    public static final int RESERVED_INDEX = 0;
    public WordModels words = new WordModels();
    public String episodeTitle = "";
    public String streamUrl = "";
    /**
     * Episodes of the current season; episodeIndex, focusedEpisodeIndex and the adapter's
     * focusedIndex all index into this list.
     */
    public List<EpisodeModel> episodes;
    public ConfirmDialogFragment resumeDialog;
    /**
     * Milliseconds. Loaded from the resume list in playEpisode, captured from the player just
     * before onPause or onStop release it, and passed back to startPlayback by onResume.
     */
    public long resumePosition = 0L;
    /**
     * True only when a player existed at release time, so onResume rebuilds playback once and not
     * after a first launch.
     */
    public boolean restartOnResume;
    public String seriesName = "";
    public String seasonName = "";
    public int seekOffsetBase = 0;
    /**
     * Added to the requested seconds and reset to zero after every seek in fastForward and rewind,
     * so each seek currently moves by its own seconds only.
     */
    public int seekAccumulator = 0;
    public int seasonPosition;
    public String tmdbId = "";
    public ImageView pipButton;
    public ConstraintLayout actionsLayout;
    /**
     * Compared with 0 and episodes.size() - 1 in dispatchKeyEvent to stop left and right presses
     * at the strip's ends.
     */
    public int focusedEpisodeIndex = 0;
    /**
     * Selected rows handed to the track dialogs; subtitleTrackIndex also preselects the external
     * subtitle list.
     */
    public int subtitleTrackIndex = 0;
    public int audioTrackIndex = 0;
    /**
     * Preselected row of the resolution dialog, starting at 1.
     */
    public int resolutionIndex = 1;
    public EpisodeListAdapter episodeAdapter;
    /**
     * Index of the playing episode in episodes, first taken from the "position" extra.
     */
    public int episodeIndex;
    /**
     * Created on the thread that builds the activity, so posted tasks run on the main thread.
     */
    public final Handler handler = new Handler();
    /**
     * Shown in the info dialog.
     */
    public String resolutionName = "1920x1080";
    public String infoPosterUrl = "";
    public String infoBackdropUrl = "";
    public String infoSubtitleText = "";
    /**
     * Copied into each resume entry that releasePlayer saves.
     */
    public String streamId = "";
    /**
     * Posted 100 ms after each playback start or seek; it is always removed first so only one copy
     * is queued.
     */
    public final DelayedSetupRunnable progressUpdater = new DelayedSetupRunnable(23, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_player);
        MetadataHelper.init(this);
        prefs = new PreferenceHelper(this, 0);
        words = AppHelper.getWordModels(this);
        actionsLayout = findViewById(R.id.ly_actions);
        aspectRatioLayout = findViewById(R.id.video_surface_frame);
        playerView = findViewById(R.id.player_view);
        // Embedded styles are ignored so the colours and size from preferences below govern the
        // player's own subtitle renderer.
        playerView.getSubtitleView().setApplyEmbeddedStyles(false);
        // A second subtitle surface used for subtitles loaded from a link in onSubtitleLinkLoaded;
        // it stays hidden until then and gets the same size and colours so switching surfaces
        // looks alike.
        subtitleView = findViewById(R.id.subtitle_view);
        subtitleView.setVisibility(View.GONE);

        // Foreground and background come from preferences; window colour 0 is transparent, edge
        // type 0 is no edge, and a null typeface keeps the default. Color.parseColor throws if a
        // stored colour string is not a valid colour.
        CaptionStyleCompat style = new CaptionStyleCompat(
                Color.parseColor(prefs.getSubtitleTextColor()),
                Color.parseColor(prefs.getSubtitleBackgroundColor()),
                0, 0, 0, null);

        playerView.getSubtitleView().setStyle(style);
        // Size is in points, from the same preference the external subtitle view uses.
        playerView.getSubtitleView().setFixedTextSize(TypedValue.COMPLEX_UNIT_PT, prefs.getSubtitleSize());

        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PT, prefs.getSubtitleSize());
        subtitleView.setBackgroundColor(Color.parseColor(prefs.getSubtitleBackgroundColor()));
        subtitleView.setTextColor(Color.parseColor(prefs.getSubtitleTextColor()));

        controlsLayout = findViewById(R.id.ly_control);
        backButton = findViewById(R.id.btn_back);
        previousButton = findViewById(R.id.btn_previous);
        rewindButton = findViewById(R.id.btn_rewind);
        playButton = findViewById(R.id.btn_play);
        forwardButton = findViewById(R.id.btn_forward);
        nextButton = findViewById(R.id.btn_next);
        subtitleButton = findViewById(R.id.btn_sub);
        ImageButton openSubButton = findViewById(R.id.btn_opensub);
        ImageButton subSettingButton = findViewById(R.id.btn_sub_setting);
        infoButton = findViewById(R.id.btn_info);
        audioButton = findViewById(R.id.btn_audio);
        resolutionButton = findViewById(R.id.btn_resolution);
        resolutionText = findViewById(R.id.txt_resolution);
        startTimeText = findViewById(R.id.txt_start_time);
        endTimeText = findViewById(R.id.txt_end_time);
        nameText = findViewById(R.id.txt_name);
        seasonText = findViewById(R.id.txt_season);
        rewindImage = findViewById(R.id.image_rewind);
        forwardImage = findViewById(R.id.image_forward);
        episodesGrid = findViewById(R.id.recycler_episodes);
        streamImage = findViewById(R.id.stream_image);
        groupText = findViewById(R.id.txt_group);
        bitrateText = findViewById(R.id.txt_bitrate);
        decoderText = findViewById(R.id.txt_decoder);
        drmText = findViewById(R.id.txt_drm);
        viewSwitcher = findViewById(R.id.view_switcher);
        seekBar = findViewById(R.id.seekBar);
        // The bar runs 0 to 100, so its progress is a percentage of the duration, which
        // onProgressChanged relies on.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setOnKeyListener(new SeekKeyListener(this, 2));
        pipButton = findViewById(R.id.btn_pip);
        pipButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        rewindButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        subtitleButton.setOnClickListener(this);
        openSubButton.setOnClickListener(this);
        subSettingButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);
        resolutionButton.setOnClickListener(this);
        backButton.setOnFocusChangeListener(this);
        rewindButton.setOnFocusChangeListener(this);
        playButton.setOnFocusChangeListener(this);
        forwardButton.setOnFocusChangeListener(this);
        subtitleButton.setOnFocusChangeListener(this);
        infoButton.setOnFocusChangeListener(this);
        audioButton.setOnFocusChangeListener(this);
        resolutionButton.setOnFocusChangeListener(this);
        nextButton.setOnFocusChangeListener(this);
        previousButton.setOnFocusChangeListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        // Missing extras give null strings; a null seriesName or seasonName is concatenated into
        // resumeKey as the text "null".
        streamId = getIntent().getStringExtra("stream_id");
        episodeIndex = getIntent().getIntExtra("position", 0);
        seasonPosition = getIntent().getIntExtra("season_pos", 0);
        seriesName = getIntent().getStringExtra("series_name");
        seasonName = getIntent().getStringExtra("season_name");
        tmdbId = getIntent().getStringExtra("tmdb_id");
        // In M3U mode episodes are read from Realm by series and season name; if none match, the
        // first season of the series is used, and get(0) throws when that series has no seasons.
        if (prefs.isM3u()) {
            PreferenceHelper helper = PreferenceHelper.getInstance(this);
            RealmQuery query = helper.realm.where(EpisodeModel.class);
            query.equalTo("series_name", seriesName);
            query.equalTo("season_name", seasonName);
            RealmResults results = query.findAll();
            // RealmResults are copied into a plain ArrayList so the adapter and index lookups work
            // on an ordinary list.
            ArrayList<EpisodeModel> episodeList = new ArrayList<>(results);
            episodes = episodeList;
            if (episodeList.isEmpty())
                episodes = PreferenceHelper.getInstance(this).getSeasons(seriesName).get(0).getEpisodeModels();

        } else {
            episodes = prefs.getEpisodes();
        }
        seasonText.setText(seasonName);

        ActionHandler presenter = new ActionHandler(8, this);
        EpisodeListAdapter adapter = new EpisodeListAdapter(0);
        adapter.context = this;
        // -1 means no episode is highlighted until the user moves down into the strip.
        adapter.focusedIndex = -1;
        adapter.presenter = presenter;
        episodeAdapter = adapter;
        adapter.episodes = episodes;
        adapter.season = seasonPosition;
        adapter.notifyDataSetChanged();
        // One row without wrap-around, so the strip's ends are hard stops that match the left and
        // right checks in dispatchKeyEvent.
        episodesGrid.setNumRows(1);
        episodesGrid.setLoop(false);
        episodesGrid.setPreserveFocusAfterLayout(true);
        episodesGrid.setAdapter(episodeAdapter);
        // Playback starts straight from onCreate; an empty episodes list makes playEpisode throw
        // on get.
        playEpisode(episodeIndex);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // On API 23 and below the player is released here; above 23 it is released in onStop
        // instead, so exactly one of the two runs and newer systems keep playing while the
        // activity is paused but still visible.
        if (Util.SDK_INT <= 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            // Both values must be read before releasePlayer sets exoPlayer to null; when no player
            // exists the previous resumePosition is kept.
            restartOnResume = exoPlayer != null;
            resumePosition = exoPlayer != null ? exoPlayer.getCurrentPosition() : resumePosition;
            releasePlayer();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            restartOnResume = exoPlayer != null;
            // Same capture-then-release order as in onPause.
            resumePosition = exoPlayer != null ? exoPlayer.getCurrentPosition() : resumePosition;
            releasePlayer();
        }
    }

    /** The player released when the activity left the screen is rebuilt on return, where it stopped. */
    @Override
    public final void onResume() {
        super.onResume();
        // onResume also runs right after onCreate; restartOnResume is false then, so no second
        // player is started.
        if (exoPlayer == null && restartOnResume) {
            restartOnResume = false;
            startPlayback(resumePosition, streamUrl);
        }
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled here; key-up events and unmatched keys go to the
        // default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                // Back closes things in order: the info dialog, then the control bar, then it asks
                // to stop playback. It is always consumed, so the activity never finishes directly
                // on Back.
                case KeyEvent.KEYCODE_BACK:
                    if (infoDialog != null && infoDialog.isVisible()) {
                        infoDialog.dismiss();
                        return true;
                    }
                    if (controlsLayout.getVisibility() == View.VISIBLE) {
                        hideControls();
                        return true;
                    } else {
                        showExitDialog();
                        return true;
                    }
                // Toggles play state and the play button icon the same way as the on-screen play
                // button.
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    if (exoPlayer != null) {
                        if (exoPlayer.getPlayWhenReady()) {
                            exoPlayer.setPlayWhenReady(false);
                            playButton.setImageResource(R.drawable.ic_play);
                        } else {
                            exoPlayer.setPlayWhenReady(true);
                            playButton.setImageResource(R.drawable.ic_pause);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // With the bar hidden, left seeks back 10 seconds and shows the rewind
                    // overlay. With the bar shown, it is consumed on the first episode or on the
                    // previous button so focus cannot leave; otherwise it moves focus normally.
                    if (controlsLayout.getVisibility() == View.GONE) {
                        rewind(10);
                        rewindImage.setVisibility(View.VISIBLE);
                    } else if ((episodesGrid.hasFocus() && focusedEpisodeIndex == 0) || previousButton.hasFocus()) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right is consumed on the next button or on the last episode of the strip;
                    // with the bar hidden it seeks forward 10 seconds and shows the forward
                    // overlay.
                    if ((controlsLayout.getVisibility() == View.VISIBLE && nextButton.hasFocus()) ||
                            (controlsLayout.getVisibility() == View.VISIBLE && episodesGrid.hasFocus() && focusedEpisodeIndex == episodes.size() - 1)) {
                        return true;
                    }
                    if (controlsLayout.getVisibility() == View.GONE) {
                        fastForward(10);
                        forwardImage.setVisibility(View.VISIBLE);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up walks back through the rows: seek bar to back button, playback row to
                    // seek bar, option row to the playback row by flipping the switcher back, and
                    // episode strip to the subtitle button.
                    if (controlsLayout.getVisibility() == View.VISIBLE && seekBar.hasFocus()) {
                        backButton.requestFocus();
                        return true;
                    }
                    if (controlsLayout.getVisibility() == View.VISIBLE && hasPlaybackButtonFocus()) {
                        seekBar.requestFocus();
                        return true;
                    }
                    if (controlsLayout.getVisibility() == View.VISIBLE && hasOptionButtonFocus()) {
                        viewSwitcher.showPrevious();
                        playButton.requestFocus();
                        return true;
                    }
                    if (controlsLayout.getVisibility() == View.VISIBLE && episodesGrid.hasFocus()) {
                        subtitleButton.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down first only reveals the bar; after that it walks back button, seek bar,
                    // playback row, option row via the switcher, then the episode strip.
                    if (controlsLayout.getVisibility() == View.GONE) {
                        showControls();
                        return true;
                    }
                    if (backButton.hasFocus()) {
                        seekBar.requestFocus();
                        return true;
                    }
                    if (seekBar.hasFocus()) {
                        playButton.requestFocus();
                        return true;
                    }
                    if (hasPlaybackButtonFocus()) {
                        viewSwitcher.showNext();
                        infoButton.requestFocus();
                        return true;
                    }
                    if (hasOptionButtonFocus()) {
                        // The strip becomes focusable only here; showControls clears this again so
                        // opening the bar cannot drop focus into the strip.
                        episodesGrid.setFocusable(true);
                        // Move the adapter's highlight to the playing episode and refresh both rows
                        EpisodeListAdapter adapter = episodeAdapter;
                        int previousSelection = adapter.focusedIndex;
                        adapter.focusedIndex = episodeIndex;
                        // Both the old and the new row are refreshed so the highlight moves
                        // instead of appearing twice.
                        adapter.notifyItemChanged(previousSelection);
                        adapter.notifyItemChanged(adapter.focusedIndex);
                        episodesGrid.requestFocus();
                        episodesGrid.setSelectedPosition(episodeIndex);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // Consumed so the press that reveals the bar does not also click whichever
                    // view has focus.
                    if (controlsLayout.getVisibility() == View.GONE) {
                        showControls();
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The strip is made unfocusable before play takes focus, and any pending hide task is removed
     * before a new one is scheduled so only one countdown is active.
     */
    public final void showControls() {
        controlsLayout.setVisibility(View.VISIBLE);
        episodesGrid.setFocusable(false);
        playButton.requestFocus();
        handler.removeCallbacks(hideControlsTask);
        scheduleHideControls();
    }

    /**
     * The new task is run at once on the calling thread rather than posted; its reference is kept
     * so removeCallbacks can cancel it later.
     */
    public final void scheduleHideControls() {
        controlsTimeout = 10;
        hideControlsTask = new ControlsHideTask(17, this);
        hideControlsTask.run();
    }

    public final void hideControls() {
        // If the option row is showing, the switcher is flipped back so the bar reopens on the
        // playback row.
        if (actionsLayout.getVisibility() == View.VISIBLE) {
            viewSwitcher.showPrevious();
        }
        controlsLayout.setVisibility(View.GONE);
    }

    /**
     * True when focus is in the playback row: previous, rewind, play, forward or next.
     */
    public final boolean hasPlaybackButtonFocus() {
        return previousButton.hasFocus() || rewindButton.hasFocus() || playButton.hasFocus() || forwardButton.hasFocus() || nextButton.hasFocus();
    }

    /**
     * True when focus is in the option row, which also holds the picture-in-picture button.
     */
    public final boolean hasOptionButtonFocus() {
        return infoButton.hasFocus() || audioButton.hasFocus() || subtitleButton.hasFocus() || resolutionButton.hasFocus() || pipButton.hasFocus();
    }

    public final void playEpisode(int position) {
        // Progress is reset so the bar does not show the previous episode's position.
        seekBar.setProgress(0);
        episodeTitle = episodes.get(position).getTitle();
        resumeKey = seriesName + seasonName + episodeTitle;
        nameText.setText(episodeTitle);
        groupText.setText(seriesName);
        String imgUrl;
        // The image is the stream icon in M3U mode or when the episode has no info, otherwise the
        // info's movie image.
        if (episodes.get(position).getInfo() != null) {
            imgUrl = prefs.isM3u() ? episodes.get(position).getStream_icon() :
                    episodes.get(position).getInfo().getMovie_image();
        } else {
            imgUrl = episodes.get(position).getStream_icon();
        }
        // Glide falls back to the placeholder on load failure, and the placeholder is loaded
        // directly when there is no URL.
        if (imgUrl != null && !imgUrl.isEmpty()) {
            com.bumptech.glide.Glide.with(this).load(imgUrl)
                    .error(R.drawable.media_placeholder).into(streamImage);
        } else {
            com.bumptech.glide.Glide.with(this)
                    .load(R.drawable.media_placeholder).error(R.drawable.media_placeholder)
                    .into(streamImage);
        }

        // M3U episodes carry their own URL; otherwise the URL is built from the server,
        // credentials, episode id and container extension in preferences.
        if (prefs.isM3u()) {
            streamUrl = episodes.get(position).getUrl();
        } else {
            streamUrl = AppHelper.buildStreamUrl(prefs.getServerUrl(), prefs.getUsername(), prefs.getPassword(), episodes.get(position).getId(), episodes.get(position).getContainer_extension());
        }

        // getSavedPosition returns 0 when nothing is saved, which selects the start-from-zero
        // branch below.
        resumePosition = getSavedPosition(resumeKey);

        // A saved position hides the bar and asks whether to resume; playback for this branch is
        // started by the dialog's listener, not here.
        if (resumePosition != 0L) {
            hideControls();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment prev = fm.findFragmentByTag("fragment_resume");
            // If a resume dialog is already attached it is removed and this call ends without
            // showing another one or starting playback.
            if (prev != null) {
                ft.remove(prev).commit();
                return;
            }
            resumeDialog = ConfirmDialogFragment.newInstance(
                    words.getResume(),
                    words.getResume_plyaback_from_ast_position(),
                    words.getStr_yes(), words.getNo());
            resumeDialog.listener = new DialogResultListener(this, 0);
            resumeDialog.show(fm, "fragment_resume");
        } else {
            // No saved position: the bar is shown and playback starts at 0.
            showControls();
            startPlayback(0L, streamUrl);
        }
    }

    public final void playNextEpisode() {
        // releasePlayer runs before playEpisode so the resume entry is saved under the finishing
        // episode's key, since playEpisode replaces resumeKey. At the last episode the activity
        // finishes.
        if (episodeIndex < episodes.size() - 1) {
            episodeIndex++;
            releasePlayer();
            playEpisode(episodeIndex);
        } else {
            releasePlayer();
            finish();
        }
    }

    public final void startPlayback(long startTime, String mediaUrl) {
        try {
            // A leftover player is released without saving a resume entry, unlike releasePlayer.
            if (exoPlayer != null) {
                exoPlayer.release();
            }

            // The MIME type is inferred from the URL; Util returns null for progressive files,
            // leaving the extractor to detect the container.
            String mimeType = Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(Uri.parse(mediaUrl)));
            MediaItem.Builder mediaItemBuilder = new MediaItem.Builder()
                    .setUri(Uri.parse(mediaUrl))
                    .setMediaMetadata(new MediaMetadata.Builder().setTitle("title").build())
                    .setMimeType(mimeType);
            MediaItem mediaItem = mediaItemBuilder.build();

            // With subtitles enabled in preferences, text tracks are on with the preferred
            // language; otherwise they are disabled until selectTrack turns them back on.
            TrackSelectionParameters trackSelectionParams = prefs.isSubtitleEnabled() ?
                    new TrackSelectionParameters.Builder(this)
                            .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
                            .setPreferredTextLanguage(prefs.getSubtitleLanguage())
                            .build() :
                    new TrackSelectionParameters.Builder(this)
                            .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
                            .build();

            ExoPlayer.Builder exoPlayerBuilder = new ExoPlayer.Builder(this);
            // Media requests and DRM license requests both use data sources built with the user
            // agent from preferences.
            DefaultDrmSessionManagerProvider drmProvider = new DefaultDrmSessionManagerProvider();
            drmProvider.setDrmHttpDataSourceFactory(PlayerFactories.buildSourceConfig(this, prefs.getUserAgent()));
            DataSource.Factory dataSourceFactory = PlayerFactories.dataSourceFactory(this, prefs.getUserAgent());
            DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(this);
            mediaSourceFactory.setDataSourceFactory(dataSourceFactory);
            mediaSourceFactory.setDrmSessionManagerProvider(drmProvider);

            exoPlayer = exoPlayerBuilder
                    .setMediaSourceFactory(mediaSourceFactory)
                    .setRenderersFactory(PlayerFactories.renderersFactory(this, true))
                    .build();
            exoPlayer.setTrackSelectionParameters(trackSelectionParams);
            exoPlayer.addListener(new PlayerListener(this));
            exoPlayer.addAnalyticsListener(new PlaybackAnalyticsListener(this));
            // The second argument lets the player manage audio focus itself.
            exoPlayer.setAudioAttributes(AudioAttributes.DEFAULT, true);
            exoPlayer.setPlayWhenReady(true);
            playerView.setPlayer(exoPlayer);
            exoPlayer.setMediaItem(mediaItem);
            exoPlayer.prepare();
            exoPlayer.play();

            // Seeking happens after prepare; a start time of 0 plays from the beginning without a
            // seek.
            if (startTime != 0L) {
                exoPlayer.seekTo(startTime);
            }

            handler.removeCallbacks(progressUpdater);
            handler.postDelayed(progressUpdater, 100L);
        } catch (Exception ignored) {
            Toast.makeText(this, words.getPlay_back_error(), Toast.LENGTH_LONG).show();
        }
    }

    public final void releasePlayer() {
        if (exoPlayer != null) {
            // The list is rewritten without the entries ResumeKeyFilter removes for this key,
            // whether or not a new entry is saved below.
            String filterName = resumeKey;
            List<ResumeModel> keptList = prefs.getResumeList();
            keptList.removeIf(new ResumeKeyFilter(filterName, 1));
            prefs.setResumeList(keptList);

            // Remember the position only after two minutes and when not near the end
            if (exoPlayer.getCurrentPosition() > 120000L && exoPlayer.getCurrentPosition() + 10000L < exoPlayer.getDuration()) {
                ResumeModel resumeItem = new ResumeModel();
                resumeItem.setStream_id(streamId);
                resumeItem.setName(resumeKey);
                resumeItem.setLast_position(exoPlayer.getCurrentPosition());
                // Percent watched, e.g. 1,800,000 ms of 3,600,000 ms gives 50.
                resumeItem.setPro((int) (exoPlayer.getCurrentPosition() * 100L / exoPlayer.getDuration()));
                List<ResumeModel> resumeList = prefs.getResumeList();
                // New entries go to the front, so the list is newest first.
                resumeList.add(0, resumeItem);
                prefs.setResumeList(resumeList);
            }
            exoPlayer.stop();
            exoPlayer.release();
            // Nulling the field is what onPause, onStop, onResume and the other null checks use to
            // tell there is no player.
            exoPlayer = null;
        }
    }

    public final void fastForward(int seconds) {
        if (exoPlayer != null) {
            long startTime = exoPlayer.getCurrentPosition();
            long endTime = exoPlayer.getDuration();
            seekAccumulator = seconds + seekAccumulator;
            // Example: at 60,000 ms, forwarding 10 seconds targets 70,000 ms; a target past the
            // duration is replaced by 10 ms before the end.
            long newPosition = startTime + (seekAccumulator * 1000L);
            if (endTime < newPosition) {
                exoPlayer.seekTo(endTime - 10L);
            } else {
                exoPlayer.seekTo(newPosition);
            }
            seekAccumulator = 0;
            handler.removeCallbacks(progressUpdater);
            handler.postDelayed(progressUpdater, 100L);
        }
    }

    public final void rewind(int seconds) {
        if (exoPlayer != null) {
            long startTime = exoPlayer.getCurrentPosition();
            seekAccumulator = seconds + seekAccumulator;
            long rewindTime = seekAccumulator * 1000L;
            // Example: at 25,000 ms, rewinding 10 seconds seeks to 15,000 ms; at 4,000 ms the
            // rewind exceeds the position, so it seeks to 1 ms.
            long newPosition = startTime - rewindTime;
            if (startTime < rewindTime) {
                exoPlayer.seekTo(1L);
            } else {
                exoPlayer.seekTo(newPosition);
            }
            seekAccumulator = 0;
            handler.removeCallbacks(progressUpdater);
            handler.postDelayed(progressUpdater, 100L);
        }
    }

    /**
     * Entry 0 is a synthetic default with group and track index -1; each real entry carries its
     * group index i and track index j, which selectTrack uses to build an override. A list size
     * above 1 therefore means at least one real track. exoPlayer must not be null.
     */
    public final ArrayList<TrackInfoObj> buildTrackList(int trackType) {
        Tracks tracks = exoPlayer.getCurrentTracks();
        ArrayList<TrackInfoObj> trackList = new ArrayList<>();
        // Audio lists use the alternate default label; any other track type uses the plain one.
        String label = trackType != C.TRACK_TYPE_AUDIO ?
                words.getStringDefault() :
                words.getStringDefaultAlt();
        trackList.add(new TrackInfoObj("default", label, "Default", -1, -1));
        for (int i = 0; i < tracks.getGroups().size(); i++) {
            Tracks.Group group = tracks.getGroups().get(i);
            if (group.getType() == trackType) {
                for (int j = 0; j < group.length; j++) {
                    Format format = group.getTrackFormat(j);
                    String language = format.language;
                    // The second argument is true only when listing text tracks.
                    String displayName = MetadataHelper.getLanguageName(language, trackType == C.TRACK_TYPE_TEXT);
                    String labelText = format.label;
                    trackList.add(new TrackInfoObj(language, displayName, labelText, i, j));
                }
            }
        }
        return trackList;
    }

    public final void showExitDialog() {
        // Acts as a toggle: if the exit dialog is already attached it is removed and no new one is
        // shown.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_exit");
        if (prev != null) {
            ft.remove(prev).commit();
            return;
        }
        exitDialog = ConfirmDialogFragment.newInstance(
                words.getStop_playback(),
                words.getPlayback_description(),
                words.getStr_yes(), words.getNo());
        exitDialog.listener = new DialogResultListener(this, 1);
        exitDialog.show(fm, "fragment_exit");
    }

    public final void showSubtitleDialog(ArrayList<SubtitleModel.DataModel> subtitleList) {
        // Row 0 is the added "Default" entry, so the dialog's rows are offset by one from
        // subtitleList.
        ArrayList<String> subtitleNames = new ArrayList<>();
        subtitleNames.add("Default");
        Iterator<SubtitleModel.DataModel> iterator = subtitleList.iterator();
        while (iterator.hasNext()) {
            SubtitleModel.DataModel model = iterator.next();
            subtitleNames.add(MetadataHelper.getLanguageName(model.getAttributesModel().getLanguage(), true));
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Shares the "fragment_subtitle" tag with showTrackDialog, so an open track or subtitle
        // dialog of either kind is closed instead of a second one opening.
        Fragment prev = fm.findFragmentByTag("fragment_subtitle");
        if (prev != null) {
            ft.remove(prev).commit();
            return;
        }
        SubtitleTrackFragment subtitleDialog = SubtitleTrackFragment.newInstance(
                this, subtitleNames, subtitleTrackIndex, true,
                new SubtitleChoiceListener(this, 10, subtitleList));
        subtitleDialog.show(fm, "fragment_subtitle");
    }

    public final void showTrackDialog(ArrayList<TrackInfoObj> trackList, boolean isSubtitle) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_subtitle");
        if (prev != null) {
            ft.remove(prev).commit();
            return;
        }
        SubtitleTrackFragment trackDialog = SubtitleTrackFragment.newInstance(
                this, MetadataHelper.getTrackNames(trackList),
                isSubtitle ? subtitleTrackIndex : audioTrackIndex,
                isSubtitle,
                new SeriesTrackSelectedListener(this, isSubtitle, trackList, 4));
        trackDialog.show(fm, "fragment_subtitle");
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {/* unused */}

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek; changes set by code arrive with fromUser false and are ignored.
        if (exoPlayer != null && fromUser) {
            seekBar.setProgress(progress);
            // Example: a 3,600,000 ms duration at progress 25 seeks to 900,000 ms.
            int seekTime = (int) ((exoPlayer.getDuration() * progress) / 100L);
            exoPlayer.seekTo((long) seekTime);
            startTimeText.setText(MetadataHelper.formatTime((long) seekTime, false, false));
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // The progress updater is paused during the final seek and posted again 100 ms later so it
        // cannot overwrite the bar mid-seek.
        if (exoPlayer != null && seekBar.getId() == R.id.seekBar) {
            handler.removeCallbacks(progressUpdater);
            long duration = exoPlayer.getDuration();
            int progress = seekBar.getProgress();
            int seekTime = MetadataHelper.progressToPosition(progress, duration);
            exoPlayer.seekTo((long) seekTime);
            startTimeText.setText(MetadataHelper.formatTime((long) seekTime, false, false));
            handler.postDelayed(progressUpdater, 100L);
        }
    }

    public final long getSavedPosition(String key) {
        List<ResumeModel> resumeList = prefs.getResumeList();
        // Names match case-insensitively and the first match wins, which is the newest entry since
        // releasePlayer inserts at the front. 0 means no saved position.
        for (int i = 0; i < resumeList.size(); i++) {
            if (resumeList.get(i).getName().equalsIgnoreCase(key)) {
                return resumeList.get(i).getLast_position();
            }
        }
        return 0L;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_opensub) {
            // The search needs tmdbId; the query adds the playing episode's season and episode
            // number, and this activity is set as the downloader's listener for the result.
            if (tmdbId != null && !tmdbId.isEmpty()) {
                SubtitleDownloader downloader = new SubtitleDownloader(2);
                downloader.download(
                        CategoryLoader.SUBTITLE_BASE_URL + tmdbId + "&season_number=" + episodes.get(episodeIndex).getSeason() + "&episode_number=" + episodes.get(episodeIndex).getEpisode_num(),
                        CategoryLoader.SUBTITLE_API_KEY);
                downloader.listener = this;
            } else {
                Context context = getApplicationContext();
                Toast.makeText(context, words.getNo_subtitle(), Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.btn_sub_setting) {
            // Toggle: an attached settings dialog is removed, otherwise a new one reports style
            // changes through SubtitleStyleCallback.
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment prev = fm.findFragmentByTag("fragment_subtitle_setting");
            if (prev != null) {
                ft.remove(prev).commit();
            } else {
                SubtitleStyleCallback callback = new SubtitleStyleCallback(this);
                SubtitleDialog settingsDialog = new SubtitleDialog();
                settingsDialog.context = this;
                settingsDialog.callback = callback;
                settingsDialog.show(fm, "fragment_subtitle_setting");
            }
        } else if (id == R.id.btn_next) {
            playNextEpisode();
        } else if (id == R.id.btn_previous) {
            // Previous stops at the first episode, while next finishes the activity after the
            // last.
            if (episodeIndex > 0) {
                --episodeIndex;
                releasePlayer();
                playEpisode(episodeIndex);
            }
        } else if (id == R.id.btn_rewind) {
            // The hide countdown restarts so the bar stays up while these buttons are pressed.
            handler.removeCallbacks(hideControlsTask);
            scheduleHideControls();
            rewind(10);
        } else if (id == R.id.btn_forward) {
            handler.removeCallbacks(hideControlsTask);
            scheduleHideControls();
            fastForward(10);
        } else if (id == R.id.btn_pip) {
            // Picture-in-picture exists only from API 26; pressing while already in that mode
            // finishes the activity.
            if (Build.VERSION.SDK_INT >= 26) {
                if (isInPictureInPictureMode()) {
                    finish();
                } else {
                    enterPictureInPicture();
                }
            }
        } else if (id == R.id.btn_play) {
            if (exoPlayer != null) {
                if (exoPlayer.getPlayWhenReady()) {
                    exoPlayer.setPlayWhenReady(false);
                    playButton.setImageResource(R.drawable.ic_play);
                } else {
                    exoPlayer.setPlayWhenReady(true);
                    playButton.setImageResource(R.drawable.ic_pause);
                }
            }
        } else if (id == R.id.btn_audio) {
            ArrayList<TrackInfoObj> audioTracks = buildTrackList(C.TRACK_TYPE_AUDIO);
            // The dialog opens only when a real track exists besides the default entry.
            if (audioTracks.size() > 1) {
                showTrackDialog(audioTracks, false);
            } else {
                Context context = getApplicationContext();
                Toast.makeText(context, words.getNo_audio(), Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.btn_sub) {
            ArrayList<TrackInfoObj> subtitleTracks = buildTrackList(C.TRACK_TYPE_TEXT);
            if (subtitleTracks.size() > 1) {
                showTrackDialog(subtitleTracks, true);
            } else {
                Context context = getApplicationContext();
                Toast.makeText(context, words.getNo_subtitle(), Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.btn_resolution) {
            // Requires a live player. The options list is shown in an AudioTrackFragment, and
            // ResolutionListener receives the choice.
            if (exoPlayer != null) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                Fragment prev = fm.findFragmentByTag("fragment_resolution");
                if (prev != null) {
                    ft.remove(prev).commit();
                } else {
                    ArrayList resolutions = MetadataHelper.getResolutionOptions(words.getFill(), words.getStringDefaultAlt());
                    int selectedIndex = resolutionIndex;
                    ResolutionListener resolutionCallback = new ResolutionListener(this);
                    AudioTrackFragment resolutionDialog = new AudioTrackFragment();
                    resolutionDialog.hostActivity = this;
                    resolutionDialog.tracks = resolutions;
                    resolutionDialog.selectedIndex = selectedIndex;
                    resolutionDialog.listener = resolutionCallback;
                    resolutionDialog.show(fm, "fragment_resolution");
                }
            }
        } else if (id == R.id.btn_info) {
            // Toggle: a visible info dialog is dismissed, otherwise it is built from the current
            // episode.
            if (infoDialog != null && infoDialog.isVisible()) {
                infoDialog.dismiss();
            } else {
                EpisodeModel episode = episodes.get(episodeIndex);
                String posterUrl;
                // Same poster choice as the image in playEpisode: stream icon in M3U mode or
                // without info, otherwise the movie image.
                if (prefs.isM3u()) {
                    posterUrl = episode.getStream_icon();
                } else if (episode.getInfo() != null) {
                    posterUrl = episode.getInfo().getMovie_image();
                } else {
                    posterUrl = episode.getStream_icon();
                }
                String title = episodeTitle;
                // The plot is empty when the episode has no info.
                String plot = episode.getInfo() != null ? episode.getInfo().getPlot() : "";
                String resolution = resolutionName;
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                Fragment prev = fm.findFragmentByTag("fragment_info");
                if (prev != null) {
                    ft.remove(prev).commit();
                } else {
                    infoDialog = MovieInfoFragment.newInstance(title, plot, posterUrl, resolution, infoSubtitleText, infoPosterUrl, infoBackdropUrl);
                    infoDialog.show(fm, "fragment_info");
                }
            }
        } else if (id == R.id.btn_back) {
            showExitDialog();
        }
    }

    public final void selectTrack(TrackInfoObj trackInfo, int trackType) {
        // A null track means the default choice: subtitles are turned off, while other types drop
        // their overrides so the player picks again.
        if (trackInfo == null) {
            if (trackType == C.TRACK_TYPE_TEXT) {
                exoPlayer.setTrackSelectionParameters(
                        exoPlayer.getTrackSelectionParameters().buildUpon()
                                .setTrackTypeDisabled(trackType, true)
                                .build());
            } else {
                exoPlayer.setTrackSelectionParameters(
                        exoPlayer.getTrackSelectionParameters().buildUpon()
                                .clearOverridesOfType(trackType)
                                .build());
            }
            return;
        }

        Tracks tracks = exoPlayer.getCurrentTracks();
        TrackSelectionParameters.Builder paramsBuilder = exoPlayer.getTrackSelectionParameters().buildUpon();

        // Choosing a subtitle track re-enables text tracks and moves display back from the
        // external subtitle view to the player's own.
        if (trackType == C.TRACK_TYPE_TEXT) {
            paramsBuilder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false);
            subtitleView.setVisibility(View.GONE);
            playerView.getSubtitleView().setVisibility(View.VISIBLE);
        }

        // getTrackIndex is the group index recorded by buildTrackList; the override is applied
        // only when that group still has the requested type.
        Tracks.Group group = tracks.getGroups().get(trackInfo.getTrackIndex());
        if (group.getType() == trackType) {
            paramsBuilder.setOverrideForType(
                    new TrackSelectionOverride(group.getMediaTrackGroup(), trackInfo.getFormatIndex())
            );
        }
        exoPlayer.setTrackSelectionParameters(paramsBuilder.build());
    }

    @Override
    public final void onSubtitlesLoaded(JSONObject response) {
        // A null response, an empty result and any parse error all end in the same no-subtitle
        // toast.
        if (response != null) {
            try {
                SubtitleModel subtitleResponse = new Gson().fromJson(response.toString(), TypeToken.get(SubtitleModel.class));
                if (!subtitleResponse.getDataModels().isEmpty()) {
                    // Converted into the list shape showSubtitleDialog expects before the dialog
                    // opens.
                    ArrayList<SubtitleModel.DataModel> subtitles = AppHelper.toSubtitleList(subtitleResponse.getDataModels());
                    showSubtitleDialog(subtitles);
                } else {
                    Context context = getApplicationContext();
                    Toast.makeText(context, words.getNo_subtitle(), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Context context = getApplicationContext();
                Toast.makeText(context, words.getNo_subtitle(), Toast.LENGTH_LONG).show();
            }
        } else {
            Context context = getApplicationContext();
            Toast.makeText(context, words.getNo_subtitle(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onSubtitleLinkLoaded(JSONObject response) {
        if (response != null) {
            SubtitleLinkModel linkModel = new Gson().fromJson(response.toString(), TypeToken.get(SubtitleLinkModel.class));
            // The link is used only while a player exists: the player's subtitle view is hidden
            // and the external view is shown, bound to the player and fed the link.
            if (exoPlayer != null) {
                playerView.getSubtitleView().setVisibility(View.GONE);
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setPlayer(exoPlayer);
                subtitleView.setSubSource(linkModel.getLink());
            }
        } else {
            Context context = getApplicationContext();
            Toast.makeText(context, words.getNo_subtitle(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Any wired control that gains focus restarts the hide countdown; losing focus changes
        // nothing.
        if (hasFocus) {
            handler.removeCallbacks(hideControlsTask);
            scheduleHideControls();
        }
    }
}
