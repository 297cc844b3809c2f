/*
 * Plays the episodes of one series season in a full-screen ExoPlayer with touch controls, resume
 * prompts and subtitle and audio track choice. onCreate reads the series, season and episode from
 * the intent and loads the episode list, from Realm in M3U mode and from preferences otherwise. It
 * then calls playEpisode, which builds the stream URL and either asks whether to resume a saved
 * position or calls startPlayback, which replaces the player with a freshly built one. onStop
 * saves the position to the preference resume list and releases the player, and onResume rebuilds
 * it from that position. Subtitles come either from the stream's own text tracks, chosen through
 * getTrackList and selectTrack, or from an online search whose callbacks switch display to a
 * separate subtitle view.
 */
package prilarix.player.pages.series;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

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
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;

import app.ui.EpisodeFragment;
import app.ui.ConfirmDialogFragment;
import app.ui.MovieInfoFragment;
import app.ui.SubtitleDialog;
import app.ui.SubtitleTrackFragment;

import tasks.ControlsHideTask;
import tasks.DelayedSetupRunnable;

import prilarix.player.R;
import prilarix.player.base.CategoryLoader;
import prilarix.player.base.PipPlayerActivity;
import prilarix.player.base.helper.AppHelper;
import prilarix.player.base.helper.PreferenceHelper;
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

import androidx.media3.common.util.Util;

import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import v4.SubtitleDownloader;
import listeners.SubtitleCallback;
import listeners.SubtitleLinkCallback;
import app.livetv.SeriesTrackSelectedListener;
import androidx.media3.exoplayer.drm.DefaultDrmSessionManagerProvider;
import androidx.media3.ui.CaptionStyleCompat;
import utils.MetadataHelper;
import utils.PlayerFactories;

/**
 * Acts as the click listener for its own buttons, the change listener for its three seek bars, and
 * the callback target for subtitle searches and subtitle link lookups.
 */
public class SeriesMobilePlayerActivity extends PipPlayerActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, SubtitleCallback, SubtitleLinkCallback {

    /**
     * Fallback for both the "position" and "season_pos" intent extras.
     */
    public static final int DEFAULT_POSITION = 0;

    /**
     * Replaced with a new instance on each startControlsTimer call, so removeCallbacks only
     * cancels the latest one.
     */
    public ControlsHideTask controlsHideTask;
    public ImageButton backButton, rewindButton, playButton, forwardButton, subtitleButton, infoButton, audioButton, resolutionButton, downButton;
    public View clickView;
    public TextView startTimeView, endTimeView, nameView;
    public SeekBar seekBar, brightSeekBar, volumeSeekBar;
    /**
     * Set back to 10 on every startControlsTimer call.
     */
    public int hideDelay;
    public PreferenceHelper preferences;

    /**
     * resumeKey is the series, season and episode title joined with no separator, and it names
     * this episode's entry in the resume list.
     */
    public String streamUrl, resumeKey, episodeTitle, seriesName, seasonName;

    /**
     * Raw list of EpisodeModel entries, indexed by episodePosition.
     */
    public List episodes;
    public int episodePosition, seasonPosition;

    public int pendingSeek = 0;
    /**
     * Gets 10 added before each rewind or forward and is reset to 0 right after the seek, so every
     * press moves exactly 10 seconds.
     */
    public int seekAccumulator = 0;
    /**
     * Stays true for the life of this activity, so the write-settings screen opens at most once.
     */
    public boolean writeSettingsRequested = false;

    /**
     * Created while the activity is constructed, so the controls and setup tasks it posts run on
     * the main looper.
     */
    public final Handler handler = new Handler();
    /**
     * Stream volume of STREAM_MUSIC at creation, used only to place the volume bar.
     */
    public int initialVolume;
    /**
     * In milliseconds. playEpisode fills it from the resume list, savePlaybackState from the
     * player, and onResume passes it to startPlayback.
     */
    public long resumePosition = 0;
    /**
     * Set by onStop only when a player existed, and cleared by onResume once playback is rebuilt.
     */
    public boolean restartOnResume;
    public WordModels words = new WordModels();

    /**
     * Preselected rows for the subtitle and audio dialogs, both starting at the "Default" row 0.
     */
    public int subtitleSelectedIndex = 0;
    public int audioSelectedIndex = 0;

    public AudioManager audioManager;
    public EpisodeFragment episodeFragment;
    public MovieInfoFragment infoFragment;
    public ConfirmDialogFragment exitDialog;
    public ConfirmDialogFragment resumeDialog;

    /**
     * Shown by the info dialog. resolution starts as "1920x1080" and the other details start
     * empty.
     */
    public String tmdbId = "", streamId = "", resolution = "1920x1080", ratingInfo = "", extraDetails = "", sizeInfo = "";
    /**
     * Posted 100 ms after each playback start or seek, and removed first so that only one copy is
     * pending.
     */
    public final DelayedSetupRunnable setupRunnable = new DelayedSetupRunnable(22, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_mobile_player);
        MetadataHelper.init(this);
        preferences = new PreferenceHelper(this, 0);
        words = AppHelper.getWordModels(this);
        aspectRatioLayout = findViewById(R.id.video_surface_frame);
        playerView = findViewById(R.id.player_view);
        // Embedded styles are ignored so that the colour and size preferences set below decide how
        // the player's subtitles look.
        playerView.getSubtitleView().setApplyEmbeddedStyles(false);
        // Second subtitle view fed by a downloaded subtitle link. It stays hidden until
        // onSubtitleLinkLoaded shows it.
        subtitleView = findViewById(R.id.subtitle_view);
        subtitleView.setVisibility(View.GONE);
        // Color.parseColor throws IllegalArgumentException if a stored colour string cannot be
        // parsed, which would end onCreate here.
        CaptionStyleCompat style = new CaptionStyleCompat(Color.parseColor(preferences.getSubtitleTextColor()), Color.parseColor(preferences.getSubtitleBackgroundColor()), 0, 0, 0, null);
        playerView.getSubtitleView().setStyle(style);
        playerView.getSubtitleView().setFixedTextSize(TypedValue.COMPLEX_UNIT_PT, preferences.getSubtitleSize());
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PT, preferences.getSubtitleSize());
        subtitleView.setBackgroundColor(Color.parseColor(preferences.getSubtitleBackgroundColor()));
        subtitleView.setTextColor(Color.parseColor(preferences.getSubtitleTextColor()));
        controlsLayout = findViewById(R.id.ly_control);
        backButton = findViewById(R.id.btn_back);
        rewindButton = findViewById(R.id.btn_rewind);
        playButton = findViewById(R.id.btn_play);
        forwardButton = findViewById(R.id.btn_forward);
        subtitleButton = findViewById(R.id.btn_sub);
        ImageButton downloadButton = findViewById(R.id.btn_opensub);
        ImageButton subSettingButton = findViewById(R.id.btn_sub_setting);
        infoButton = findViewById(R.id.btn_info);
        audioButton = findViewById(R.id.btn_audio);
        resolutionButton = findViewById(R.id.btn_resolution);
        downButton = findViewById(R.id.btn_down);
        startTimeView = findViewById(R.id.txt_start_time);
        endTimeView = findViewById(R.id.txt_end_time);
        nameView = findViewById(R.id.txt_name);
        seekBar = findViewById(R.id.seekBar);
        // The playback bar works in percent of the duration, from 0 to 100.
        seekBar.setMax(100);
        ImageView pipButton = findViewById(R.id.btn_pip);
        pipButton.setOnClickListener(new ActivityClickListener(this, 0));
        seekBar.setOnSeekBarChangeListener(this);
        backButton.setOnClickListener(this);
        rewindButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        subtitleButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        subSettingButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);
        downButton.setOnClickListener(this);
        resolutionButton.setOnClickListener(this);
        clickView = findViewById(R.id.view_click);
        clickView.setOnClickListener(new ActivityClickListener(this, 1));
        playerView.getVideoSurfaceView().setOnClickListener(new ActivityClickListener(this, 2));
        volumeSeekBar = findViewById(R.id.volume_seekbar);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        volumeSeekBar.setMax(100);
        initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Maps the stream volume onto the 0 to 100 bar, for example 7 of a maximum of 15 gives
        // 0.466 and a progress of 46.
        float volumeFraction = (float) initialVolume / maxVolume;
        int targetVolumeProgress = (int) (volumeFraction * 100);
        volumeSeekBar.setProgress(targetVolumeProgress);
        brightSeekBar = findViewById(R.id.bright_seekbar);
        // Matches the system brightness range of 0 to 255. If the setting cannot be read, the bar
        // starts at 0.
        brightSeekBar.setMax(255);
        int currentBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
        brightSeekBar.setProgress(currentBrightness);
        brightSeekBar.setOnSeekBarChangeListener(this);
        streamId = getIntent().getStringExtra("stream_id");
        episodePosition = getIntent().getIntExtra("position", DEFAULT_POSITION);
        seasonPosition = getIntent().getIntExtra("season_pos", DEFAULT_POSITION);
        seriesName = getIntent().getStringExtra("series_name");
        seasonName = getIntent().getStringExtra("season_name");
        tmdbId = getIntent().getStringExtra("tmdb_id");
        // In M3U mode the episodes are all stored Realm episodes whose series_name and season_name
        // equal the intent's values.
        if (preferences.isM3u()) {
            PreferenceHelper helper = PreferenceHelper.getInstance(this);
            RealmQuery query = helper.realm.where(EpisodeModel.class);
            query.equalTo("series_name", seriesName);
            query.equalTo("season_name", seasonName);
            RealmResults results = query.findAll();
            ArrayList list = new ArrayList<>(results);
            episodes = list;
            // Fall back to the first stored season when no episode matches this season
            if (list.isEmpty()) {
                episodes = PreferenceHelper.getInstance(this).getSeasons(seriesName).get(0).getEpisodeModels();
            }
        } else {
            // Otherwise the episode list is whatever preferences currently hold.
            episodes = preferences.getEpisodes();
        }
        // Starts with the episode index passed in the intent, with no range check against the
        // loaded list.
        playEpisode(episodePosition);
    }

    /**
     * Consumes only the down event of the back key, so the hardware back key does not end
     * playback. The on-screen back button's confirm dialog is the way out.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Sets up episode index and decides between resuming and starting over. The title, key, URL
     * and resume position are derived first, because the resume dialog's callback and later saves
     * read them from fields.
     */
    public final void playEpisode(int index) {
        seekBar.setProgress(0);
        episodeTitle = ((EpisodeModel) episodes.get(index)).getTitle();
        // For example, series "Show", season "Season 1" and episode "Pilot" give the key
        // "ShowSeason 1Pilot".
        resumeKey = seriesName + seasonName + episodeTitle;
        nameView.setText(episodeTitle);
        if (preferences.isM3u()) {
            streamUrl = ((EpisodeModel) episodes.get(index)).getUrl();
        } else {
            // Outside M3U mode the URL is assembled from the saved server, username and password
            // together with the episode id and container extension.
            streamUrl = AppHelper.buildStreamUrl(preferences.getServerUrl(), preferences.getUsername(), preferences.getPassword(), ((EpisodeModel) episodes.get(index)).getId(), ((EpisodeModel) episodes.get(index)).getContainer_extension());
        }
        resumePosition = getResumePosition(resumeKey);
        // A non-zero saved position hides the controls and leaves starting playback to the answer
        // in the resume dialog, handled by DialogCallback mode 0.
        if (resumePosition != 0) {
            controlsLayout.setVisibility(View.GONE);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            Fragment existingFragment = fm.findFragmentByTag("fragment_resume");
            // If a resume dialog is already attached, this call only removes it and starts
            // nothing.
            if (existingFragment != null) {
                transaction.remove(existingFragment).commit();
            } else {
                resumeDialog = ConfirmDialogFragment.newInstance(words.getResume(), words.getResume_plyaback_from_ast_position(), words.getStr_yes(), words.getNo());
                resumeDialog.listener = new DialogCallback(this, 0);
                resumeDialog.show(fm, "fragment_resume");
            }
        } else {
            // With no saved position, playback starts at 0, and the controls are shown and given a
            // fresh hide timer.
            controlsLayout.setVisibility(View.VISIBLE);
            playButton.requestFocus();
            startPlayback(0, streamUrl);
            handler.removeCallbacks(controlsHideTask);
            startControlsTimer();
        }
    }

    /**
     * Builds a brand-new ExoPlayer for every start and releases the previous one first, so only
     * one player ever decodes. seekPosition is in milliseconds, and 0 means the start.
     */
    public final void startPlayback(long seekPosition, String url) {
        try {
            if (exoPlayer != null) exoPlayer.release();
            // Infers an adaptive MIME type from the URL, for example HLS for a .m3u8 path. For
            // other URLs the result is null and the media source factory detects the format
            // itself.
            String mimeType = Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(Uri.parse(url)));
            MediaItem item = new MediaItem.Builder().setUri(Uri.parse(url)).setMediaMetadata(new MediaMetadata.Builder().setTitle("title").build()).setMimeType(mimeType).build();
            TrackSelectionParameters selectorParameters;
            // Text tracks are either enabled with the preferred language or disabled entirely,
            // following the subtitle preference.
            if (preferences.isSubtitleEnabled()) {
                selectorParameters = new TrackSelectionParameters.Builder(this).setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false).setPreferredTextLanguage(preferences.getSubtitleLanguage()).build();
            } else {
                selectorParameters = new TrackSelectionParameters.Builder(this).setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true).build();
            }
            ExoPlayer.Builder builder = new ExoPlayer.Builder(this);
            // DRM licence requests and media requests are built with the same user agent
            // preference.
            DefaultDrmSessionManagerProvider drmProvider = new DefaultDrmSessionManagerProvider();
            drmProvider.setDrmHttpDataSourceFactory(PlayerFactories.buildSourceConfig(this, preferences.getUserAgent()));
            DataSource.Factory factory = PlayerFactories.dataSourceFactory(this, preferences.getUserAgent());
            DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(this);
            mediaSourceFactory.setDataSourceFactory(factory);
            mediaSourceFactory.setDrmSessionManagerProvider(drmProvider);
            exoPlayer = builder.setMediaSourceFactory(mediaSourceFactory).setRenderersFactory(PlayerFactories.renderersFactory(this, true)).build();
            exoPlayer.setTrackSelectionParameters(selectorParameters);
            exoPlayer.addListener(new PlayerListener(this));
            exoPlayer.addAnalyticsListener(new PlaybackAnalyticsListener(this));
            // Passing true lets the player manage audio focus, pausing when another app takes it.
            exoPlayer.setAudioAttributes(AudioAttributes.DEFAULT, true);
            exoPlayer.setPlayWhenReady(true);
            playerView.setPlayer(exoPlayer);
            exoPlayer.setMediaItem(item);
            exoPlayer.prepare();
            exoPlayer.play();
            // A zero position skips the seek, so a fresh start and a start at 0 behave the same.
            if (seekPosition != 0) {
                exoPlayer.seekTo(seekPosition);
            }
            handler.removeCallbacks(setupRunnable);
            handler.postDelayed(setupRunnable, 100);
        } catch (Exception e) {
            Toast.makeText(this, words.getPlay_back_error(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called from onStop. It removes this episode's old resume entry, then adds a new one if the
     * position qualifies, and finally releases the player.
     */
    public final void savePlaybackState() {
        if (exoPlayer != null) {
            resumePosition = exoPlayer.getCurrentPosition();
            String key = resumeKey;
            List resumeList = preferences.getResumeList();
            // Entries are matched exactly by name, so only an entry with the same key is dropped,
            // and the list without it is saved at once.
            for (Iterator iterator = resumeList.iterator(); iterator.hasNext(); ) if (((ResumeModel) iterator.next()).getName().equals(key)) iterator.remove();
            preferences.setResumeList(resumeList);
            // Only remember positions past two minutes and not within the last ten seconds
            if (exoPlayer.getCurrentPosition() > 2 * 60 * 1000 && exoPlayer.getCurrentPosition() + 10 * 1000 < exoPlayer.getDuration()) {
                ResumeModel bookmark = new ResumeModel();
                bookmark.setStream_id(streamId);
                bookmark.setName(resumeKey);
                bookmark.setLast_position(exoPlayer.getCurrentPosition());
                bookmark.setPro((int) (exoPlayer.getCurrentPosition() * 100 / exoPlayer.getDuration()));
                // Re-reads the list saved just above and inserts at the front, so the newest entry
                // comes first.
                List bookmarks = preferences.getResumeList();
                bookmarks.add(0, bookmark);
                // The position was kept above for onResume, whether or not it is saved here.
                resumePosition = exoPlayer.getCurrentPosition();
                preferences.setResumeList(bookmarks);
            }
            // Nulling the field is what onResume and the null checks elsewhere use to tell that no
            // player is live.
            exoPlayer.stop();
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    /**
     * Shows the results of the online subtitle search. Row 0 is "Default", so row n stands for
     * subtitleList entry n - 1.
     */
    public final void showSubtitleDialog(ArrayList subtitleList) {
        ArrayList<String> subtitleNames = new ArrayList<>();
        subtitleNames.add("Default");
        for (Object track : subtitleList) {
            subtitleNames.add(MetadataHelper.getLanguageName(((SubtitleModel.DataModel) track).getAttributesModel().getLanguage(), true));
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment existingFragment = fragmentManager.findFragmentByTag("fragment_subtitle");
        // Pressing again while the dialog is attached closes it instead of opening a second one.
        if (existingFragment != null) {
            transaction.remove(existingFragment).commit();
            return;
        } else {
            SubtitleTrackFragment fragment = SubtitleTrackFragment.newInstance(this, subtitleNames, subtitleSelectedIndex, true, new SubtitleChoiceListener(this, 9, subtitleList));
            fragment.show(fragmentManager, "fragment_subtitle");
        }
    }

    /**
     * Uses the same "fragment_subtitle" tag as showSubtitleDialog, so any open track or search
     * dialog is closed rather than stacked.
     */
    public final void showTrackDialog(ArrayList trackObjects, boolean isSubtitle) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment existingFragment = fm.findFragmentByTag("fragment_subtitle");
        if (existingFragment != null) {
            transaction.remove(existingFragment).commit();
            return;
        }
        // isSubtitle true means a subtitle dialog and false means an audio dialog. It also decides
        // which saved index is preselected.
        SubtitleTrackFragment fragment = SubtitleTrackFragment.newInstance(this, MetadataHelper.getTrackNames(trackObjects), isSubtitle ? subtitleSelectedIndex : audioSelectedIndex, isSubtitle, new SeriesTrackSelectedListener(this, isSubtitle, trackObjects, 3));
        fragment.show(fm, "fragment_subtitle");
    }

    /**
     * Restarts the auto-hide countdown at 10 and runs the new task at once.
     */
    public final void startControlsTimer() {
        hideDelay = 10;
        controlsHideTask = new ControlsHideTask(16, this);
        controlsHideTask.run();
    }

    /**
     * Dispatches by view id. The subtitle download and subtitle style buttons return early. The
     * rest are tested in the order rewind, forward, play, audio, then the remaining buttons.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_opensub) {
            // An online search needs a TMDB id. The request carries that id plus the current
            // episode's season and episode numbers.
            if (tmdbId != null && !tmdbId.isEmpty()) {
                SubtitleDownloader downloader = new SubtitleDownloader(2);
                String url = CategoryLoader.SUBTITLE_BASE_URL + tmdbId + "&season_number=" + ((EpisodeModel) episodes.get(episodePosition)).getSeason() + "&episode_number=" + ((EpisodeModel) episodes.get(episodePosition)).getEpisode_num();
                String apiKey = CategoryLoader.SUBTITLE_API_KEY;
                downloader.download(url, apiKey);
                downloader.listener = this;
            } else {
                Toast.makeText(getApplicationContext(), words.getNo_subtitle(), Toast.LENGTH_LONG).show();
            }
            return;
        }
        if (id == R.id.btn_sub_setting) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            Fragment fragment = manager.findFragmentByTag("fragment_subtitle_setting");
            if (fragment != null) {
                transaction.remove(fragment).commit();
            } else {
                // The subtitle style dialog toggles the same way as the other dialogs, closing if
                // it is already attached.
                SubtitleStyleCallback callback = new SubtitleStyleCallback(this);
                SubtitleDialog dialog = new SubtitleDialog();
                dialog.context = this;
                dialog.callback = callback;
                dialog.show(manager, "fragment_subtitle_setting");
            }
            return;
        }
        if (id != R.id.btn_rewind) {
            if (id != R.id.btn_forward) {
                if (id != R.id.btn_play) {
                    if (id != R.id.btn_audio) {
                        if (id == R.id.btn_sub) {
                            ArrayList trackObjects = getTrackList(C.TRACK_TYPE_TEXT);
                            // The first entry of getTrackList is always the default row, so a size
                            // of 1 means the stream has no real subtitle tracks.
                            if (trackObjects.size() > 1) {
                                showTrackDialog(trackObjects, true);
                            } else {
                                Toast.makeText(getApplicationContext(), words.getNo_subtitle(), Toast.LENGTH_LONG).show();
                            }
                            return;
                        } else if (id == R.id.btn_resolution) {
                            // Switches between fill and fit only while playWhenReady is set. While
                            // paused, the button does nothing.
                            if (exoPlayer != null && exoPlayer.getPlayWhenReady()) {
                                if (playerView.getResizeMode() == AspectRatioFrameLayout.RESIZE_MODE_FILL) {
                                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                                } else {
                                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                                }
                                return;
                            }
                            return;
                        } else if (id == R.id.btn_info) {
                            if (infoFragment != null && infoFragment.isVisible()) {
                                infoFragment.dismiss();
                                return;
                            }
                            EpisodeModel episode = (EpisodeModel) episodes.get(episodePosition);
                            // In M3U mode the stream icon is shown. Otherwise the info's movie
                            // image is used when info exists, falling back to the stream icon.
                            String imageUrl = preferences.isM3u() ? episode.getStream_icon() : episode.getInfo() != null ? episode.getInfo().getMovie_image() : episode.getStream_icon();
                            String name = episodeTitle;
                            // A missing info object gives an empty plot rather than null.
                            String plot = episode.getInfo() != null ? episode.getInfo().getPlot() : "";
                            String resolutionName = resolution;
                            FragmentManager fm = getSupportFragmentManager();
                            FragmentTransaction transaction = fm.beginTransaction();
                            Fragment existingFragment = fm.findFragmentByTag("fragment_info");
                            if (existingFragment != null) {
                                transaction.remove(existingFragment).commit();
                            } else {
                                infoFragment = MovieInfoFragment.newInstance(name, plot, imageUrl, resolutionName, extraDetails, sizeInfo, ratingInfo);
                                infoFragment.show(fm, "fragment_info");
                            }
                            return;
                        } else if (id == R.id.btn_down) {
                            FragmentManager fm = getSupportFragmentManager();
                            FragmentTransaction transaction = fm.beginTransaction();
                            Fragment existingFragment = fm.findFragmentByTag("episode_group");
                            if (existingFragment != null) {
                                transaction.remove(existingFragment).commit();
                            } else {
                                List episodeList = episodes;
                                int season = seasonPosition;
                                int episode = episodePosition;
                                EpisodeFragment episodeFragment = new EpisodeFragment();
                                episodeFragment.episodes = episodeList;
                                // The episode dialog gets the season index as currentIndex and the
                                // episode index separately, and reports a pick through
                                // DialogCallback mode 3.
                                episodeFragment.currentIndex = season;
                                episodeFragment.episodeIndex = episode;
                                this.episodeFragment = episodeFragment;
                                episodeFragment.seriesPage = new DialogCallback(this, 3);
                                episodeFragment.show(fm, "episode_group");
                            }
                            return;
                        } else if (id == R.id.btn_back) {
                            FragmentManager fm = getSupportFragmentManager();
                            FragmentTransaction transaction = fm.beginTransaction();
                            Fragment existingFragment = fm.findFragmentByTag("fragment_exit");
                            if (existingFragment != null) {
                                transaction.remove(existingFragment).commit();
                            } else {
                                String title = words.getStop_playback();
                                String description = words.getPlayback_description();
                                String yesLabel = words.getStr_yes();
                                String noLabel = words.getNo();
                                exitDialog = ConfirmDialogFragment.newInstance(title, description, yesLabel, noLabel);
                                exitDialog.listener = new DialogCallback(this, 1);
                                exitDialog.show(fm, "fragment_exit");
                            }
                        }
                    } else {
                        // Audio follows the same rule as subtitles: a dialog opens only when there
                        // is at least one track beyond the default row.
                        ArrayList trackObjects = getTrackList(C.TRACK_TYPE_AUDIO);
                        if (trackObjects.size() > 1) {
                            showTrackDialog(trackObjects, false);
                        } else {
                            Toast.makeText(getApplicationContext(), words.getNo_audio(), Toast.LENGTH_LONG).show();
                        }
                        return;
                    }
                } else {
                    // Toggles playWhenReady and swaps the icon to show the action the next press
                    // will take.
                    if (exoPlayer == null) return;
                    if (exoPlayer.getPlayWhenReady()) {
                        exoPlayer.setPlayWhenReady(false);
                        playButton.setImageResource(R.drawable.ic_play);
                    } else {
                        exoPlayer.setPlayWhenReady(true);
                        playButton.setImageResource(R.drawable.ic_pause);
                    }
                    return;
                }
            } else {
                // The hide timer restarts even when there is no player to seek.
                handler.removeCallbacks(controlsHideTask);
                startControlsTimer();
                if (exoPlayer == null) return;
                long position = exoPlayer.getCurrentPosition();
                long duration = exoPlayer.getDuration();
                seekAccumulator += 10;
                long offset = seekAccumulator * 1000L;
                // Clamps near the end. For example, at 2,400,000 ms of 2,405,000 ms, adding 10,000
                // would pass the end, so the seek goes to 2,404,990 ms.
                if (duration < position + offset) {
                    exoPlayer.seekTo(duration - 10);
                } else {
                    exoPlayer.seekTo(position + offset);
                }
                seekAccumulator = 0;
                handler.removeCallbacks(setupRunnable);
                handler.postDelayed(setupRunnable, 100);
            }
        } else {
            handler.removeCallbacks(controlsHideTask);
            startControlsTimer();
            if (exoPlayer == null) return;
            long position = exoPlayer.getCurrentPosition();
            seekAccumulator += 10;
            long offset = seekAccumulator * 1000L;
            // Clamps near the start. For example, at 4,000 ms, going back 10,000 would go below
            // zero, so the seek goes to 1 ms.
            if (position < offset) {
                exoPlayer.seekTo(1);
            } else {
                exoPlayer.seekTo(position - offset);
            }
            seekAccumulator = 0;
            handler.removeCallbacks(setupRunnable);
            handler.postDelayed(setupRunnable, 100);
        }
    }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        int id = bar.getId();
        if (id == R.id.seekBar) {
            if (exoPlayer == null || !fromUser) return;
            handler.removeCallbacks(setupRunnable);
            bar.setProgress(progress);
            // Percent to milliseconds, for example 25 of a 3,000,000 ms duration gives 750,000 ms.
            int position = (int) (exoPlayer.getDuration() * progress / 100L);
            long seek = position;
            exoPlayer.seekTo(seek);
            startTimeView.setText(MetadataHelper.formatTime(seek, false, false));
        } else {
            if (id == R.id.volume_seekbar) {
                // onCreate's setProgress is no user change; writing it back would lower the volume.
                if (!fromUser) return;
                int streamMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // For example, 46 percent with a maximum of 15 gives 690 / 100 = 6 steps, due to
                // integer division.
                int volume = (progress * streamMax) / 100;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            } else {
                if (id == R.id.bright_seekbar) {
                    // Writing system brightness needs the WRITE_SETTINGS permission. Without it,
                    // the bar changes nothing.
                    if (!Settings.System.canWrite(this)) {
                        // Ask for the write-settings permission only once
                        if (!writeSettingsRequested) {
                            writeSettingsRequested = true;
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse("package:" + this.getPackageName()));
                            this.startActivity(intent);
                            return;
                        }
                        return;
                    }
                    // Automatic brightness mode is switched off first so the stored value takes
                    // effect. The window attribute then applies it to this screen at once.
                    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
                    Window window = getWindow();
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    float brightness = progress;
                    // Scales 0 to 255 into 0.0 to 1.0, for example 128 gives about 0.50.
                    layoutParams.screenBrightness = brightness / 255.0f;
                    window.setAttributes(layoutParams);
                }
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Playback is rebuilt from resumePosition (where onStop left it) only when onStop released
        // a player, so nothing starts behind the resume prompt or twice after onCreate.
        if (exoPlayer == null && restartOnResume) {
            restartOnResume = false;
            if (streamUrl != null && !streamUrl.isEmpty()) {
                startPlayback(resumePosition, streamUrl);
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public final void onStop() {
        super.onStop();
        PlayerView view = playerView;
        if (view != null) {
            view.onPause();
        }
        // Must be read before savePlaybackState, which sets exoPlayer to null.
        restartOnResume = exoPlayer != null;
        savePlaybackState();
    }

    @Override
    public final void onStopTrackingTouch(SeekBar bar) {
        if (exoPlayer != null) {
            int id = bar.getId();
            if (id == R.id.seekBar) {
                handler.removeCallbacks(setupRunnable);
                long duration = exoPlayer.getDuration();
                long position = MetadataHelper.progressToPosition(bar.getProgress(), duration);
                exoPlayer.seekTo(position);
                startTimeView.setText(MetadataHelper.formatTime(position, false, false));
                handler.postDelayed(setupRunnable, 100);
            }
        }
    }

    /**
     * Returns the last position of the first resume entry whose name matches the key, ignoring
     * case. It returns 0 when there is no match, which playEpisode treats as nothing to resume.
     */
    public final long getResumePosition(String key) {
        List resumeList = preferences.getResumeList();
        for (int i = 0; i < resumeList.size(); i++) {
            if (((ResumeModel) resumeList.get(i)).getName().equalsIgnoreCase(key)) {
                return ((ResumeModel) resumeList.get(i)).getLast_position();
            }
        }
        return 0;
    }

    /**
     * Needs a live player. Entry 0 is a default row with -1 for both indices. Every track of each
     * group of the requested type follows, tagged with its group index and its index within that
     * group.
     */
    public final ArrayList getTrackList(int type) {
        Tracks tracks = exoPlayer.getCurrentTracks();
        ArrayList trackObjects = new ArrayList<>();
        String defaultLabel;
        if (type == C.TRACK_TYPE_AUDIO) {
            defaultLabel = words.getStringDefaultAlt();
        } else {
            defaultLabel = words.getStringDefault();
        }
        trackObjects.add(new TrackInfoObj("default", defaultLabel, "Default", -1, -1));
        for (int groupIndex = 0; groupIndex < tracks.getGroups().size(); groupIndex++) {
            Tracks.Group group = tracks.getGroups().get(groupIndex);
            if (group.getType() == type) {
                for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                    Format format = group.getTrackFormat(trackIndex);
                    String languageCode = format.language;
                    String languageName = MetadataHelper.getLanguageName(languageCode, type == C.TRACK_TYPE_TEXT);
                    String formatLabel = format.label;
                    trackObjects.add(new TrackInfoObj(languageCode, languageName, formatLabel, groupIndex, trackIndex));
                }
            }
        }
        return trackObjects;
    }

    @Override
    public final void onSubtitleLinkLoaded(JSONObject response) {
        if (response != null) {
            SubtitleLinkModel subtitleModel = (new Gson()).fromJson(response.toString(), TypeToken.get(SubtitleLinkModel.class));
            if (exoPlayer != null) {
                playerView.getSubtitleView().setVisibility(View.GONE);
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setPlayer(exoPlayer);
                subtitleView.setSubSource(subtitleModel.getLink());
            }
        } else {
            Toast.makeText(getApplicationContext(), words.getNo_subtitle(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A null choice disables text tracks for subtitles, or clears audio overrides to return to the
     * player's own choice. Otherwise the chosen track is forced as an override.
     */
    public final void selectTrack(TrackInfoObj trackInfo, int trackType) {
        if (trackInfo == null) {
            if (trackType == C.TRACK_TYPE_TEXT) {
                exoPlayer.setTrackSelectionParameters(exoPlayer.getTrackSelectionParameters().buildUpon().setTrackTypeDisabled(trackType, true).build());
            } else {
                exoPlayer.setTrackSelectionParameters(exoPlayer.getTrackSelectionParameters().buildUpon().clearOverridesOfType(trackType).build());
            }
            return;
        }
        Tracks tracks = exoPlayer.getCurrentTracks();
        TrackSelectionParameters.Builder parametersBuilder = exoPlayer.getTrackSelectionParameters().buildUpon();
        if (trackType == C.TRACK_TYPE_TEXT) {
            // Choosing an embedded subtitle turns text tracks back on and switches display back
            // from a downloaded subtitle to the player's subtitle view.
            parametersBuilder.setTrackTypeDisabled(trackType, false);
            subtitleView.setVisibility(View.GONE);
            playerView.getSubtitleView().setVisibility(View.VISIBLE);
        }
        // getTrackIndex is used as the group index and getFormatIndex as the track within that
        // group. The override is applied only if that group has the requested type.
        Tracks.Group group = tracks.getGroups().get(trackInfo.getTrackIndex());
        if (group.getType() == trackType) {
            parametersBuilder.setOverrideForType(new TrackSelectionOverride(group.getMediaTrackGroup(), trackInfo.getFormatIndex()));
        }
        exoPlayer.setTrackSelectionParameters(parametersBuilder.build());
    }

    @Override
    public final void onSubtitlesLoaded(JSONObject response) {
        if (response != null) {
            try {
                SubtitleModel subtitleModel = (new Gson()).fromJson(response.toString(), TypeToken.get(SubtitleModel.class));
                if (!subtitleModel.getDataModels().isEmpty()) {
                    ArrayList subtitleList = AppHelper.toSubtitleList(subtitleModel.getDataModels());
                    showSubtitleDialog(subtitleList);
                } else {
                    Context context = getApplicationContext();
                    String message = words.getNo_subtitle();
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), words.getNo_subtitle(), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), words.getNo_subtitle(), Toast.LENGTH_LONG).show();
        }
    }
}
