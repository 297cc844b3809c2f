/*
 * Runs the live TV screen: a category grid and a channel grid beside a player, plus a full-screen
 * overlay with channel info and action buttons. setupViews must run first, because it copies the
 * bound views into base-class fields and registers this fragment as click and focus listener on
 * the overlay buttons. onClick and handleKeyEvent then route clicks and remote keys to base-class
 * actions such as toggleFavorite, nextChannel and showSearchDialog. Key routing depends on three
 * things: whether a child fragment is shown, the fullScreen flag, and overlayState. Shared state
 * includes the savedPositions, selectedPositions and playingPositions arrays, overlayState, and
 * the typedNumber buffer.
 */
package app.livetv;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.viewbinding.ViewBinding;

import prilarix.player.R;
import prilarix.player.base.BaseFragment;
import prilarix.player.base.CategoryLoader;
import prilarix.player.base.PipPlayerActivity;
import prilarix.player.models.EPGChannel;

import app.player.adapters.LiveCategoryAdapter;
import databinding.LiveTvBinding;
import util.StateMapper;

/**
 * Sits on top of LiveTvBaseFragment, filling its view fields from LiveTvBinding. It answers clicks
 * through onClick, focus through onFocusChange, and remote keys through handleKeyEvent.
 */
public class LiveTvFragment extends LiveTvBaseFragment<LiveTvBinding> implements View.OnFocusChangeListener {
    /**
     * These labels, layouts and buttons are children of overlayView and are looked up by id in
     * setupViews, so they stay null until setupViews has run.
     */
    public TextView seriesLabel;
    public TextView favLabel;
    public TextView searchLabel;
    public TextView subtitleLabel;
    public ConstraintLayout buttonsLayout;
    public ConstraintLayout actionsLayout;
    public ImageButton overlayEpgButton;
    public ImageButton vodButton;
    public ImageButton seriesButton;
    public ImageButton searchButton;
    public ImageButton subtitleButton;
    public ImageButton audioButton;
    public TextView previousChannelLabel;
    public TextView nextChannelLabel;
    public TextView audioLabel;
    public TextView lockLabel;
    public TextView epgLabel;
    public TextView vodLabel;

    /**
     * Both search fields must be focusable before they are asked for focus, because requestFocus
     * on a view that cannot take focus returns false. The DPAD_UP handler calls this just before
     * each requestFocus on them.
     */
    public final void enableFocusAndClicks() {
        this.categorySearch.setFocusable(true);
        this.categorySearch.setFocusableInTouchMode(true);
        this.categorySearch.setClickable(true);
        this.channelSearch.setFocusable(true);
        this.channelSearch.setFocusableInTouchMode(true);
        this.channelSearch.setClickable(true);
    }

    @Override
    public final void setupViews() {
        PipPlayerActivity.closeActivity();
        PipPlayerActivity.closeActivity();
        // The bound views are copied into base-class fields, so base-class code and the handlers
        // below work through those fields rather than through binding.
        categoryGrid = this.binding.categoryGrid;
        channelGrid = this.binding.channelGrid;
        detailList = this.binding.detailList;
        epgButton = this.binding.epgButton;
        favoriteButton = this.binding.favoriteButton;
        playerView = this.binding.playerView;
        categorySearch = this.binding.categorySearch;
        channelSearch = this.binding.channelSearch;
        titleText = this.binding.titleText;
        overlayView = this.binding.overlayView;
        loadingImage = this.binding.loadingImage;
        channelListContainer = this.binding.containerLayout;
        // channelNumberText is bound to the timeText view; the digit keys in handleKeyEvent make
        // it visible and showTypedNumber writes to it.
        channelNumberText = this.binding.timeText;
        favoriteIcon = this.binding.favoriteIcon;
        layoutView = this.binding.rootLayout;
        progressBar = this.binding.progressBar;
        liveLabel = this.binding.liveLabel;
        // This line reads this.overlayView, so it must stay after the assignment of overlayView
        // above, or it would look up the id on a null field.
        this.previousChannelLabel = this.overlayView.findViewById(R.id.txt_left);
        this.nextChannelLabel = this.binding.overlayView.findViewById(R.id.txt_right);
        this.audioLabel = this.binding.overlayView.findViewById(R.id.txt_audio);
        this.epgLabel = this.binding.overlayView.findViewById(R.id.txt_epg);
        this.vodLabel = this.binding.overlayView.findViewById(R.id.txt_vod);
        this.searchLabel = this.binding.overlayView.findViewById(R.id.txt_search);
        this.seriesLabel = this.binding.overlayView.findViewById(R.id.txt_bottom_series);
        this.favLabel = this.binding.overlayView.findViewById(R.id.txt_fav);
        this.subtitleLabel = this.binding.overlayView.findViewById(R.id.txt_subtitle);
        this.lockLabel = this.binding.overlayView.findViewById(R.id.txt_lock);
        this.buttonsLayout = (ConstraintLayout) this.binding.overlayView.findViewById(R.id.ly_buttons);
        this.actionsLayout = (ConstraintLayout) this.binding.overlayView.findViewById(R.id.ly_actions);
        LinearLayout epgLayout = this.binding.overlayView.findViewById(R.id.ly_epg);
        LinearLayout lockLayout = this.binding.overlayView.findViewById(R.id.ly_lock);
        LinearLayout vodLayout = this.binding.overlayView.findViewById(R.id.ly_vod);
        LinearLayout seriesLayout = this.binding.overlayView.findViewById(R.id.ly_series);
        LinearLayout favLayout = this.binding.overlayView.findViewById(R.id.ly_fav);
        LinearLayout searchLayout = this.binding.overlayView.findViewById(R.id.ly_search);
        LinearLayout subtitleLayout = this.binding.overlayView.findViewById(R.id.ly_subtitle);
        LinearLayout audioLayout = this.binding.overlayView.findViewById(R.id.ly_audio);
        this.overlayEpgButton = (ImageButton) this.binding.overlayView.findViewById(R.id.image_epg);
        // lockToggle and favoriteToggle are base-class fields set here together with the overlay
        // buttons declared in this class.
        this.lockToggle = (ImageButton) this.binding.overlayView.findViewById(R.id.image_lock);
        this.vodButton = (ImageButton) this.binding.overlayView.findViewById(R.id.image_vod);
        this.seriesButton = (ImageButton) this.binding.overlayView.findViewById(R.id.image_series);
        this.subtitleButton = (ImageButton) this.binding.overlayView.findViewById(R.id.image_subtitle);
        this.audioButton = (ImageButton) this.binding.overlayView.findViewById(R.id.image_audio);
        this.favoriteToggle = (ImageButton) this.binding.overlayView.findViewById(R.id.image_fav);
        this.searchButton = (ImageButton) this.binding.overlayView.findViewById(R.id.image_search);
        // The seek bar and the program, channel and stream text fields are filled elsewhere; here
        // they are only bound to their overlay ids.
        this.seekBar = (SeekBar) this.binding.overlayView.findViewById(R.id.seekBar);
        this.firstTimeText = this.binding.overlayView.findViewById(R.id.txt_current_time);
        this.firstTitleText = this.binding.overlayView.findViewById(R.id.txt_current_program);
        this.secondTimeText = this.binding.overlayView.findViewById(R.id.txt_next_time);
        this.secondTitleText = this.binding.overlayView.findViewById(R.id.txt_next_program);
        this.groupText = this.binding.overlayView.findViewById(R.id.txt_group);
        this.channelText = this.binding.overlayView.findViewById(R.id.txt_channel_name);
        this.bitrateText = this.binding.overlayView.findViewById(R.id.txt_bitrate);
        this.drmText = this.binding.overlayView.findViewById(R.id.txt_drm);
        this.decoderText = this.binding.overlayView.findViewById(R.id.txt_decoder);
        this.resolutionText = this.binding.overlayView.findViewById(R.id.txt_resolution);
        this.channelLogo = this.binding.overlayView.findViewById(R.id.channel_image);
        // Label texts come from wordModels, so wordModels must already be set when setupViews
        // runs.
        this.previousChannelLabel.setText(this.wordModels.getPrevious_channel());
        this.nextChannelLabel.setText(this.wordModels.getNext_channel());
        this.audioLabel.setText(this.wordModels.getAudio_track());
        this.epgLabel.setText(this.wordModels.getEpg());
        this.vodLabel.setText(this.wordModels.getMovies());
        this.searchLabel.setText(this.wordModels.getSearch());
        this.seriesLabel.setText(this.wordModels.getSeries());
        this.favLabel.setText(this.wordModels.getFavorite());
        this.subtitleLabel.setText(this.wordModels.getSubtitle());
        this.lockLabel.setText(this.wordModels.getLock_channel());
        // Focus on any of the eight overlay buttons reaches onFocusChange, which keeps the overlay
        // from hiding while the user moves between buttons.
        this.overlayEpgButton.setOnFocusChangeListener(this);
        this.vodButton.setOnFocusChangeListener(this);
        this.seriesButton.setOnFocusChangeListener(this);
        this.favoriteToggle.setOnFocusChangeListener(this);
        this.searchButton.setOnFocusChangeListener(this);
        this.subtitleButton.setOnFocusChangeListener(this);
        this.audioButton.setOnFocusChangeListener(this);
        this.lockToggle.setOnFocusChangeListener(this);
        // Clicks on these buttons reach onClick in this class, which tells them apart by view id.
        this.overlayEpgButton.setOnClickListener(this);
        this.vodButton.setOnClickListener(this);
        this.seriesButton.setOnClickListener(this);
        this.favoriteToggle.setOnClickListener(this);
        this.searchButton.setOnClickListener(this);
        this.subtitleButton.setOnClickListener(this);
        this.audioButton.setOnClickListener(this);
        this.lockToggle.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        // The catch-up button and the overlay EPG button share one action.
        if (view.getId() == R.id.btn_catch_up || view.getId() == R.id.image_epg) {
            openEpgDetails();
            return;
        }
        if (view.getId() == R.id.image_vod) {
            openFilms();
            return;
        }
        if (view.getId() == R.id.image_series) {
            openSeries();
            return;
        }
        if (view.getId() == R.id.image_search) {
            // Search first hides the overlay, sets overlayState to 2 and hides the button row, and
            // only then opens the dialog.
            this.overlayView.setVisibility(View.GONE);
            this.overlayState = 2;
            setControlsVisible(false);
            showSearchDialog();
            return;
        }
        if (view.getId() == R.id.btn_fav) {
            // Guards the get below: an empty list or a saved channel position at or past the end
            // does nothing.
            if (this.channelList.isEmpty() || this.savedPositions[1] >= this.channelList.size()) {
                return;
            }
            // In this branch the channel comes from the list position the user has browsed to
            // (savedPositions), not from currentChannel.
            EPGChannel channel = (EPGChannel) this.channelList.get(this.savedPositions[1]);
            if (channel != null) {
                toggleFavorite(channel, this.savedPositions[1]);
                // The toast is picked from is_favorite as read after toggleFavorite: true shows
                // the removed text, false shows the added text. updateFavoriteUi receives the
                // negation of that same value.
                updateFavoriteUi(!channel.is_favorite());
                if (channel.is_favorite()) {
                    Toast.makeText(getContext(), this.wordModels.getChannel_removed_from_fav(), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(getContext(), this.wordModels.getChannel_added_to_fav(), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            return;
        }
        if (view.getId() == R.id.image_fav) {
            // The overlay favorite button acts on currentChannel at selectedPositions[1]; with no
            // currentChannel the click does nothing.
            if (this.currentChannel != null) {
                toggleFavorite(this.currentChannel, this.selectedPositions[1]);
                updateFavoriteUi(!this.currentChannel.is_favorite());
                if (this.currentChannel.is_favorite()) {
                    Toast.makeText(getContext(), this.wordModels.getChannel_removed_from_fav(), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(getContext(), this.wordModels.getChannel_added_to_fav(), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            return;
        }
        if (view.getId() == R.id.image_subtitle) {
            showSubtitleDialog();
            return;
        }
        if (view.getId() == R.id.image_audio) {
            showAudioDialog();
            return;
        }
        // A lock click with no currentChannel matches neither this branch nor any other, so it
        // does nothing.
        if (view.getId() == R.id.image_lock && this.currentChannel != null) {
            // A channel whose category isBlockedCategory reports as blocked cannot be toggled
            // here; only a toast is shown.
            if (CategoryLoader.isBlockedCategory(this.preferenceHelper, this.currentChannel.getCategory_id(), this.currentChannel.getCategory_name())) {
                Toast.makeText(getContext(), this.wordModels.getChannel_locked_default(), Toast.LENGTH_SHORT).show();
                return;
            }
            // An already locked channel is not toggled directly but handed to showChannelLock with
            // mode 4.
            if (this.currentChannel.is_locked()) {
                showChannelLock(this.currentChannel, this.selectedPositions[1], 4);
                return;
            }
            // The same pattern as favorites: toggle, then pass the negated is_locked to
            // updateLockUi, then choose the toast from is_locked read after the toggle.
            toggleLock(this.currentChannel, this.selectedPositions[1]);
            updateLockUi(!this.currentChannel.is_locked());
            if (this.currentChannel.is_locked()) {
                Toast.makeText(getContext(), this.wordModels.getChannel_unlocked(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), this.wordModels.getChannel_locked(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Each focus gain on an overlay button cancels the pending hideRunnable and calls postHideControls
     * again, so moving between buttons restarts the timer. Losing focus does nothing.
     */
    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // Cancelling before posting again keeps the earlier posted hideRunnable from firing
            // while the user is still on the buttons.
            this.handler.removeCallbacks(this.hideRunnable);
            postHideControls();
        }
    }

    @Override
    public final boolean handleKeyEvent(KeyEvent keyEvent) {
        // Only key-down events are handled; key-up and other actions fall through to return false.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            // A visible child fragment gets the key first; back closes it
            if (getChildFragmentManager().findFragmentById(R.id.childFrameLayout) != null && getChildFragmentManager().findFragmentById(R.id.childFrameLayout).isAdded()) {
                if (keyEvent.getKeyCode() != KeyEvent.KEYCODE_BACK) {
                    // The child in childFrameLayout must be a BaseFragment, or this cast throws;
                    // its return value becomes the result here.
                    return ((BaseFragment) getChildFragmentManager().findFragmentById(R.id.childFrameLayout)).handleKeyEvent(keyEvent);
                }
                // Back closes the child by popping the child back stack and is always consumed.
                getChildFragmentManager().popBackStack();
                return true;
            }
            final int keyCode = keyEvent.getKeyCode();
            // positions is the same array as savedPositions, so writes to positions below change
            // the saved positions. Index 0 is the category grid and index 1 is the channel grid.
            int[] positions = this.savedPositions;
            switch (keyCode) {
                // Digit keys build up a channel number
                case KeyEvent.KEYCODE_0:
                    // Each digit key shows channelNumberText if it was hidden, so the typed number
                    // becomes visible from the first key.
                    if (this.channelNumberText.getVisibility() == View.GONE) {
                        this.channelNumberText.setVisibility(View.VISIBLE);
                    }
                    // While typedNumber is empty, a zero only shows channelNumberText and is consumed.
                    // typedNumber and typedChannelNumber stay unchanged.
                    if (!this.typedNumber.isEmpty()) {
                        this.typedNumber = this.typedNumber + "0";
                        this.typedChannelNumber = Integer.parseInt(this.typedNumber);
                        showTypedNumber();
                        return true;
                    }
                    return true;
                case KeyEvent.KEYCODE_1:
                    if (this.channelNumberText.getVisibility() == View.GONE) {
                        this.channelNumberText.setVisibility(View.VISIBLE);
                    }
                    // After every digit, typedChannelNumber is parsed again from the whole of typedNumber
                    // and showTypedNumber runs.
                    this.typedNumber = this.typedNumber + "1";
                    this.typedChannelNumber = Integer.parseInt(this.typedNumber);
                    showTypedNumber();
                    return true;
                case KeyEvent.KEYCODE_2:
                    if (this.channelNumberText.getVisibility() == View.GONE) {
                        this.channelNumberText.setVisibility(View.VISIBLE);
                    }
                    this.typedNumber = this.typedNumber + "2";
                    this.typedChannelNumber = Integer.parseInt(this.typedNumber);
                    showTypedNumber();
                    return true;
                case KeyEvent.KEYCODE_3:
                    if (this.channelNumberText.getVisibility() == View.GONE) {
                        this.channelNumberText.setVisibility(View.VISIBLE);
                    }
                    this.typedNumber = this.typedNumber + "3";
                    this.typedChannelNumber = Integer.parseInt(this.typedNumber);
                    showTypedNumber();
                    return true;
                case KeyEvent.KEYCODE_4:
                    if (this.channelNumberText.getVisibility() == View.GONE) {
                        this.channelNumberText.setVisibility(View.VISIBLE);
                    }
                    this.typedNumber = this.typedNumber + "4";
                    this.typedChannelNumber = Integer.parseInt(this.typedNumber);
                    showTypedNumber();
                    return true;
                case KeyEvent.KEYCODE_5:
                    if (this.channelNumberText.getVisibility() == View.GONE) {
                        this.channelNumberText.setVisibility(View.VISIBLE);
                    }
                    this.typedNumber = this.typedNumber + "5";
                    this.typedChannelNumber = Integer.parseInt(this.typedNumber);
                    showTypedNumber();
                    return true;
                case KeyEvent.KEYCODE_6:
                    if (this.channelNumberText.getVisibility() == View.GONE) {
                        this.channelNumberText.setVisibility(View.VISIBLE);
                    }
                    this.typedNumber = this.typedNumber + "6";
                    this.typedChannelNumber = Integer.parseInt(this.typedNumber);
                    showTypedNumber();
                    return true;
                case KeyEvent.KEYCODE_7:
                    if (this.channelNumberText.getVisibility() == View.GONE) {
                        this.channelNumberText.setVisibility(View.VISIBLE);
                    }
                    this.typedNumber = this.typedNumber + "7";
                    this.typedChannelNumber = Integer.parseInt(this.typedNumber);
                    showTypedNumber();
                    return true;
                case KeyEvent.KEYCODE_8:
                    if (this.channelNumberText.getVisibility() == View.GONE) {
                        this.channelNumberText.setVisibility(View.VISIBLE);
                    }
                    this.typedNumber = this.typedNumber + "8";
                    this.typedChannelNumber = Integer.parseInt(this.typedNumber);
                    showTypedNumber();
                    return true;
                case KeyEvent.KEYCODE_9:
                    if (this.channelNumberText.getVisibility() == View.GONE) {
                        this.channelNumberText.setVisibility(View.VISIBLE);
                    }
                    this.typedNumber = this.typedNumber + "9";
                    this.typedChannelNumber = Integer.parseInt(this.typedNumber);
                    showTypedNumber();
                    return true;
                // Channel up and down only switch channels in full screen; in list mode they are
                // passed on by returning false.
                case KeyEvent.KEYCODE_CHANNEL_UP:
                    if (this.fullScreen) {
                        nextChannel();
                        return true;
                    }
                    return false;
                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                    if (this.fullScreen) {
                        previousChannel();
                        return true;
                    }
                    return false;
                // In full screen, up is routed by the value StateMapper.ordinal returns for
                // overlayState.
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (this.fullScreen) {
                        // For 0 or 1 the overlay is hidden. For 2, overlayState is set to 2 and
                        // the button row is hidden. Any other value is passed on.
                        int state = StateMapper.ordinal(this.overlayState);
                        if (state != 0 && state != 1) {
                            if (state != 2) {
                                return false;
                            }
                            this.overlayState = 2;
                            setControlsVisible(false);
                            return true;
                        }
                        this.overlayView.setVisibility(View.GONE);
                        return true;
                    }
                    // While the EPG or favorite button has focus, up is consumed, so focus cannot
                    // leave those buttons upward.
                    if (!this.epgButton.hasFocus() && !this.favoriteButton.hasFocus()) {
                        // Up from the first item of a grid moves focus to that grid's search
                        // field.
                        if (this.categoryGrid.hasFocus() && positions[0] == 0) {
                            enableFocusAndClicks();
                            return this.categorySearch.requestFocus();
                        }
                        if (this.channelGrid.hasFocus() && positions[1] == 0) {
                            enableFocusAndClicks();
                            return this.channelSearch.requestFocus();
                        }
                        if (this.categorySearch.hasFocus()) {
                            this.categoryGrid.requestFocus();
                            // Up from a search field wraps to the last item of its grid; with 25
                            // categories this selects position 24.
                            this.categoryGrid.setSelectedPosition(this.categoryList.size() - 1);
                            return true;
                        }
                        if (this.channelSearch.hasFocus()) {
                            this.channelGrid.requestFocus();
                            this.channelGrid.setSelectedPosition(this.channelList.size() - 1);
                            return true;
                        }
                        return false;
                    }
                    return true;
                // In full screen, down first shows a hidden overlay and restarts the hide timer,
                // without changing overlayState.
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (this.fullScreen) {
                        if (this.overlayView.getVisibility() == View.GONE) {
                            this.overlayView.setVisibility(View.VISIBLE);
                            this.handler.removeCallbacks(this.hideRunnable);
                            postHideControls();
                            return true;
                        }
                        // With the overlay visible: ordinal 0 sets overlayState to 2; ordinal 1
                        // sets overlayState to 3 and shows the button row; ordinal 2 is consumed;
                        // anything else is passed on.
                        int state = StateMapper.ordinal(this.overlayState);
                        if (state != 0) {
                            if (state != 1) {
                                return state == 2;
                            }
                            this.overlayState = 3;
                            setControlsVisible(true);
                            return true;
                        }
                        this.overlayState = 2;
                        return true;
                    }
                    // As with up, down is consumed while the EPG or favorite button has focus.
                    if (!this.epgButton.hasFocus() && !this.favoriteButton.hasFocus()) {
                        if (this.categorySearch.hasFocus()) {
                            this.categoryGrid.requestFocus();
                            // Down from a search field returns focus to its grid at the saved
                            // position, not at the top.
                            this.categoryGrid.setSelectedPosition(positions[0]);
                            return true;
                        }
                        if (this.channelSearch.hasFocus()) {
                            this.channelGrid.requestFocus();
                            this.channelGrid.setSelectedPosition(positions[1]);
                            return true;
                        }
                        // Wrap around to the top of the list
                        if (this.categoryGrid.hasFocus() && positions[0] == this.categoryList.size() - 1) {
                            // With 12 categories, down at position 11 resets the saved position
                            // and the selection to 0.
                            positions[0] = 0;
                            this.categoryGrid.setSelectedPosition(0);
                            return true;
                        }
                        if (this.channelGrid.hasFocus() && positions[1] == this.channelList.size() - 1) {
                            positions[1] = 0;
                            this.channelGrid.setSelectedPosition(0);
                            return true;
                        }
                        return false;
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // In list mode, left moves from the channel grid to the category grid, and
                    // from the EPG button back to the channel grid.
                    if (!this.fullScreen) {
                        if (this.channelGrid.hasFocus()) {
                            this.categoryGrid.requestFocus();
                            return true;
                        }
                        if (this.epgButton.hasFocus()) {
                            // The EPG and favorite buttons are made unfocusable on the way out. In
                            // this class they become focusable again only on right from the
                            // channel grid.
                            this.epgButton.setFocusable(false);
                            this.favoriteButton.setFocusable(false);
                            return this.channelGrid.requestFocus();
                        }
                        return false;
                    }
                    // overlayState is compared here by its raw value, not through StateMapper; at
                    // 2, left and right switch channel.
                    if (this.overlayState == 2) {
                        previousChannel();
                        return true;
                    }
                    // Left at overlayEpgButton and right at audioButton are consumed, so focus cannot
                    // move past those two buttons.
                    if (this.overlayEpgButton.hasFocus()) {
                        return true;
                    }
                    return false;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // In list mode, right moves from the category grid to the channel grid, and
                    // from the channel grid to the EPG button.
                    if (!this.fullScreen) {
                        if (this.categoryGrid.hasFocus()) {
                            this.channelGrid.requestFocus();
                            return true;
                        }
                        if (this.channelGrid.hasFocus()) {
                            // Both buttons are made focusable just before the EPG button is asked
                            // for focus, so the request can succeed.
                            this.epgButton.setFocusable(true);
                            this.favoriteButton.setFocusable(true);
                            return this.epgButton.requestFocus();
                        }
                        return false;
                    }
                    // At raw overlayState 2, right plays the next channel, mirroring left.
                    if (this.overlayState == 2) {
                        nextChannel();
                        return true;
                    }
                    if (this.audioButton.hasFocus()) {
                        return true;
                    }
                    return false;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // Center leaves full screen only while the overlay is hidden; with the overlay
                    // shown it is passed on to the focused button.
                    if (this.fullScreen && this.overlayView.getVisibility() == View.GONE) {
                        setFullScreen(false);
                        return true;
                    }
                    return false;
                // Page up / down through the focused list in steps of ten
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    // In full screen rewind and fast forward are passed on, leaving them to other
                    // handlers.
                    if (this.fullScreen) {
                        return false;
                    }
                    if (this.categoryGrid.hasFocus()) {
                        int position = positions[0];
                        // Rewind moves back ten only from ten or above. For example 15 goes to 5,
                        // while 9 or less stays put. In list mode the key is always consumed, and
                        // in full screen it is passed on.
                        if (position >= 10) {
                            positions[0] = position - 10;
                            this.categoryGrid.setSelectedPosition(positions[0]);
                            return true;
                        }
                    } else if (this.channelGrid.hasFocus()) {
                        // The channel grid follows the same rule as the category grid: 23 goes to
                        // 13, and 7 stays put.
                        int position = positions[1];
                        if (position >= 10) {
                            positions[1] = position - 10;
                            this.channelGrid.setSelectedPosition(positions[1]);
                        }
                    }
                    // Rewind reaches here when no step was taken or when the channel grid moved,
                    // and is consumed either way.
                    return true;
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    if (this.fullScreen) {
                        return false;
                    }
                    if (this.categoryGrid.hasFocus()) {
                        // Fast forward moves ten only while the position is at most size minus 11.
                        // For example, with 30 items 19 goes to 29, and 20 or more stays put.
                        if (positions[0] <= this.categoryList.size() - 11) {
                            positions[0] += 10;
                            this.categoryGrid.setSelectedPosition(positions[0]);
                            return true;
                        }
                    } else if (this.channelGrid.hasFocus() && positions[1] <= this.channelList.size() - 11) {
                        positions[1] += 10;
                        this.channelGrid.setSelectedPosition(positions[1]);
                        return true;
                    }
                    // Like rewind, fast forward in list mode is consumed even when no step is
                    // taken or neither grid has focus.
                    return true;
                // The red and green keys open films and series in every mode and are always
                // consumed.
                case KeyEvent.KEYCODE_PROG_RED:
                    openFilms();
                    return true;
                case KeyEvent.KEYCODE_PROG_GREEN:
                    openSeries();
                    return true;
                case KeyEvent.KEYCODE_F5:
                case KeyEvent.KEYCODE_PROG_YELLOW:
                    // Yellow or F5 toggles a favorite. In full screen it acts on currentChannel at
                    // selectedPositions[1]; in list mode it acts on the channel at the saved
                    // channel position.
                    if (this.fullScreen) {
                        if (this.currentChannel != null) {
                            toggleFavorite(this.currentChannel, this.selectedPositions[1]);
                            updateFavoriteUi(!this.currentChannel.is_favorite());
                            if (this.currentChannel.is_favorite()) {
                                Toast.makeText(getContext(), this.wordModels.getChannel_removed_from_fav(), Toast.LENGTH_SHORT).show();
                                return true;
                            }
                            Toast.makeText(getContext(), this.wordModels.getChannel_added_to_fav(), Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    } else if (!this.channelList.isEmpty() && positions[1] < this.channelList.size()) {
                        EPGChannel channel = (EPGChannel) this.channelList.get(positions[1]);
                        if (channel != null) {
                            toggleFavorite(channel, positions[1]);
                            updateFavoriteUi(!channel.is_favorite());
                            if (channel.is_favorite()) {
                                Toast.makeText(getContext(), this.wordModels.getChannel_removed_from_fav(), Toast.LENGTH_SHORT).show();
                                return true;
                            }
                            Toast.makeText(getContext(), this.wordModels.getChannel_added_to_fav(), Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    }
                    // Yellow is consumed even when there is no channel to toggle.
                    return true;
                case KeyEvent.KEYCODE_F6:
                // Blue or F6 opens search without hiding the overlay first, unlike the overlay
                // search button.
                case KeyEvent.KEYCODE_PROG_BLUE:
                    showSearchDialog();
                    return true;
                case KeyEvent.KEYCODE_BACK:
                    // Back unwinds one layer per press: a visible overlay is hidden first, then
                    // full screen is left, then list focus moves to the playing channel.
                    if (this.overlayView.getVisibility() == View.VISIBLE) {
                        this.overlayView.setVisibility(View.GONE);
                        setControlsVisible(false);
                        this.overlayState = 2;
                        return true;
                    }
                    // Leaving full screen takes a separate back press after the overlay has been
                    // hidden.
                    if (this.fullScreen) {
                        setFullScreen(false);
                        return true;
                    }
                    // Jump back to the category and channel that is playing
                    // Within the playing category, only the channel grid is moved back to the
                    // playing channel.
                    if (positions[1] != playingPositions[1] && positions[0] == playingPositions[0]) {
                        this.channelGrid.setSelectedPosition(playingPositions[1]);
                        return true;
                    }
                    // When another category is selected, the category grid, the saved position and
                    // the adapter highlight are all moved to the playing category.
                    if (positions[0] != playingPositions[0]) {
                        this.categoryGrid.setSelectedPosition(playingPositions[0]);
                        positions[0] = playingPositions[0];
                        // The adapter keeps its own selectedPosition, so it is updated by hand and
                        // both old and new rows are redrawn to move the highlight.
                        LiveCategoryAdapter categoryAdapter = this.categoryAdapter;
                        int previousPosition = categoryAdapter.selectedPosition;
                        categoryAdapter.selectedPosition = playingPositions[0];
                        // notifyItemChanged is called for both the previous and the new
                        // selectedPosition.
                        categoryAdapter.notifyItemChanged(previousPosition);
                        categoryAdapter.notifyItemChanged(categoryAdapter.selectedPosition);
                        // The channel grid position is set after onCategorySelected, so it applies
                        // to whatever that call leaves in channelGrid.
                        onCategorySelected(playingPositions[0]);
                        this.channelGrid.setSelectedPosition(playingPositions[1]);
                        return true;
                    }
                    // When the category and channel already match the playing ones, back is passed
                    // on to the caller.
                    return false;
                default:
                    return false;
            }
        }
        return false;
    }

    /**
     * The button row and the action row are never visible together. Showing the buttons moves
     * focus to overlayEpgButton, which also restarts the hide timer through onFocusChange.
     */
    @Override
    public final void setControlsVisible(boolean shouldShow) {
        if (shouldShow) {
            this.buttonsLayout.setVisibility(View.VISIBLE);
            this.actionsLayout.setVisibility(View.GONE);
            this.overlayEpgButton.requestFocus();
        } else {
            this.buttonsLayout.setVisibility(View.GONE);
            this.actionsLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final ViewBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        // attachToParent is false, as a fragment's view must be returned unattached.
        return LiveTvBinding.inflate(inflater, container, false);
    }
}
