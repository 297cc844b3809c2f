/*
 * Runs the mobile live-TV player screen: setupViews copies the layout's views into fields shared
 * with the base fragment, then routes overlay clicks through onClick and both seek bars through
 * onProgressChanged. setupViews must run before either handler, since they read audioManager,
 * overlayView and the button fields it fills. A tap on the video surface shows the overlay and
 * calls postHideControls, while a tap on the click area hides it at once and cancels the pending
 * hideRunnable. The seek bars map their progress onto the music stream volume and onto screen
 * brightness.
 */
package app.livetv;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.AspectRatioFrameLayout;

import androidx.viewbinding.ViewBinding;
import databinding.LiveMobileBinding;
import prilarix.player.R;
import prilarix.player.base.CategoryLoader;
import prilarix.player.base.PipPlayerActivity;

public class LiveMobilePlayerFragment extends LiveTvBaseFragment<LiveMobileBinding> implements SeekBar.OnSeekBarChangeListener {
    public SeekBar volumeSeekBar, brightnessSeekBar;
    public ImageButton catchUpButton, subtitleButton, audioButton, backButton;
    public ImageButton searchButton;
    public ImageButton resolutionButton;
    public View clickOverlay;
    public ImageButton nextButton, playButton, previousButton;
    public AudioManager audioManager;
    /**
     * Music stream volume read once in setupViews, used only to place the volume bar at its
     * starting percentage.
     */
    public int initialVolume;
    public boolean brightnessPermissionRequested = false;
    /**
     * Zero serves two uses: the fallback when the brightness setting cannot be read, and the flags
     * passed to setStreamVolume, so volume changes show no system UI and play no sound.
     */
    public static final int NO_VALUE = 0;

    @Override
    public final ViewBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment returns this root itself and attaching it
        // here would add it to the container twice.
        return LiveMobileBinding.inflate(inflater, container, false);
    }

    @Override
    public final void setupViews() {
        PipPlayerActivity.closeActivity();
        PipPlayerActivity.closeActivity();
        categoryGrid = binding.categoryGrid;
        channelGrid = binding.channelGrid;
        detailList = binding.detailList;
        epgButton = binding.epgButton;
        favoriteButton = binding.favoriteButton;
        playerView = binding.playerView;
        categorySearch = binding.categorySearch;
        channelSearch = binding.channelSearch;
        titleText = binding.titleText;
        overlayView = binding.overlayView;
        loadingImage = binding.loadingImage;
        channelListContainer = binding.containerLayout;
        channelNumberText = binding.timeText;
        favoriteIcon = binding.favoriteIcon;
        layoutView = binding.rootLayout;
        liveLabel = binding.liveLabel;
        progressBar = overlayView.findViewById(R.id.seekBar);
        firstTimeText = binding.overlayView.findViewById(R.id.txt_current_time);
        firstTitleText = binding.overlayView.findViewById(R.id.txt_current_program);
        secondTimeText = binding.overlayView.findViewById(R.id.txt_next_time);
        secondTitleText = binding.overlayView.findViewById(R.id.txt_next_program);
        groupText = binding.overlayView.findViewById(R.id.txt_group);
        channelText = binding.overlayView.findViewById(R.id.txt_channel_name);
        resolutionText = binding.overlayView.findViewById(R.id.txt_resolution);
        bitrateText = binding.overlayView.findViewById(R.id.txt_bitrate);
        drmText = binding.overlayView.findViewById(R.id.txt_drm);
        decoderText = binding.overlayView.findViewById(R.id.txt_decoder);
        channelLogo = binding.overlayView.findViewById(R.id.channel_image);
        lockToggle = binding.overlayView.findViewById(R.id.btn_lock);
        progressBar = binding.overlayView.findViewById(R.id.seekBar);
        // A range of 0 to 100 lets the bar's progress be treated as a percentage.
        progressBar.setMax(100);
        catchUpButton = binding.overlayView.findViewById(R.id.btn_full_catch);
        subtitleButton = binding.overlayView.findViewById(R.id.image_subtitle);
        audioButton = binding.overlayView.findViewById(R.id.image_audio);
        backButton = binding.overlayView.findViewById(R.id.btn_back);
        favoriteToggle = binding.overlayView.findViewById(R.id.btn_full_fav);
        searchButton = binding.overlayView.findViewById(R.id.btn_full_search);
        resolutionButton = binding.overlayView.findViewById(R.id.btn_resolution);
        ConstraintLayout resolutionLayout = binding.overlayView.findViewById(R.id.ly_resolution);
        clickOverlay = binding.overlayView.findViewById(R.id.view_click);
        nextButton = binding.overlayView.findViewById(R.id.btn_next);
        playButton = binding.overlayView.findViewById(R.id.btn_play);
        previousButton = binding.overlayView.findViewById(R.id.btn_previous);
        volumeSeekBar = binding.overlayView.findViewById(R.id.volume_seekbar);
        brightnessSeekBar = binding.overlayView.findViewById(R.id.bright_seekbar);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        audioManager = (AudioManager) requireActivity().getSystemService(Context.AUDIO_SERVICE);
        volumeSeekBar.setMax(100);
        initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The float cast keeps the fraction, since integer division would give 0 below full
        // volume; for example, volume 7 of 15 gives 0.4667 * 100 = 46.67, truncated to 46.
        int percentage = (int) ((initialVolume / (float) maxVolume) * 100);
        volumeSeekBar.setProgress(percentage);
        brightnessSeekBar.setOnSeekBarChangeListener(this);
        // A range of 0 to 255 matches the system SCREEN_BRIGHTNESS scale, so the stored value can
        // be shown and written back unchanged.
        brightnessSeekBar.setMax(255);
        int brightness = Settings.System.getInt(requireActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, NO_VALUE);
        brightnessSeekBar.setProgress(brightness);

        lockToggle.setOnClickListener(this);
        catchUpButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        favoriteToggle.setOnClickListener(this);
        resolutionButton.setOnClickListener(this);
        subtitleButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        clickOverlay.setOnClickListener(this);
        // The video surface only shows the overlay; hiding it is done by the click area handled in
        // onClick.
        playerView.getVideoSurfaceView().setOnClickListener(this::showOverlay);

    }

    /**
     * The overlay is shown and the hide scheduled only when it is gone, so taps while it is
     * visible neither reschedule nor extend the timer.
     */
    private void showOverlay(View v) {
        if (overlayView.getVisibility() == View.GONE) {
            overlayView.setVisibility(View.VISIBLE);
            postHideControls();
        }
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            setFullScreen(false);
        } else if (view.getId() == R.id.btn_catch_up || view.getId() == R.id.btn_full_catch) {
            openEpgDetails();
        } else if (view.getId() == R.id.image_subtitle) {
            showSubtitleDialog();
        } else if (view.getId() == R.id.image_audio) {
            showAudioDialog();
        } else if (view.getId() == R.id.btn_fav || view.getId() == R.id.btn_full_fav) {
            if (currentChannel != null) {
                toggleFavorite(currentChannel, selectedPositions[1]);
                // Both the icon and the toast are chosen from is_favorite as read after
                // toggleFavorite: a true value gives the unfavourite icon and the removed message.
                updateFavoriteUi(!currentChannel.is_favorite());
                if (currentChannel.is_favorite()) {
                    Toast.makeText(getContext(), wordModels.getChannel_removed_from_fav(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), wordModels.getChannel_added_to_fav(), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (view.getId() == R.id.btn_resolution) {
            // The resize mode flips between FILL and FIT only while the player exists and is set
            // to play; with no player or while paused, the tap does nothing.
            if (player != null && player.getPlayWhenReady()) {
                if (playerView.getResizeMode() == AspectRatioFrameLayout.RESIZE_MODE_FILL) {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                } else {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                }

            }
        } else if (view.getId() == R.id.btn_full_search) {
            // The overlay is hidden first so it does not sit over the search dialog.
            overlayView.setVisibility(View.GONE);
            showSearchDialog();
        } else if (view.getId() == R.id.btn_lock) {
            if (currentChannel != null) {
                // A channel in a blocked category only shows a message, so its lock cannot be
                // changed from this button.
                if (CategoryLoader.isBlockedCategory(preferenceHelper, currentChannel.getCategory_id(), currentChannel.getCategory_name())) {
                    Toast.makeText(getContext(), wordModels.getChannel_locked_default(), Toast.LENGTH_SHORT).show();
                } else {
                    if (currentChannel.is_locked()) {
                        // A channel that is already locked goes through showChannelLock rather
                        // than being toggled directly.
                        showChannelLock(currentChannel, selectedPositions[1], 4);
                    } else {
                        toggleLock(currentChannel, selectedPositions[1]);
                        updateLockUi(!currentChannel.is_locked());
                        if (currentChannel.is_locked()) {
                            Toast.makeText(getContext(), wordModels.getChannel_unlocked(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), wordModels.getChannel_locked(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        } else if (view.getId() == R.id.btn_next) {
            nextChannel();
        } else if (view.getId() == R.id.btn_previous) {
            previousChannel();
        } else if (view.getId() == R.id.btn_play) {
            if (player != null) {
                // The icon is set to the action the next tap will take: play while paused, pause
                // while playing.
                if (player.getPlayWhenReady()) {
                    player.setPlayWhenReady(false);
                    playButton.setImageResource(R.drawable.ic_play);
                } else {
                    player.setPlayWhenReady(true);
                    playButton.setImageResource(R.drawable.ic_pause);
                }
            }
        } else if (view.getId() == R.id.view_click) {
            if (overlayView.getVisibility() == View.VISIBLE) {
                // The pending hide is cancelled so it cannot run later against an overlay the user
                // has already dismissed.
                handler.removeCallbacks(hideRunnable);
                overlayView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final boolean handleKeyEvent(KeyEvent event) {
        // Returning false leaves every key event unhandled by this screen.
        return false;
    }

    @Override
    public final void setControlsVisible(boolean visible) {

    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made in code, such as the setProgress calls in setupViews, are ignored so the
        // starting values are not written back to the system.
        if (!fromUser) return;

        if (seekBar.getId() == R.id.volume_seekbar) {
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Multiplying before dividing keeps integer precision; for example, progress 50 with a
            // maximum of 15 gives 750 / 100 = 7.
            int newVolume = progress * maxVolume / 100;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, NO_VALUE);
        } else if (seekBar.getId() == R.id.bright_seekbar) {
            // Writing system settings needs the user-granted WRITE_SETTINGS permission, which
            // canWrite checks.
            if (Settings.System.canWrite(getContext())) {
                // Manual mode is set first so automatic brightness does not overwrite the value
                // written next.
                Settings.System.putInt(requireActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                Settings.System.putInt(requireActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
                WindowManager.LayoutParams layoutParams = requireActivity().getWindow().getAttributes();
                // Window brightness runs from 0 to 1 and takes effect at once for this window; for
                // example, progress 128 gives 128 / 255 ≈ 0.502.
                layoutParams.screenBrightness = progress / 255.0f;
                requireActivity().getWindow().setAttributes(layoutParams);
            } else if (!brightnessPermissionRequested) {
                // Ask only once for the permission to write system settings
                brightnessPermissionRequested = true;
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                // The package URI opens the system permission screen for this app.
                intent.setData(Uri.parse("package:" + requireActivity().getPackageName()));
                startActivity(intent);
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

    }
}
