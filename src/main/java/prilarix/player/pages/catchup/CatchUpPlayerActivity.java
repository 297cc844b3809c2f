/*
 * Reads the channel id, the programme list and a start index from the intent. playProgram shows
 * the programme's text and builds its archive address, and playStream starts a fresh ExoPlayer on
 * that address. Every programme switch releases the old player first; onStop releases it too, and
 * onRestart replays the saved streamUrl. The controls overlay runs a one-second countdown on a
 * main-thread handler that refreshes the position and seek bar; updateControls restarts it after
 * keys and clicks.
 */
package prilarix.player.pages.catchup;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;

import com.google.gson.Gson;

import java.util.List;

import app.ui.ConfirmDialogFragment;
import prilarix.player.R;
import prilarix.player.base.PipPlayerActivity;
import prilarix.player.models.CatchUpEpg;
import utils.MetadataHelper;

/**
 * The built-in catch-up player: plays the archive of one programme of a channel's day (extras
 * position, stream_id and epg_model, the day's programmes as JSON), with the previous and next
 * programme, a seek bar and the programme's title and times on the controls.
 */
public class CatchUpPlayerActivity extends PipPlayerActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Parsed once in onCreate and never reloaded; playProgram indexes into it, so it must be
     * non-null and hold the requested index.
     */
    public List<CatchUpEpg> programs;
    /**
     * Used by onClick to bound previous (index above 0) and next (index below programs.size() -
     * 1).
     */
    public int programIndex;
    /**
     * streamUrl keeps the last address given to playStream so that onRestart can replay it after
     * onStop has released the player.
     */
    public String streamId, streamUrl;
    public View loadingView, controlsView;
    public TextView messageView, titleText, timeText, positionText;
    public SeekBar seekBar;
    public ImageButton previousButton, playButton, nextButton;
    public ConfirmDialogFragment exitDialog;
    public final Handler controlsHandler = new Handler(Looper.getMainLooper());
    /**
     * Ticks left before the controls hide; updateControls sets it to 6 and every run of
     * hideControlsRunnable pre-decrements it.
     */
    public int controlsTimeout;
    /** Counts the controls down once a second, moving the position on, and hides them at zero. */
    public final Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            // After updateControls sets 6, the immediate run leaves 5 and the ticks at 1, 2, 3 and
            // 4 s leave 4, 3, 2 and 1, so the tick at 5 s reaches 0 and hides the controls; with
            // no player they hide at once.
            if (--controlsTimeout > 0 && exoPlayer != null) {
                // getDuration returns the negative C.TIME_UNSET while the length is unknown, so it
                // is clamped to 0 for both the text and the bar guard.
                long duration = Math.max(0L, exoPlayer.getDuration());
                positionText.setText(MetadataHelper.formatTime(exoPlayer.getCurrentPosition(), false, false) + " / " + MetadataHelper.formatTime(duration, false, false));
                // Multiplies before dividing to keep integer precision: 30,000 ms of 120,000 ms
                // gives 3,000,000 / 120,000 = 25; with an unknown duration the bar stays at 0.
                seekBar.setProgress(duration > 0 ? (int) (exoPlayer.getCurrentPosition() * 100L / duration) : 0);
                controlsHandler.postDelayed(this, 1000L);
            } else {
                controlsView.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catch_up_player);
        playerView = findViewById(R.id.player_view);
        controlsLayout = findViewById(R.id.overlay_layout);
        loadingView = findViewById(R.id.progress_loading);
        messageView = findViewById(R.id.txt_message);
        controlsView = findViewById(R.id.ly_control);
        titleText = findViewById(R.id.txt_title);
        timeText = findViewById(R.id.txt_time);
        positionText = findViewById(R.id.txt_position);
        seekBar = findViewById(R.id.seek_bar);
        previousButton = findViewById(R.id.btn_previous);
        playButton = findViewById(R.id.btn_play);
        nextButton = findViewById(R.id.btn_next);
        // Set once; playStream only toggles its visibility, showing it when retryCount is above 0.
        messageView.setText(wordModel.getPlay_back_error());
        // The bar works in percent, matching the 0 to 100 value the countdown writes.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(this);
        controlsLayout.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        streamId = getIntent().getStringExtra("stream_id");
        // CatchUpEpgListToken supplies the generic List<CatchUpEpg> type Gson needs; with no
        // epg_model extra fromJson returns null, so that extra is required.
        programs = new Gson().fromJson(getIntent().getStringExtra("epg_model"), new CatchUpEpgListToken().getType());
        // With no position extra playback starts at the first programme; an index outside the list
        // throws in playProgram.
        playProgram(getIntent().getIntExtra("position", 0));
    }

    @Override
    public void onStop() {
        super.onStop();
        controlsHandler.removeCallbacks(hideControlsRunnable);
        releasePlayer();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // A new player is built on the saved address with no position restored, so playback starts
        // again from the beginning of that address.
        playStream(streamUrl);
    }

    /** Plays the archive of the programme at index, the address built from the account and the channel. */
    public final void playProgram(int index) {
        programIndex = index;
        CatchUpEpg program = programs.get(index);
        titleText.setText(MetadataHelper.decodeText(program.getTitle()));
        // Programme timestamps are in seconds and formatTime takes milliseconds, so 3600 becomes
        // 3,600,000.
        timeText.setText(MetadataHelper.formatTime(program.getStart_timestamp() * 1000L, this) + " - " + MetadataHelper.formatTime(program.getStop_timestamp() * 1000L, this));
        // playStream does not release an existing player, so the old one is freed here before a
        // new one is built.
        releasePlayer();
        // Resetting retryCount to 0 keeps the error message hidden when playStream starts the new
        // programme.
        retryCount = 0;
        playStream(program.getUrl(preferenceHelper.getServerUrl(), preferenceHelper.getUsername(), preferenceHelper.getPassword(), streamId));
    }

    /**
     * Builds and starts a new player on url with the loading view shown; callers must release any
     * existing player first, as playProgram and the onStop and onRestart pair do.
     */
    public final void playStream(String url) {
        streamUrl = url;
        loadingView.setVisibility(View.VISIBLE);
        messageView.setVisibility(retryCount > 0 ? View.VISIBLE : View.GONE);
        exoPlayer = new ExoPlayer.Builder(this).build();
        // Added before prepare so that the listener sees the player's first state changes and
        // errors.
        exoPlayer.addListener(new CatchUpPlayerListener(this));
        playerView.setPlayer(exoPlayer);
        exoPlayer.setMediaItem(MediaItem.fromUri(url));
        exoPlayer.prepare();
        exoPlayer.play();
    }

    /**
     * Does nothing when no player exists, and nulls the field so that later null checks see the
     * release.
     */
    public final void releasePlayer() {
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    /** Shows the play state and restarts the controls' countdown. */
    public final void updateControls() {
        playButton.setImageResource(exoPlayer != null && exoPlayer.getPlayWhenReady() ? R.drawable.catchup_pause : R.drawable.catchup_play);
        controlsTimeout = 6;
        // Removing any queued tick before running keeps a single countdown chain; without it each
        // call would add another chain and the controls would hide sooner.
        controlsHandler.removeCallbacks(hideControlsRunnable);
        // Runs the first tick at once so the position and bar refresh immediately instead of a
        // second later.
        hideControlsRunnable.run();
    }

    public final void showControls() {
        controlsView.setVisibility(View.VISIBLE);
        // Focus goes to the play button so that D-pad keys land on the controls.
        playButton.requestFocus();
        updateControls();
    }

    public final void showExitDialog() {
        FragmentManager fm = getSupportFragmentManager();
        // The tag check keeps repeated Back presses from stacking several exit dialogs.
        if (fm.findFragmentByTag("fragment_exit") != null) {
            return;
        }
        exitDialog = ConfirmDialogFragment.newInstance(wordModel.getStop_playback(), wordModel.getPlayback_description(), wordModel.getStr_yes(), wordModel.getNo());
        exitDialog.listener = new CatchUpPlayerCallback(this, 1);
        exitDialog.show(fm, "fragment_exit");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled here; all events still reach super unless a branch
        // returns true.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean shown = controlsView.getVisibility() == View.VISIBLE;
            switch (event.getKeyCode()) {
                // Back is always consumed: with the controls shown it hides them, otherwise it
                // asks to exit.
                case KeyEvent.KEYCODE_BACK:
                    if (shown) {
                        controlsView.setVisibility(View.GONE);
                    } else {
                        showExitDialog();
                    }
                    return true;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    onClick(playButton);
                    return true;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // With the controls hidden these keys only reveal them and are consumed; with
                    // the controls shown they fall through to default, restart the countdown and
                    // then reach the focused view through super.
                    if (!shown) {
                        showControls();
                        return true;
                    }
                default:
                    // Any other key keeps visible controls up by restarting the countdown and is
                    // still passed on.
                    if (shown) {
                        updateControls();
                    }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View view) {
        if (view == controlsLayout) {
            if (controlsView.getVisibility() == View.VISIBLE) {
                controlsView.setVisibility(View.GONE);
            } else {
                showControls();
            }
        } else if (view == previousButton && programIndex > 0) {
            playProgram(programIndex - 1);
        } else if (view == nextButton && programIndex < programs.size() - 1) {
            playProgram(programIndex + 1);
        } else if (view == playButton && exoPlayer != null) {
            // updateControls then reads the flipped playWhenReady to pick the play or pause icon.
            exoPlayer.setPlayWhenReady(!exoPlayer.getPlayWhenReady());
            updateControls();
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Only user moves seek; the countdown's own setProgress calls arrive with fromUser false,
        // so they do not feed back into seekTo.
        if (fromUser && exoPlayer != null) {
            exoPlayer.seekTo(MetadataHelper.progressToPosition(progress, exoPlayer.getDuration()));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }
}
