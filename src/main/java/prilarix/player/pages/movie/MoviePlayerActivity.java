/*
 * onCreate finds the movie by stream_id, loads the movies of its category and calls playMovie,
 * which builds the address and either starts playback or waits on the resume dialog. startPlayback
 * replaces any previous ExoPlayer with a new one. showControls and updateControls share one
 * main-thread handler: the controls hide after 5 s, and the progress refresh reposts itself only
 * while they show. releasePlayer saves the resume point, and onStop calls it before closing the
 * screen.
 */
package prilarix.player.pages.movie;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import app.movies.ui.PlayerDialogHandler;
import app.movies.ui.PlayerEventListener;
import app.movies.ui.PlayerInfoListener;
import app.ui.ExitDialogFragment;
import app.ui.ConfirmDialogFragment;

import io.realm.RealmResults;

import prilarix.player.R;
import prilarix.player.base.BaseActivity;
import prilarix.player.base.StreamType;
import prilarix.player.base.helper.PreferenceHelper;
import prilarix.player.models.CategoryModel;
import prilarix.player.models.MovieModel;
import prilarix.player.models.ResumeModel;

import utils.MetadataHelper;

/**
 * Built-in movie player (extra stream_id): plays the portal's movie address, offers to resume a
 * saved point, saves it on leaving, retries errors and then shows the error dialog, closes at the
 * end; OK shows the controls or pauses, Left/Right skip 10 s, Back asks to stop or play the next
 * movie of the category.
 */
public class MoviePlayerActivity extends BaseActivity {
    /**
     * At most one player at a time; null after releasePlayer, and while null dispatchKeyEvent
     * passes every key on.
     */
    public ExoPlayer player;
    public PlayerView playerView;
    public PlayerInfoListener infoListener;
    public Handler handler;
    public View overlayView, overlayLabel, controlsView;
    public ImageView playPauseView;
    public ProgressBar seekBar;
    public TextView timeView, titleView, bitrateView, drmView, resolutionView;
    /**
     * streamId and mediaUrl always describe the movie set by the last playMovie; releasePlayer
     * stores the resume point under streamId.
     */
    public String titleText, bitrateText, drmScheme, resolutionText, streamId, mediaUrl;
    public MovieModel movie;
    public RealmResults<MovieModel> movies;
    public ExitDialogFragment exitDialog;
    public ConfirmDialogFragment resumeDialog;
    /**
     * Saved point in milliseconds; 0 means play from the start.
     */
    public long resumePosition;
    /**
     * Both tasks run on handler and are removed before each repost, so at most one of each is
     * pending.
     */
    public final Runnable hideControlsTask = () -> controlsView.setVisibility(View.GONE);
    public final Runnable progressTask = this::updateControls;

    /** The portal address of a movie: server/movie/user/password/id.extension. */
    public static String buildUrl(PreferenceHelper helper, MovieModel movie) {
        String server = helper.getServerUrl();
        // The slash is added only when missing, so "base" and "base/" both give
        // "base/movie/user/pass/42.mp4" for stream 42 with extension mp4.
        return (server.endsWith("/") ? server : server + "/") + "movie/" + helper.getUsername() + "/" + helper.getPassword() + "/" + movie.getStream_id() + "." + movie.getContainer_extension();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_player);
        playerView = findViewById(R.id.player_view);
        playerView.setUseController(false);
        overlayView = findViewById(R.id.overlay_progress);
        overlayLabel = findViewById(R.id.overlay_label);
        controlsView = findViewById(R.id.controls);
        playPauseView = findViewById(R.id.btn_play_pause);
        seekBar = findViewById(R.id.seek_bar);
        timeView = findViewById(R.id.txt_time);
        titleView = findViewById(R.id.txt_title);
        bitrateView = findViewById(R.id.txt_bitrate);
        drmView = findViewById(R.id.txt_drm);
        resolutionView = findViewById(R.id.txt_resolution);
        handler = new Handler(Looper.getMainLooper());
        infoListener = new PlayerInfoListener(this);
        // Null when the extra is missing or matches no stored movie; the screen then closes before
        // anything reads movie.
        movie = realm.where(MovieModel.class).equalTo("stream_id", getIntent().getStringExtra("stream_id")).findFirst();
        if (movie == null) {
            finish();
            return;
        }
        // The category's movies in the "vod_order" sort (default 1) with an empty search, used by
        // playNext and the exit dialog to find the next movie.
        movies = preferenceHelper.queryMovies(new CategoryModel(movie.getCategory_id(), movie.getCategory_name(), StreamType.VOD), "", preferenceHelper.isM3u(),
                preferenceHelper.preferences.getInt("vod_order", 1)).findAll();
        playMovie(movie);
    }

    /** Starts a movie, first asking whether to go on from its saved resume point when it has one. */
    public final void playMovie(MovieModel model) {
        movie = model;
        streamId = model.getStream_id();
        mediaUrl = buildUrl(preferenceHelper, model);
        infoListener.showTitle(model.getName());
        resumePosition = 0;
        // If several saved entries share the stream id, the last one wins.
        for (ResumeModel resume : preferenceHelper.getVodResumes()) {
            if (streamId.equals(resume.getStream_id())) {
                resumePosition = resume.getLast_position();
            }
        }
        if (resumePosition > 0) {
            resumeDialog = ConfirmDialogFragment.newInstance(wordModel.getResume(), wordModel.getResume_plyaback_from_ast_position(), wordModel.getStr_yes(), wordModel.getNo());
            resumeDialog.listener = new PlayerDialogHandler(this, 2);
            resumeDialog.show(getSupportFragmentManager(), "fragment_resume");
            // Returning here means playback starts only through the dialog's answer.
            return;
        }
        startPlayback(0L, mediaUrl);
    }

    public final void startPlayback(long startTime, String url) {
        if (player != null) {
            // The old player is released before the new one is built so two players never hold the
            // stream at once.
            player.release();
        }
        player = new ExoPlayer.Builder(this).build();
        player.addListener(new PlayerEventListener(this));
        player.addAnalyticsListener(infoListener);
        playerView.setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
        // A start time of 0 plays from the beginning without a seek.
        if (startTime > 0) {
            player.seekTo(startTime);
        }
        player.play();
        overlayView.setVisibility(View.VISIBLE);
        overlayLabel.setVisibility(View.VISIBLE);
        showControls();
    }

    /**
     * Saves where the movie was left (shown by the resume category and the poster's progress bar),
     * or drops the point once it was watched to the end, then releases the player.
     */
    public final void releasePlayer() {
        if (player == null) {
            return;
        }
        long position = player.getCurrentPosition();
        long duration = player.getDuration();
        // Nothing is stored when nothing has played or the length is unknown, which media3 reports
        // as a negative value.
        if (position > 0 && duration > 0) {
            // Example: stopping at 30 min of a 120 min movie stores 1,800,000 ms and
            // 1,800,000*100/7,200,000 = 25 percent; at the end the point is stored as 0 and 0
            // percent.
            boolean watching = position < duration && player.getPlaybackState() != Player.STATE_ENDED;
            // The name is copied to a local so the log callback does not read movie after a later
            // playMovie changes it.
            String name = movie.getName();
            preferenceHelper.updateMovieResume(streamId, movie.getTmdb_id(), watching, watching ? position : 0L, watching ? (int) (position * 100 / duration) : 0,
                    () -> Log.d("MoviePlayer", "Resume point of " + name + " stored"));
        }
        // Pending progress ticks are dropped before the player goes away.
        handler.removeCallbacks(progressTask);
        player.stop();
        player.release();
        player = null;
    }

    public final void showControls() {
        controlsView.setVisibility(View.VISIBLE);
        updateControls();
        handler.removeCallbacks(hideControlsTask);
        // Each call restarts the 5 s countdown, so any key press keeps the controls up.
        handler.postDelayed(hideControlsTask, 5000L);
    }

    /** Position, length and play state on the controls, refreshed every second while they show. */
    public final void updateControls() {
        handler.removeCallbacks(progressTask);
        if (player == null) {
            return;
        }
        long position = player.getCurrentPosition();
        // An unknown (negative) length is clamped to 0, which leaves the bar at 0 instead of
        // dividing by a negative number.
        long duration = Math.max(player.getDuration(), 0L);
        seekBar.setProgress(duration > 0 ? (int) (position * 100 / duration) : 0);
        timeView.setText(MetadataHelper.formatTime(position, false, false) + " / " + MetadataHelper.formatTime(duration, false, false));
        playPauseView.setImageResource(player.getPlayWhenReady() ? R.drawable.ic_pause : R.drawable.ic_play);
        // Ticks stop once the controls are hidden, because the next one is posted only while they
        // show.
        if (controlsView.getVisibility() == View.VISIBLE) {
            handler.postDelayed(progressTask, 1000L);
        }
    }

    /** Plays the next movie of the category (the exit dialog's Play Next). */
    public final void playNext() {
        int index = movies.indexOf(movie);
        // Nothing happens when the movie is the last one or is not in the list (index -1).
        if (index >= 0 && index < movies.size() - 1) {
            releasePlayer();
            playMovie(movies.get(index + 1));
        }
    }

    public final void showExitDialog() {
        // The last flag is true for the final movie of the list, and also when the list is empty.
        exitDialog = ExitDialogFragment.newInstance(wordModel.getStop_playback(), wordModel.getPlayback_description(), movies.indexOf(movie) >= movies.size() - 1);
        exitDialog.listener = new PlayerDialogHandler(this, 0);
        exitDialog.show(getSupportFragmentManager(), "fragment_exit");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled here; key-ups and every key while no player exists go
        // to the default handling.
        if (event.getAction() != KeyEvent.ACTION_DOWN || player == null) {
            return super.dispatchKeyEvent(event);
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // The first Back only hides the controls; a Back with them hidden asks whether to
                // stop.
                if (controlsView.getVisibility() == View.VISIBLE) {
                    controlsView.setVisibility(View.GONE);
                } else {
                    showExitDialog();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                // With the controls hidden, OK only brings them up; the play/pause media key
                // toggles in either state.
                if (controlsView.getVisibility() == View.VISIBLE || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                    player.setPlayWhenReady(!player.getPlayWhenReady());
                }
                showControls();
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                // Rewinding is clamped at 0, so a rewind at 4 s goes to 0 rather than -6 s.
                player.seekTo(Math.max(player.getCurrentPosition() - 10000L, 0L));
                showControls();
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                player.seekTo(player.getCurrentPosition() + 10000L);
                showControls();
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen saves the resume point and closes it, so playback does not carry on
        // in the background.
        releasePlayer();
        finish();
    }
}
