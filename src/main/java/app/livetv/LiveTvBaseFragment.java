/*
 * Base fragment for the live TV screen, which lists categories and their channels, plays the
 * chosen channel in an ExoPlayer and shows the current and next programme. onCreateView builds the
 * binding through the subclass. It then has initChannelState choose category and channel positions
 * from preferences and saved state, and wires the adapters. The Realm channel query for the chosen
 * category runs asynchronously. Zapping, search, lock and restore paths all go through
 * setCurrentChannel, which records playingPositions, stores them in preferences, builds the stream
 * URL and rebuilds the player in playStream. Three position pairs are shared: selectedPositions
 * (browsing), playingPositions (on air) and savedPositions (restored after onStop).
 */
package app.livetv;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.datasource.DataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.drm.DefaultDrmSessionManagerProvider;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.CaptionStyleCompat;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.Glide;
import android.util.TypedValue;

import app.player.adapters.ListAdapter;
import app.player.adapters.PortalListAdapter;
import app.player.adapters.LiveCategoryAdapter;

import api.ApiClient;

import callbacks.DialogCallback;

import app.ui.ActionHandler;
import app.ui.ChannelCallback;
import app.ui.PasswordFragment;
import app.ui.SearchFragment;
import app.ui.SubtitleTrackFragment;

import epg.EpgFragment;

import prilarix.player.R;
import prilarix.player.app.MyApp;
import prilarix.player.base.BaseFragment;
import prilarix.player.base.CategoryLoader;
import prilarix.player.base.PageHost;
import prilarix.player.base.helper.AppHelper;
import prilarix.player.base.helper.PreferenceHelper;
import prilarix.player.base.helper.ToggleRequest;
import prilarix.player.base.view.LiveVerticalGridView;
import prilarix.player.models.CatchUpEpg;
import prilarix.player.models.CategoryModel;
import prilarix.player.models.EPGChannel;
import prilarix.player.models.TrackInfoObj;
import prilarix.player.models.WordModels;
import prilarix.player.pages.MainActivity;

import callbacks.VoidCallback;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import lock.LockListener;
import livetv.ChannelLockListener;

import androidx.media3.common.util.Util;

import tasks.ControlsHideTask;

import transactions.TransactionCallback;

import utils.MetadataHelper;
import utils.PlayerFactories;

/**
 * Subclasses supply the view binding, assign the view fields and show or hide the controls. The
 * fragment is the click listener for the EPG and favorite buttons, which onCreateView registers.
 */
public abstract class LiveTvBaseFragment<VB extends ViewBinding> extends BaseFragment implements View.OnClickListener {
    /**
     * Static, so every instance shares it. initChannelState points it at MyApp.liveCategories, and
     * filterCategories reads it to build categoryList.
     */
    public static ArrayList allCategories = new ArrayList<>();
    public ControlsHideTask hideRunnable;
    /**
     * Created by loadEpg in mode 0 and run at once. The zapping and restore paths remove any
     * posted copy from handler before replacing it.
     */
    public ChannelTask epgTask;
    public ControlsHideTask numberEntryTask;
    /**
     * Null before the first playStream and after releasePlayer. Each playStream builds a new
     * instance, so other code must not keep a reference to an older one.
     */
    public ExoPlayer player;
    /**
     * Set to 1 by loadEpg. No other code in this class reads it.
     */
    public int pendingState;
    /**
     * Set to 2 by showTypedNumber just before the number entry task is posted.
     */
    public int requestState;
    public PageHost hostActivity;
    public LiveVerticalGridView categoryGrid;
    public LiveVerticalGridView channelGrid;
    public RecyclerView detailList;
    public AppCompatButton epgButton;
    public AppCompatButton favoriteButton;
    public PlayerView playerView;
    public View overlayView;
    public ConstraintLayout channelListContainer;
    public ConstraintLayout layoutView;
    public ProgressBar progressBar;
    public SeekBar seekBar;
    public TextView liveLabel;
    public TextView firstTimeText;
    public TextView firstTitleText;
    public TextView secondTitleText;
    public TextView secondTimeText;
    public TextView groupText;
    public TextView channelText;
    public TextView drmText;
    public TextView titleText;
    public TextView channelNumberText;
    public TextView bitrateText;
    public TextView decoderText;
    public TextView resolutionText;
    public ImageView channelLogo;
    public ImageView loadingImage;
    public ImageView favoriteIcon;
    public VB binding;
    public EditText channelSearch;
    public EditText categorySearch;
    public ImageButton lockToggle;
    public List channelCache;
    public ImageButton favoriteToggle;
    /**
     * Assigned only in setCurrentChannel. As a Realm object it can become invalid, which is why
     * refresh checks isValid before reading it.
     */
    public EPGChannel currentChannel;
    public LiveCategoryAdapter categoryAdapter;
    public ListAdapter channelAdapter;
    public PortalListAdapter programAdapter;
    public String currentChannelName;
    /**
     * Built by setCurrentChannel. onResume plays it again when the player has been released or is
     * not playing.
     */
    public String streamUrl;
    /**
     * Rebuilt from allCategories by filterCategories. Indexes in selectedPositions[0],
     * playingPositions[0] and savedPositions[0] all refer to this list, so replacing it can shift
     * what those indexes point at.
     */
    public List categoryList = new ArrayList<>();
    /**
     * Asynchronous Realm results for the selected category or custom group. It stays null until
     * initChannelState or loadChannels runs a query, and is replaced on each category change.
     */
    public RealmResults channelList = null;
    /**
     * Index 0 is the category position in categoryList and index 1 is the channel position in
     * channelList, for the row the user is on.
     */
    public final int[] selectedPositions = {0, 0};
    /**
     * -1 in a slot means nothing is saved. onStop and the end of restoreState fill it.
     * initChannelState lets a non-negative value override what preferences gave.
     */
    public final int[] savedPositions = {-1, -1};
    /**
     * Category and channel positions of the channel that is actually playing, which can differ
     * from selectedPositions while the user browses.
     */
    public final int[] playingPositions = {-1, -1};
    /**
     * Compared in showTypedNumber against the total channel count in the store. typedNumber holds
     * the digits shown on screen.
     */
    public int typedChannelNumber = 0;
    public int last = 0;
    public String currentStreamId = "";
    public String typedNumber = "";
    /**
     * Starts from the "is_full" argument in onCreate and is changed only through setFullScreen.
     */
    public boolean fullScreen = false;
    /**
     * Bound to the looper of the thread that creates the fragment. It carries the hide and number
     * entry tasks that callers remove before posting again.
     */
    public final Handler handler = new Handler();
    public int overlayState = 2;
    /**
     * Chooses which grid isContentReady refocuses: 0 for the category grid, 1 for the channel
     * grid, -1 for neither.
     */
    public int focusControl = -1;
    /**
     * Index preselected in the track dialog when it opens for subtitles. audioPosition plays the
     * same role for audio.
     */
    public int textPosition = 0;
    public int audioPosition = 0;
    /**
     * Filled by the synchronous count query next to each async channel query. It is available
     * before the results arrive, and initChannelState uses it to clamp the channel position.
     */
    public long channelCount = 0L;

    /**
     * Keeps the favorite button text, the heart icon and the toggle tint in step. Each branch sets
     * all three, so the look never mixes the two states. wordModels must already be loaded, which
     * refresh does during onCreateView.
     */
    public final void updateFavoriteUi(boolean isFavorite) {
        if (isFavorite) {
            this.favoriteButton.setText(this.wordModels.getRemove_favorites());
            this.favoriteIcon.setImageResource(R.drawable.heart_fav_fill);
            this.favoriteToggle.setColorFilter(getResources().getColor(R.color.colorPrimary));
            return;
        }
        this.favoriteButton.setText(this.wordModels.getAdd_to_favorite());
        this.favoriteIcon.setImageResource(R.drawable.heart_fav);
        this.favoriteToggle.setColorFilter(getResources().getColor(R.color.white));
    }

    /**
     * Works as a toggle. A second call while a "fragment_lock" dialog is registered only removes
     * it. Otherwise a PasswordFragment checks the parental password, and a LockListener carrying
     * the position and the value 5 receives the result.
     */
    public final void showLockDialog(int position) {
        FragmentManager fragmentManager = getChildFragmentManager();
        // The transaction is committed only in the removal branch. The show call below uses its
        // own transaction.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Only one dialog per tag is shown. If one is already registered, it is removed
        // and no new dialog is created.
        Fragment existing = fragmentManager.findFragmentByTag("fragment_lock");
        if (existing != null) {
            transaction.remove(existing).commit();
            return;
        }
        PasswordFragment dialog = PasswordFragment.newInstance(this.preferenceHelper.getParentalPassword());
        dialog.callback = new LockListener(position, 5, this);
        dialog.show(fragmentManager, "fragment_lock");
    }

    /**
     * Pairs with onStop. On SDK above 23 onStop releases the player and nulls it, so coming back
     * replays streamUrl. A player that is still playing is left untouched.
     */
    @Override
    public final void onResume() {
        super.onResume();
        Player current = this.player;
        if (current == null || !current.isPlaying()) {
            String url = this.streamUrl;
            if (url != null && !url.isEmpty()) {
                playStream(this.streamUrl);
            }
        }
    }

    /**
     * The lock toggle icon shows the lock state of the channel passed to setCurrentChannel.
     */
    public final void updateLockUi(boolean isLocked) {
        if (isLocked) {
            this.lockToggle.setImageResource(R.drawable.ic_locked);
        } else {
            this.lockToggle.setImageResource(R.drawable.ic_lock);
        }
    }

    /**
     * Same toggle pattern as the lock dialog, under tag "fragment_search". The search receives the
     * selected category and its index as mode, and channels picked there come back through
     * ChannelSelectionHandler.
     */
    public final void showSearchDialog() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment existing = fragmentManager.findFragmentByTag("fragment_search");
        if (existing != null) {
            transaction.remove(existing).commit();
            return;
        }
        Context context = getContext();
        // selectedPositions[0] must index into categoryList, otherwise get throws
        // IndexOutOfBoundsException.
        CategoryModel model = (CategoryModel) this.categoryList.get(this.selectedPositions[0]);
        int position = this.selectedPositions[0];
        boolean isM3u = this.preferenceHelper.isM3u();
        SearchFragment search = new SearchFragment();
        search.context = context;
        search.category = model;
        search.isM3u = isM3u;
        search.mode = position;
        search.selectionHandler = new ChannelSelectionHandler(this);
        search.show(fragmentManager, "fragment_search");
    }

    /**
     * The names are derived from the same track list that TrackSelectedListener receives, so a
     * chosen row maps back to its TrackInfoObj. The preselected row is textPosition for subtitles
     * and audioPosition otherwise.
     */
    public final void showTrackDialog(ArrayList tracks, final boolean subtitles) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment existing = fragmentManager.findFragmentByTag("fragment_subtitle");
        if (existing != null) {
            transaction.remove(existing).commit();
            return;
        }
        ArrayList names = MetadataHelper.getTrackNames(tracks);
        SubtitleTrackFragment.newInstance(getContext(), names, subtitles ? this.textPosition : this.audioPosition, subtitles,
                new TrackSelectedListener(this, subtitles, tracks, 0)).show(fragmentManager, "fragment_subtitle");
    }

    @Override
    public final void onStop() {
        // The positions that were playing are copied into savedPositions so the next
        // initChannelState and isContentReady can return to them.
        super.onStop();
        // Only done when Util.SDK_INT exceeds 23. Otherwise the player and full-screen state are left as
        // they are.
        if (Util.SDK_INT > 23) {
            // The player view is paused before the player is released. setFullScreen(false) brings
            // the host chrome and side lists back, so the screen does not return in full-screen
            // layout.
            this.playerView.onPause();
            setFullScreen(false);
            releasePlayer();
            int[] playing = this.playingPositions;
            this.savedPositions[0] = playing[0];
            this.savedPositions[1] = playing[1];
        }
    }

    /**
     * No adapter is notified here. Callers that show the list must refresh whatever displays it.
     */
    public final void filterCategories() {
        // The query is lower-cased before filtering. categoryList is replaced by a new list built
        // from allCategories, not edited in place.
        final String query = this.categorySearch.getText().toString().toLowerCase();
        this.categoryList = (List) allCategories.stream().filter(new CategoryFilter(query, 0)).collect(Collectors.toList());
    }

    /**
     * Does nothing when selectedPositions[0] is past the end of categoryList. In that case the
     * callback is never called and channelList and channelCount keep their old values. For
     * example, with 3 categories and index 3, no query runs.
     */
    public final void loadChannels(final VoidCallback callback) {
        String query = this.channelSearch.getText().toString().toLowerCase();
        if (this.categoryList.size() > this.selectedPositions[0]) {
            // findAllAsync returns right away with results that load later. LoadedChangeListener
            // passes the callback on once Realm reports the change.
            this.channelList = PreferenceHelper.getInstance(getContext()).queryChannels((CategoryModel) this.categoryList.get(this.selectedPositions[0]), query, this.preferenceHelper.isM3u(), this.preferenceHelper.getSortMode(), false).findAllAsync();
            this.channelList.addChangeListener(new LoadedChangeListener(callback, 0));
            // The count repeats the query filters synchronously, so channelCount is correct before
            // the async results arrive.
            this.channelCount = PreferenceHelper.getInstance(getContext()).countChannels((CategoryModel) this.categoryList.get(this.selectedPositions[0]), query, this.preferenceHelper.isM3u(), this.preferenceHelper.getSortMode());
        }
    }

    public final void updateProgramTitle() {
        this.titleText.setText(this.currentChannelName);
        // Selecting the TextView lets a marquee ellipsize, if the layout sets one, scroll long
        // channel names.
        this.titleText.setSelected(true);
    }

    public final boolean isFullScreen() {
        return this.fullScreen;
    }

    @Override
    public final void loadContent() {
        // Mode 1 of ChannelsLoadedCallback is used for reloads. initChannelState uses mode 0 for
        // the first load.
        loadChannels(new ChannelsLoadedCallback(this, 1));
    }

    /** Moves focus back to the item last focused in the category or channel grid. */
    @Override
    public final boolean isContentReady() {
        int focus = this.focusControl;
        if (focus != -1) {
            int position = this.savedPositions[focus];
            if (position != -1) {
                RecyclerView view;
                // Maps focusControl to a grid. Any value other than 0 or 1 gives no grid, and the
                // method then returns false.
                if (focus != 0) {
                    if (focus != 1) {
                        view = null;
                    } else {
                        view = this.channelGrid;
                    }
                } else {
                    view = this.categoryGrid;
                }
                // Returns true once it has scrolled, even when the holder is not bound yet and
                // focus cannot move. For example, focusControl 1 with savedPositions[1] 12 scrolls
                // the channel grid to 12 and focuses that row if it is laid out.
                if (view != null && view.getLayoutManager() != null) {
                    view.getLayoutManager().scrollToPosition(position);
                    RecyclerView.ViewHolder holder = view.findViewHolderForAdapterPosition(position);
                    if (holder != null) {
                        holder.itemView.requestFocus();
                        return true;
                    }
                    Log.d("FocusState",
                            new StringBuilder("ViewHolder for position ").append(position).append(
                            " not found in GridView ").append(this.focusControl).toString());
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final void refresh() {
        // Reloads the localized words first, because every label set below and updateFavoriteUi
        // read wordModels.
        WordModels words = this.wordModels = AppHelper.getWordModels(getContext());
        this.liveLabel.setText(words.getLive());
        this.epgButton.setText(this.wordModels.getEpg());
        this.categorySearch.setHint(this.wordModels.getStr_search_category());
        this.channelSearch.setHint(this.wordModels.getStr_search_channels());
        RealmObject channel = this.currentChannel;
        // isValid is false for a Realm object that has been deleted or whose Realm is closed. The
        // favorite label is then left as it is rather than read from a dead object.
        if (channel != null && channel.isValid()) {
            TextView view = this.favoriteButton;
            EPGChannel current = this.currentChannel;
            view.setText(current != null && current.is_favorite() ? this.wordModels.getRemove_favorites() : this.wordModels.getAdd_to_favorite());
        }
    }

    /**
     * A null track turns subtitles off when the type is text. For other types it clears overrides,
     * so the player chooses tracks on its own.
     */
    public final void applyTrackSelection(TrackInfoObj track, int type) {
        if (track == null) {
            if (type == C.TRACK_TYPE_TEXT) {
                Player player = this.player;
                player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon().setTrackTypeDisabled(type, true).build());
                return;
            } else {
                Player player = this.player;
                player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon().clearOverridesOfType(type).build());
                return;
            }
        }
        // trackIndex and formatIndex are the group and format positions recorded by
        // buildTrackList. The type check below keeps an override from landing on a group whose
        // type differs, for example if the track groups changed after the list was built.
        Tracks currentTracks = this.player.getCurrentTracks();
        TrackSelectionParameters.Builder parameters = this.player.getTrackSelectionParameters().buildUpon();
        if (type == C.TRACK_TYPE_TEXT) {
            // Text tracks may have been disabled by the null branch or by playStream, so they are
            // enabled again before an override is applied.
            parameters.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false);
        }
        Tracks.Group group = currentTracks.getGroups().get(track.getTrackIndex());
        if (group.getType() == type) {
            parameters.setOverrideForType(new TrackSelectionOverride(group.getMediaTrackGroup(), track.getFormatIndex()));
        }
        this.player.setTrackSelectionParameters(parameters.build());
    }

    public final void updateChannelInfo(int position) {
        if (this.categoryList.size() > this.selectedPositions[0]) {
            // For example, category index 2 named "News" gives "3 • <group word> : News". The
            // shown number is one-based.
            this.groupText.setText((this.selectedPositions[0] + 1) + " \u2022 " + this.wordModels.getGroup() + " : " + ((CategoryModel) this.categoryList.get(this.selectedPositions[0])).getName());
        }
        if (this.channelList.size() > position && this.channelList.get(position) != null) {
            this.channelText.setText(((EPGChannel) this.channelList.get(position)).getNum() + " " + ((EPGChannel) this.channelList.get(position)).getName());
            String streamIcon = ((EPGChannel) this.channelList.get(position)).getStream_icon();
            // A null or empty icon URL loads the banner drawable directly. A URL that fails to
            // load falls back to the same banner.
            if (streamIcon != null && !streamIcon.isEmpty()) {
                Glide.with(this).load(streamIcon).error(R.drawable.banner).into(this.channelLogo);
                return;
            }
            Glide.with(this).load(R.drawable.banner).error(R.drawable.banner).into(this.channelLogo);
        }
    }

    public final void checkChannelsAvailable() {
        // Counts the channels of the category at index 1 with an empty search, so categoryList
        // must have at least two entries. A zero count shows a toast and switches the host to the
        // films page.
        if (PreferenceHelper.getInstance(getContext()).countChannels((CategoryModel) this.categoryList.get(1), "", this.preferenceHelper.isM3u(), this.preferenceHelper.getSortMode()) == 0L) {
            Toast.makeText(Realm.getApplicationContext(), this.wordModels.getNo_channels(), Toast.LENGTH_SHORT).show();
            ((MainActivity) this.hostActivity).showPage("films", null);
        }
    }

    public final void toggleFavorite(EPGChannel channel, int position) {
        // Nothing happens for a null channel or when the selected category id is in
        // CategoryLoader.blockedIds. The channel is identified to the transaction by its name. The
        // new value is the opposite of the flag read now.
        if (channel != null && !CategoryLoader.blockedIds.contains(((CategoryModel) this.categoryList.get(this.selectedPositions[0])).getId())) {
            PreferenceHelper helper = PreferenceHelper.getInstance(getContext());
            String name = channel.getName();
            boolean makeFavorite = !channel.is_favorite();
            ToggleResultHandler resultHandler = new ToggleResultHandler(this, position, 1);
            // The write runs on a Realm background thread. ToggleResultHandler gets the position
            // and kind 1, favorite, so it can update the row after the commit.
            helper.realm.executeTransactionAsync(new ToggleRequest(1, name, makeFavorite), new TransactionCallback(17, resultHandler), null);
        }
    }

    /**
     * Same flow as toggleFavorite with ToggleRequest kind 0 and ToggleResultHandler kind 0 for the
     * lock flag.
     */
    public final void toggleLock(EPGChannel channel, int position) {
        if (channel != null && !CategoryLoader.blockedIds.contains(((CategoryModel) this.categoryList.get(this.selectedPositions[0])).getId())) {
            PreferenceHelper helper = PreferenceHelper.getInstance(getContext());
            String name = channel.getName();
            boolean makeLocked = !channel.is_locked();
            ToggleResultHandler resultHandler = new ToggleResultHandler(this, position, 0);
            helper.realm.executeTransactionAsync(new ToggleRequest(0, name, makeLocked), new TransactionCallback(17, resultHandler), null);
        }
    }

    public final void loadEpg(String streamId) {
        // Marks that an EPG load is under way before the task runs.
        this.pendingState = 1;
        this.epgTask = new ChannelTask(this, streamId, 0);
        // Runs the task at once on the calling thread rather than posting it. Callers remove any
        // posted epgTask first.
        this.epgTask.run();
    }

    public final void showTypedNumber() {
        // The check is against every EPGChannel in the store, not just the current category. For
        // example, typing 500 with 250 stored channels clears the entry.
        long index = this.typedChannelNumber;
        // The upper bound is the number of channels the store counts, as channel numbers start at 1.
        long lastIndex = PreferenceHelper.getInstance(getContext()).realm.where(EPGChannel.class).count();
        // Past that bound the typed number is cleared, typedChannelNumber goes back to 0, and no
        // channel is switched to.
        if (index > lastIndex) {
            this.channelNumberText.setText("");
            this.typedNumber = "";
            this.typedChannelNumber = 0;
            this.handler.removeCallbacks(this.numberEntryTask);
            return;
        }
        this.channelNumberText.setText(this.typedNumber);
        this.handler.removeCallbacks(this.numberEntryTask);
        // The entry task is rebuilt each time. Only one is kept pending, because the previous one
        // is removed first.
        this.requestState = 2;
        this.numberEntryTask = new ControlsHideTask(9, this);
        // After 2 seconds with no further digit, the pending ControlsHideTask built with code 9
        // runs.
        this.handler.postDelayed(this.numberEntryTask, 2000L);
    }

    public final void showAudioDialog() {
        ArrayList tracks = buildTrackList(C.TRACK_TYPE_AUDIO);
        // buildTrackList always puts the default entry first, so a size above 1 means at least one
        // real audio track exists.
        if (tracks.size() > 1) {
            showTrackDialog(tracks, false);
            return;
        }
        Toast.makeText(Realm.getApplicationContext(), this.wordModels.getNo_audio(), Toast.LENGTH_LONG).show();
    }

    public final void requestEpg(final String streamId) {
        try {
            // The response goes to DialogCallback built with 26 and this fragment. If building or
            // enqueueing the request throws, the program list is cleared at once.
            ApiClient.getService(this.preferenceHelper.getServerUrl()).fetchEpg(this.preferenceHelper.getUsername(), this.preferenceHelper.getPassword(), streamId).enqueue(new DialogCallback(26, this));
        } catch (Exception e) {
            updateProgramList(null);
        }
    }

    public final void showSubtitleDialog() {
        ArrayList tracks = buildTrackList(C.TRACK_TYPE_TEXT);
        // Same rule as audio: only the default entry means no subtitle track, and a toast is shown
        // instead.
        if (tracks.size() > 1) {
            showTrackDialog(tracks, true);
            return;
        }
        Context context = Realm.getApplicationContext();
        Toast.makeText(context, this.wordModels.getNo_subtitle(), Toast.LENGTH_LONG).show();
    }

    public final ArrayList buildTrackList(int type) {
        Tracks currentTracks = this.player.getCurrentTracks();
        ArrayList tracks = new ArrayList<>();
        // Text lists use getStringDefault for the default row, and audio lists use
        // getStringDefaultAlt.
        String defaultLabel = type != C.TRACK_TYPE_AUDIO ? this.wordModels.getStringDefault() : this.wordModels.getStringDefaultAlt();
        // The default entry has group and format index -1. It holds row 0 of the dialog, so real
        // tracks start at row 1.
        tracks.add(new TrackInfoObj("default", defaultLabel, "Default", -1, -1));
        for (int groupIndex = 0; groupIndex < currentTracks.getGroups().size(); groupIndex++) {
            Tracks.Group group = currentTracks.getGroups().get(groupIndex);
            if (group.getType() == type) {
                // Each format of a matching group becomes one entry. For example, audio groups at
                // indexes 0 and 2 with one format each give (0,0) and (2,0) after the default,
                // size 3.
                for (int formatIndex = 0; formatIndex < group.length; formatIndex++) {
                    Format trackFormat = group.getTrackFormat(formatIndex);
                    String language = trackFormat.language;
                    String name = MetadataHelper.getLanguageName(language, type == C.TRACK_TYPE_TEXT);
                    String label = trackFormat.label;
                    tracks.add(new TrackInfoObj(language, name, label, groupIndex, formatIndex));
                }
            }
        }
        return tracks;
    }

    public final void openEpgDetails() {
        // M3U sources have no EPG, so only a toast is shown.
        if (this.preferenceHelper.isM3u()) {
            Toast.makeText(getContext(), this.wordModels.getNo_epg_avaliable(), Toast.LENGTH_SHORT).show();
            return;
        }
        if (this.currentChannel != null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            String name = this.currentChannel.getName();
            EpgFragment epgFragment = new EpgFragment();
            Bundle bundle = new Bundle();
            bundle.putString("tag", "epg");
            bundle.putString("name", name);
            epgFragment.setArguments(bundle);
            // The EPG screen replaces childFrameLayout and goes on the back stack, so Back returns
            // here. The channel is passed by name, and the host's left key is turned off while it
            // is open.
            transaction.replace(R.id.childFrameLayout, epgFragment, null);
            transaction.addToBackStack(null);
            transaction.commit();
            ((MainActivity) this.hostActivity).leftKeyEnabled = false;
        }
    }

    public final void openSeries() {
        // The player is released before the page switch, so playback stops while the other page is
        // shown.
        releasePlayer();
        // In the "resume_id" category the current channel's own category is looked up and its
        // position stored before leaving.
        if (((CategoryModel) this.categoryList.get(this.selectedPositions[0])).getId().equalsIgnoreCase("resume_id") && this.currentChannel != null) {
            selectChannelCategory();
        }
        ((MainActivity) this.hostActivity).showPage("series", null);
    }

    public final void openFilms() {
        // Same steps as openSeries, ending on the films page.
        releasePlayer();
        if (((CategoryModel) this.categoryList.get(this.selectedPositions[0])).getId().equalsIgnoreCase("resume_id") && this.currentChannel != null) {
            selectChannelCategory();
        }
        ((MainActivity) this.hostActivity).showPage("films", null);
    }

    public final void initChannelState() {
        // allCategories now refers to MyApp.liveCategories, and filterCategories then builds
        // categoryList from it.
        allCategories = MyApp.liveCategories;
        filterCategories();
        PreferenceHelper helper = this.preferenceHelper;
        int categoryPosition = 1;
        try {
            // The key carries the helper's suffix. A missing value or a read error both give 1.
            categoryPosition = helper.preferences.getInt("category_pos" + helper.getKeySuffix(), 1);
        } catch (Exception e) {
            // keeps the default category position
        }
        this.selectedPositions[0] = categoryPosition;
        // Out-of-range positions fall back to 1, and a blocked category falls back to 0. For
        // example, a stored 9 with 6 categories becomes 1.
        if (categoryPosition > this.categoryList.size() - 1) {
            this.selectedPositions[0] = 1;
        }
        if (CategoryLoader.isBlockedCategory(this.preferenceHelper, ((CategoryModel) this.categoryList.get(this.selectedPositions[0])).getId(), ((CategoryModel) this.categoryList.get(this.selectedPositions[0])).getName())) {
            this.selectedPositions[0] = 0;
        }
        ChannelsLoadedCallback loadedCallback = new ChannelsLoadedCallback(this, 0);
        int selected = this.selectedPositions[0];
        int fixedCount = MyApp.FIXED_LIVE_CATEGORY_COUNT;
        // Positions after the fixed categories belong to the user's custom groups
        if (selected > fixedCount - 1 && selected < this.preferenceHelper.getCustomCategoryNames().size() + fixedCount) {
            if (!this.preferenceHelper.getCustomCategoryNames().isEmpty()) {
                String group = (String) this.preferenceHelper.getCustomCategoryNames().get(this.selectedPositions[0] - fixedCount);
                List categories = this.preferenceHelper.getCustomCategoryIds(group);
                this.channelList = PreferenceHelper.getInstance(getContext()).queryChannelsByIds("", categories).findAllAsync();
                // The same id query is run again synchronously for the count, so channelCount is
                // ready before the async results.
                this.channelCount = PreferenceHelper.getInstance(getContext()).queryChannelsByIds("", categories).count();
                this.channelList.addChangeListener(new LoadedChangeListener(loadedCallback, 0));
            }
        } else {
            int i = this.selectedPositions[0];
            if (!this.categoryList.isEmpty() && i < this.categoryList.size()) {
                // Scans forward from the chosen position to the first category that has channels.
                // If none from there on has any, the position stays as it was.
                for (; i < this.categoryList.size(); i++) {
                    if (PreferenceHelper.getInstance(getContext()).countChannels((CategoryModel) this.categoryList.get(i), "", this.preferenceHelper.isM3u(), this.preferenceHelper.getSortMode()) > 0L) {
                        this.selectedPositions[0] = i;
                        break;
                    }
                }
            }
            loadChannels(loadedCallback);
        }
        // The stored channel position is clamped against channelCount. For example, a stored 40
        // with 25 channels becomes 0.
        int channelPosition = this.selectedPositions[1] = this.preferenceHelper.getChannelPosition();
        long count = this.channelCount;
        if (count > 0L) {
            if (channelPosition > count - 1L) {
                this.selectedPositions[1] = 0;
            }
        } else {
            // With no channels, the channel slot becomes -1 and the host moves to the films page.
            this.selectedPositions[1] = -1;
            ((MainActivity) this.hostActivity).showPage("films", null);
            Toast.makeText(getContext(), this.wordModels.getNo_channels(), Toast.LENGTH_SHORT).show();
        }
        int[] saved = this.savedPositions;
        // Saved positions win last, so returning after onStop reopens the channel that was
        // playing. They are not range-checked against the new lists.
        if (saved[0] != -1) {
            this.selectedPositions[0] = saved[0];
        }
        if (saved[1] != -1) {
            this.selectedPositions[1] = saved[1];
        }
    }

    public final void postHideControls() {
        // Each call builds and posts a new task, so callers remove the previous hideRunnable first
        // to keep only one pending. The controls hide 7 seconds after the last call.
        ControlsHideTask task = this.hideRunnable = new ControlsHideTask(8, this);
        this.handler.postDelayed(task, 7000L);
    }

    public final void onCategorySelected(Integer position) {
        int value = position;
        // The index is stored before any query, because loadChannels reads selectedPositions[0].
        this.selectedPositions[0] = value;
        int fixedCount = MyApp.FIXED_LIVE_CATEGORY_COUNT;
        // Same custom-group range as initChannelState. In this branch channelCount is not updated.
        // With an empty custom list the method returns without loading anything.
        if (value > fixedCount - 1 && value < this.preferenceHelper.getCustomCategoryNames().size() + fixedCount) {
            if (!this.preferenceHelper.getCustomCategoryNames().isEmpty()) {
                String group = (String) this.preferenceHelper.getCustomCategoryNames().get(this.selectedPositions[0] - fixedCount);
                List categories = this.preferenceHelper.getCustomCategoryIds(group);
                this.channelList = PreferenceHelper.getInstance(getContext()).queryChannelsByIds("", categories).findAllAsync();
                this.channelList.addChangeListener(new LoadedChangeListener(new CategorySelectCallback(this, 0, position), 0));
            }
            return;
        }
        loadChannels(new CategorySelectCallback(this, 0, position));
    }

    public final void nextChannel() {
        // No channel has played yet, so there is no category to zap within.
        if (this.playingPositions[0] == -1) return;
        int[] positions = this.selectedPositions;
        // Wraps around. For example, with 10 channels, position 9 moves to 0.
        if (positions[1] < this.channelList.size() - 1) {
            positions[1]++;
        } else {
            positions[1] = 0;
        }
        if (!this.channelList.isEmpty() && this.selectedPositions[1] < this.channelList.size()) {
            // Decisions use the category that is playing (playingPositions[0]). In the "all_id"
            // category, channels from a blocked category need the PIN. The third argument 1 tells
            // the unlock handler the request came from channel zapping.
            if (((CategoryModel) this.categoryList.get(this.playingPositions[0])).getId().equalsIgnoreCase("all_id") && CategoryLoader.isBlockedCategory(this.preferenceHelper,
                    ((EPGChannel) this.channelList.get(this.selectedPositions[1])).getCategory_id(), ((EPGChannel) this.channelList.get(this.selectedPositions[1])).getCategory_name())) {
                showChannelLock((EPGChannel) this.channelList.get(this.selectedPositions[1]), this.selectedPositions[1], 1);
                return;
            }
            // Outside blocked categories and the "lock_id" category, a channel flagged as locked
            // needs the PIN before it plays.
            if (!CategoryLoader.blockedIds.contains(((CategoryModel) this.categoryList.get(this.playingPositions[0])).getId())
                    && !((CategoryModel) this.categoryList.get(this.playingPositions[0])).getId().equalsIgnoreCase("lock_id")
                    && ((EPGChannel) this.channelList.get(this.selectedPositions[1])).is_locked()) {
                showChannelLock((EPGChannel) this.channelList.get(this.selectedPositions[1]), this.selectedPositions[1], 1);
                return;
            }
            setCurrentChannel((EPGChannel) this.channelList.get(this.selectedPositions[1]));
            // Non-M3U sources load the EPG by stream id. M3U sources only clear the program list.
            // setCurrentChannel has already started the URL.
            if (!this.preferenceHelper.isM3u()) {
                this.handler.removeCallbacks(this.epgTask);
                loadEpg(this.currentStreamId);
            } else {
                updateProgramList(null);
            }
            updateChannelInfo(this.selectedPositions[1]);
            // The info overlay is shown and its hide timer restarted, so the banner stays up 7
            // seconds after each zap.
            if (this.overlayView.getVisibility() == View.GONE) {
                this.overlayView.setVisibility(View.VISIBLE);
            }
            this.handler.removeCallbacks(this.hideRunnable);
            postHideControls();
            updateProgramTitle();
            // On TV the grid's selection moves with the zap. Elsewhere the list only scrolls.
            if (AppHelper.isTvDevice(getContext())) {
                this.channelGrid.setSelectedPosition(this.selectedPositions[1]);
            } else {
                this.channelGrid.scrollToPosition(this.selectedPositions[1]);
            }
        }
    }

    public final void previousChannel() {
        if (this.playingPositions[0] == -1) return;
        int[] positions = this.selectedPositions;
        // Wraps around: position 0 moves to the last channel. An empty list gives -1, which the
        // isEmpty check below stops.
        if (positions[1] > 0) {
            this.selectedPositions[1] = positions[1] - 1;
        } else {
            this.selectedPositions[1] = this.channelList.size() - 1;
        }
        if (!this.channelList.isEmpty() && this.selectedPositions[1] < this.channelList.size()) {
            if (((CategoryModel) this.categoryList.get(this.playingPositions[0])).getId().equalsIgnoreCase("all_id") && CategoryLoader.isBlockedCategory(this.preferenceHelper,
                    ((EPGChannel) this.channelList.get(this.selectedPositions[1])).getCategory_id(), ((EPGChannel) this.channelList.get(this.selectedPositions[1])).getCategory_name())) {
                showChannelLock((EPGChannel) this.channelList.get(this.selectedPositions[1]), this.selectedPositions[1], 1);
                return;
            }
            if (!CategoryLoader.blockedIds.contains(((CategoryModel) this.categoryList.get(this.playingPositions[0])).getId())
                    && !((CategoryModel) this.categoryList.get(this.playingPositions[0])).getId().equalsIgnoreCase("lock_id")
                    && ((EPGChannel) this.channelList.get(this.selectedPositions[1])).is_locked()) {
                showChannelLock((EPGChannel) this.channelList.get(this.selectedPositions[1]), this.selectedPositions[1], 1);
                return;
            }
            // Same steps as nextChannel after the lock checks.
            setCurrentChannel((EPGChannel) this.channelList.get(this.selectedPositions[1]));
            if (!this.preferenceHelper.isM3u()) {
                this.handler.removeCallbacks(this.epgTask);
                loadEpg(this.currentStreamId);
            } else {
                updateProgramList(null);
            }
            updateChannelInfo(this.selectedPositions[1]);
            updateProgramTitle();
            if (this.overlayView.getVisibility() == View.GONE) {
                this.overlayView.setVisibility(View.VISIBLE);
            }
            this.handler.removeCallbacks(this.hideRunnable);
            postHideControls();
            if (AppHelper.isTvDevice(getContext())) {
                this.channelGrid.setSelectedPosition(this.selectedPositions[1]);
            } else {
                this.channelGrid.scrollToPosition(this.selectedPositions[1]);
            }
        }
    }

    public final void setCurrentChannel(EPGChannel channel) {
        if (channel != null) {
            // Copies the browsing position into playingPositions and stores both values in
            // preferences, so initChannelState reopens this channel next time.
            int category = this.selectedPositions[0];
            this.playingPositions[0] = category;
            this.playingPositions[1] = this.selectedPositions[1];
            this.preferenceHelper.setCategoryPosition(category);
            this.preferenceHelper.setChannelPosition(this.playingPositions[1]);
            this.currentChannel = channel;
            this.currentStreamId = channel.getStream_id();
            this.currentChannelName = this.currentChannel.getName();
            updateFavoriteUi(this.currentChannel.is_favorite());
            updateLockUi(channel.is_locked());
            if (this.preferenceHelper.isM3u()) {
                this.streamUrl = this.currentChannel.getUrl();
            } else {
                String server = this.preferenceHelper.getServerUrl();
                String username = this.preferenceHelper.getUsername();
                String password = this.preferenceHelper.getPassword();
                String streamId = this.currentStreamId;
                PreferenceHelper helper = this.preferenceHelper;
                String format = "ts";
                try {
                    String saved = helper.preferences.getString("live_stream_format", "");
                    if (saved != null && !saved.isEmpty()) {
                        format = saved;
                    }
                } catch (Exception e) {
                    // keeps the default "ts" format
                }
                this.streamUrl = server + "/live/" + username + "/" + password + "/" + streamId + "." + format;
            }
            String url = this.streamUrl;
            // The same URL goes to a ChannelTask in mode 1, posted to the main looper to run 20
            // seconds later.
            new Handler(Looper.getMainLooper()).postDelayed(new ChannelTask(this, url, 1), 20000L);
            // Row 1 of the category list is redrawn on each channel change.
            this.categoryAdapter.notifyItemChanged(1);
            releasePlayer();
            playStream(this.streamUrl);
        }
    }

    public final void playStream(String url) {
        // The previous instance is released here too, because callers such as onResume do not
        // always call releasePlayer first.
        ExoPlayer previous = this.player;
        if (previous != null) {
            previous.release();
        }
        if (this.loadingImage.getVisibility() == View.VISIBLE) {
            this.loadingImage.setVisibility(View.GONE);
        }
        // inferContentType looks at the URI's extension, and getAdaptiveMimeTypeForContentType
        // maps only HLS, DASH and SmoothStreaming to a MIME type. For example, ".m3u8" gives the
        // HLS type, while a ".ts" URL gives null and is detected from the stream.
        String mimeType = Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(Uri.parse(url)));
        MediaItem.Builder builder = new MediaItem.Builder();
        builder.setUri(Uri.parse(url)).setMediaMetadata(new MediaMetadata.Builder().setTitle("title").build()).setMimeType(mimeType);
        MediaItem mediaItem = builder.build();
        // With subtitles on, text tracks are enabled with the stored preferred language. Otherwise
        // text tracks start disabled, and applyTrackSelection can enable them later.
        TrackSelectionParameters trackParameters = this.preferenceHelper.isSubtitleEnabled() ? new TrackSelectionParameters.Builder(getContext()).setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false).setPreferredTextLanguage(this.preferenceHelper.getSubtitleLanguage()).build() : new TrackSelectionParameters.Builder(getContext()).setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true).build();
        ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(getContext());
        DataSource.Factory factory = PlayerFactories.dataSourceFactory(getContext(), this.preferenceHelper.getUserAgent());
        DefaultDrmSessionManagerProvider drmProvider = new DefaultDrmSessionManagerProvider();
        // HTTP requests for streams and DRM licenses both use the stored user agent.
        drmProvider.setDrmHttpDataSourceFactory(PlayerFactories.buildSourceConfig(getContext(), this.preferenceHelper.getUserAgent()));
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(getContext());
        mediaSourceFactory.setDataSourceFactory(factory);
        mediaSourceFactory.setDrmSessionManagerProvider(drmProvider);
        this.player = playerBuilder.setMediaSourceFactory(mediaSourceFactory).setRenderersFactory(PlayerFactories.renderersFactory(getContext(), true)).build();
        this.player.setTrackSelectionParameters(trackParameters);
        this.player.addAnalyticsListener(new PlayerEventListener(this));
        this.player.addListener(new PlayerListener(this));
        // The value true lets the player handle audio focus for these attributes.
        this.player.setAudioAttributes(AudioAttributes.DEFAULT, true);
        this.player.setPlayWhenReady(true);
        // The view is attached and play-when-ready set before prepare, so playback starts as soon
        // as media is buffered.
        this.playerView.setPlayer(this.player);
        this.player.setMediaItem(mediaItem);
        this.player.prepare();
        this.player.play();
    }

    /**
     * Safe to call repeatedly: with no player it returns at once. Detaching the view keeps it from
     * holding a released player.
     */
    public final void releasePlayer() {
        if (this.player == null) {
            return;
        }
        this.player.stop();
        this.player.release();
        this.player = null;
        this.playerView.setPlayer(null);
    }

    public final void selectChannelCategory() {
        AtomicInteger atomicInteger = new AtomicInteger();
        boolean isM3u = this.preferenceHelper.isM3u();
        int i = 0;
        search: {
            int found;
            // M3U channels are matched to categories by name and take the first match. Others are
            // matched by id, and the loop keeps the last match.
            if (isM3u) {
                String categoryName = this.currentChannel.getCategory_name();
                found = 0;
                while (true) {
                    if (found >= this.categoryList.size()) {
                        // With no name match, this leaves the search block with i still 0. The id
                        // branch also ends at 0 when nothing matches.
                        break search;
                    }
                    if (((CategoryModel) this.categoryList.get(found)).getName().equalsIgnoreCase(categoryName)) {
                        break;
                    }
                    found++;
                }
            } else {
                String categoryId = this.currentChannel.getCategory_id();
                found = 0;
                for (; i < this.categoryList.size(); i++) {
                    if (((CategoryModel) this.categoryList.get(i)).getId().equalsIgnoreCase(categoryId)) {
                        found = i;
                    }
                }
            }
            i = found;
        }
        // loadChannels still queries with the current selectedPositions[0]. The found index is
        // only stored as the preferred category position. The callback gets an AtomicInteger
        // holding 0.
        loadChannels(new CategorySelectCallback(this, 1, atomicInteger));
        this.preferenceHelper.setCategoryPosition(i);
    }

    public final void showProgramInfo(List list) {
        if (list != null && !list.isEmpty()) {
            this.firstTitleText.setText(MetadataHelper.decodeText(((CatchUpEpg) list.get(0)).getTitle()));
            // The parsed start time plus MyApp.lastSyncTime, in milliseconds, is formatted in the
            // app's time format and the default locale.
            this.firstTimeText.setText(new SimpleDateFormat(AppHelper.getTimeFormat(getContext()), Locale.getDefault()).format(new Date(MetadataHelper.parseDate(((CatchUpEpg) list.get(0)).getStart()).getTime() + MyApp.lastSyncTime)));
            this.progressBar.setProgress(((CatchUpEpg) list.get(0)).getProgress());
            // Entry 0 fills the current programme and entry 1 the next. With only one entry, the
            // next slot shows the no-information text.
            if (list.size() > 1) {
                this.secondTitleText.setText(MetadataHelper.decodeText(((CatchUpEpg) list.get(1)).getTitle()));
                this.secondTimeText.setText(new SimpleDateFormat(AppHelper.getTimeFormat(getContext()), Locale.getDefault()).format(new Date(MetadataHelper.parseDate(((CatchUpEpg) list.get(1)).getStart()).getTime() + MyApp.lastSyncTime)));
                return;
            }
            this.secondTimeText.setText("");
            this.secondTitleText.setText(this.wordModels.getNo_information());
            return;
        }
        // Null or empty lists show placeholders and reset the progress bar to 0.
        this.firstTimeText.setText(this.wordModels.getNo_information());
        this.firstTitleText.setText("");
        this.progressBar.setProgress(0);
        this.secondTimeText.setText("");
        this.secondTitleText.setText(this.wordModels.getNo_information());
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        BaseBundle arguments = getArguments();
        if (arguments != null) {
            // "tag" becomes the fragment title and "is_full" the starting full-screen state. With
            // no arguments, both keep their defaults.
            this.title = arguments.getString("tag");
            this.fullScreen = getArguments().getBoolean("is_full");
        }
    }

    public final void setFullScreen(boolean isFull) {
        this.fullScreen = isFull;
        // The host activity is resolved here on first use. If no activity is attached, the launch
        // intent is started and the process exits.
        if (this.hostActivity == null) {
            if (getActivity() != null) {
                this.hostActivity = (MainActivity) getActivity();
            } else {
                // Without a host activity the app is relaunched from scratch
                Context context = getContext();
                if (context != null) {
                    Intent launchIntent = context.getPackageManager()
                            .getLaunchIntentForPackage(context.getPackageName());
                    if (launchIntent != null) {
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(launchIntent);
                        Runtime.getRuntime().exit(0);
                    }
                }
            }
        }
        PageHost pageHost = this.hostActivity;
        if (pageHost == null) {
            return;
        }
        MainActivity activity = (MainActivity) pageHost;
        try {
            if (isFull) {
                // The host menu is closed before the host chrome is hidden in full screen.
                if (activity.menuVisible) {
                    activity.toggleMenu();
                }
                activity.laySettings.setVisibility(View.INVISIBLE);
                activity.viewMenu.setVisibility(View.INVISIBLE);
                activity.layClock.setVisibility(View.INVISIBLE);
                activity.imIcon.setVisibility(View.INVISIBLE);
                activity.layoutBottom.setVisibility(View.INVISIBLE);
            } else {
                activity.laySettings.setVisibility(View.VISIBLE);
                activity.viewMenu.setVisibility(View.VISIBLE);
                activity.layClock.setVisibility(View.VISIBLE);
                activity.imIcon.setVisibility(View.VISIBLE);
                activity.layoutBottom.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // the activity views may not be ready yet
        }
        // Full screen hides the side lists, searches and buttons, then shows the overlay with a
        // new 7-second hide timer.
        if (isFull) {
            this.epgButton.setVisibility(View.GONE);
            this.favoriteButton.setVisibility(View.GONE);
            this.channelGrid.setVisibility(View.GONE);
            this.categoryGrid.setVisibility(View.GONE);
            this.categorySearch.setVisibility(View.GONE);
            this.channelSearch.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = this.channelListContainer.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                marginLayoutParams.setMargins(0, 0, 0, 0);
                this.channelListContainer.requestLayout();
            }
            if (this.overlayView.getVisibility() == View.GONE) {
                this.overlayView.setVisibility(View.VISIBLE);
            }
            this.handler.removeCallbacks(this.hideRunnable);
            postHideControls();
        } else {
            ViewGroup.LayoutParams layoutParams = this.channelListContainer.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                marginLayoutParams.setMargins(0, 0, 0, 0);
                this.channelListContainer.requestLayout();
            }
            this.epgButton.setVisibility(View.VISIBLE);
            this.favoriteButton.setVisibility(View.VISIBLE);
            // Leaving full screen cancels the hide timer and hides the overlay, then gives focus
            // back to the channel grid.
            this.handler.removeCallbacks(this.hideRunnable);
            this.overlayView.setVisibility(View.GONE);
            setControlsVisible(false);
            // Leaving full screen hides the controls and resets overlayState to its initial value
            // 2.
            this.overlayState = 2;
            this.channelGrid.setVisibility(View.VISIBLE);
            this.categoryGrid.setVisibility(View.VISIBLE);
            this.channelSearch.setVisibility(View.VISIBLE);
            this.categorySearch.setVisibility(View.VISIBLE);
            ListAdapter adapter = this.channelAdapter;
            int position = this.selectedPositions[1];
            // The previous and new positions are both passed to e so the highlight moves to the
            // channel in selectedPositions[1].
            int previous = adapter.selectedPosition;
            adapter.selectedPosition = position;
            adapter.notifyItemChanged(previous);
            adapter.notifyItemChanged(position);
            this.channelGrid.requestFocus();
        }
        // The guidelines are cloned from the current layout, changed and applied back. In full
        // screen vertical_line1 sits beyond the left edge at -0.23, and the other guidelines go to
        // 0 or 1.
        ConstraintSet constraints = new ConstraintSet();
        constraints.clone(this.layoutView);
        if (isFull) {
            constraints.setGuidelinePercent(R.id.vertical_line1, -0.23f);
            constraints.setGuidelinePercent(R.id.vertical_line2, 0.0f);
            constraints.setGuidelinePercent(R.id.horizontal_line1, 0.0f);
            constraints.setGuidelinePercent(R.id.horizontal_line2, 1.0f);
        } else {
            constraints.setGuidelinePercent(R.id.vertical_line1, 0.26f);
            constraints.setGuidelinePercent(R.id.vertical_line2, 0.5f);
            constraints.setGuidelinePercent(R.id.horizontal_line1, 0.1f);
            constraints.setGuidelinePercent(R.id.horizontal_line2, 0.6f);
        }
        constraints.applyTo(this.layoutView);
        // Clearing the stored constraint set keeps a later layout pass from putting back
        // constraints other than the ones just applied.
        this.layoutView.setConstraintSet(null);
        this.layoutView.requestLayout();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here. setupViews must assign the view fields, because initChannelState
        // reads categorySearch and refresh sets labels on the buttons and search boxes.
        this.binding = (VB) createBinding(inflater, container);
        setupViews();
        initChannelState();
        refresh();
        checkChannelsAvailable();
        // The category adapter is built after initChannelState, so it starts highlighted on the
        // chosen category.
        this.categoryAdapter = new LiveCategoryAdapter(getContext(), this.categoryList, this.preferenceHelper.isM3u(), this.selectedPositions[0], new ActionHandler(1, this));
        this.categoryGrid.setAdapter(this.categoryAdapter);
        if (AppHelper.isTvDevice(getContext())) {
            this.categoryGrid.setSelectedPosition(this.selectedPositions[0]);
        } else {
            this.categoryGrid.scrollToPosition(this.selectedPositions[0]);
        }
        this.categoryGrid.setNumColumns(1);
        if (AppHelper.isTvDevice(getContext())) {
            this.categoryGrid.setLoop(false);
            this.categoryGrid.setPreserveFocusAfterLayout(true);
        } else {
            this.categoryGrid.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        // channelList may still be loading, because the query is asynchronous. The adapter gets
        // the live Realm results and the chosen channel position.
        this.channelAdapter = new ListAdapter(getContext(), this.channelList, this.selectedPositions[1], new ChannelCallback(2, this));
        this.channelGrid.setAdapter(this.channelAdapter);
        for (Button button : new Button[]{this.epgButton, this.favoriteButton}) {
            button.setOnFocusChangeListener(new SideControlFocusListener(this, 0));
        }
        this.channelGrid.setNumColumns(1);
        if (AppHelper.isTvDevice(getContext())) {
            this.channelGrid.setLoop(false);
            this.channelGrid.setPreserveFocusAfterLayout(true);
        } else {
            this.channelGrid.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        this.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        // Embedded subtitle styles are ignored, so the stored colors and size always apply.
        // Color.parseColor throws IllegalArgumentException for a color string it cannot parse.
        this.playerView.getSubtitleView().setApplyEmbeddedStyles(false);
        CaptionStyleCompat subtitleStyle = new CaptionStyleCompat(Color.parseColor(this.preferenceHelper.getSubtitleTextColor()), Color.parseColor(this.preferenceHelper.getSubtitleBackgroundColor()), 0, 0, 0, null);
        this.playerView.getSubtitleView().setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, this.preferenceHelper.getSubtitleSize());
        this.playerView.getSubtitleView().setStyle(subtitleStyle);
        PortalListAdapter programs = new PortalListAdapter(1);
        programs.context = getContext();
        programs.items = new ArrayList<>();
        this.programAdapter = programs;
        this.detailList.setLayoutManager(new LinearLayoutManager(getContext()));
        this.detailList.setAdapter(this.programAdapter);
        this.detailList.setFocusable(false);
        this.epgButton.setFocusable(false);
        this.favoriteButton.setFocusable(false);
        Drawable listIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_list);
        // setCompoundDrawables uses the bounds as given, so the icons are drawn 24 by 24 pixels.
        listIcon.setBounds(0, 0, 24, 24);
        this.epgButton.setCompoundDrawables(null, null, listIcon, null);
        this.epgButton.setCompoundDrawablePadding(16);
        this.epgButton.setOnClickListener(this);
        Drawable heartIcon = ContextCompat.getDrawable(getContext(), R.drawable.heart_fav);
        heartIcon.setBounds(0, 0, 24, 24);
        this.favoriteButton.setCompoundDrawables(null, null, heartIcon, null);
        this.favoriteButton.setCompoundDrawablePadding(16);
        this.favoriteButton.setOnClickListener(this);
        this.channelSearch.setOnFocusChangeListener(new SideControlFocusListener(this, 1));
        this.channelSearch.addTextChangedListener(new SearchTextWatcher(this, 0));
        this.categorySearch.setOnFocusChangeListener(new SideControlFocusListener(this, 2));
        this.categorySearch.addTextChangedListener(new SearchTextWatcher(this, 1));
        // Called last, once both grids have adapters, so focus can return to the saved row.
        isContentReady();
        return this.binding.getRoot();
    }

    public final void restoreState() {
        // Reapplies the layout for the current full-screen flag before the channel is chosen.
        setFullScreen(this.fullScreen);
        // With no channels, this returns before savedPositions is updated.
        if (this.channelList.isEmpty()) {
            return;
        }
        // A channel from a blocked category is not restored, and the position falls back to 0.
        if (this.channelList.size() > this.selectedPositions[1] && CategoryLoader.isBlockedCategory(this.preferenceHelper, ((EPGChannel) this.channelList.get(this.selectedPositions[1])).getCategory_id(),
                ((EPGChannel) this.channelList.get(this.selectedPositions[1])).getCategory_name())) {
            this.selectedPositions[1] = 0;
        }
        if (this.channelList.size() > this.selectedPositions[1] && this.channelList.get(this.selectedPositions[1]) != null && ((EPGChannel) this.channelList.get(this.selectedPositions[1])).is_locked()) {
            // A locked channel asks for the PIN with mode 3 instead of playing.
            showChannelLock((EPGChannel) this.channelList.get(this.selectedPositions[1]), this.selectedPositions[1], 3);
        } else if (!this.channelList.isEmpty()) {
            if (this.channelList.size() <= this.selectedPositions[1]) {
                this.selectedPositions[1] = 0;
            }
            setCurrentChannel((EPGChannel) this.channelList.get(this.selectedPositions[1]));
            this.currentStreamId = ((EPGChannel) this.channelList.get(this.selectedPositions[1])).getStream_id();
            if (!this.preferenceHelper.isM3u()) {
                this.handler.removeCallbacks(this.epgTask);
                loadEpg(this.currentStreamId);
            } else {
                updateProgramList(null);
            }
            updateProgramTitle();
            updateChannelInfo(this.selectedPositions[1]);
            this.channelGrid.requestFocus();
            if (AppHelper.isTvDevice(getContext())) {
                this.channelGrid.setSelectedPosition(this.selectedPositions[1]);
            } else {
                this.channelGrid.scrollToPosition(this.selectedPositions[1]);
            }
        }
        // Records what was restored, so the next initChannelState returns to the same place.
        this.savedPositions[0] = this.selectedPositions[0];
        this.savedPositions[1] = this.selectedPositions[1];
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Releases the binding with the view. The view fields set by setupViews are not cleared
        // here.
        this.binding = null;
    }

    /**
     * Same toggle pattern as the other dialogs, under tag "fragment_channel_lock". A second call
     * while one is registered only removes it.
     */
    public final void showChannelLock(EPGChannel channel, int position, int mode) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment existing = fragmentManager.findFragmentByTag("fragment_channel_lock");
        if (existing != null) {
            transaction.remove(existing).commit();
            return;
        }
        PasswordFragment dialog = PasswordFragment.newInstance(this.preferenceHelper.getParentalPassword());
        // mode is passed on to the unlock handler: 1 from channel zapping, 3 from
        // restoreState.
        dialog.callback = new ChannelLockListener(this, mode, position, channel, 0);
        dialog.show(fragmentManager, "fragment_channel_lock");
    }

    public final void updateProgramList(List list) {
        // A non-empty list fills the program adapter and the now-and-next texts from the same
        // list.
        if (list != null && !list.isEmpty()) {
            PortalListAdapter adapter = this.programAdapter;
            adapter.items = list;
            adapter.notifyDataSetChanged();
            showProgramInfo(list);
            return;
        }
        // Null and empty input both reset the adapter to a new empty list and show the
        // placeholders.
        PortalListAdapter adapter = this.programAdapter;
        adapter.items = new ArrayList<>();
        adapter.notifyDataSetChanged();
        showProgramInfo(new ArrayList<>());
    }

    /**
     * The returned binding is cast to VB and kept in binding. Its root is the fragment's view.
     */
    public abstract ViewBinding createBinding(LayoutInflater inflater, ViewGroup container);

    /**
     * Called right after the binding is created and before any view field is used.
     */
    public abstract void setupViews();

    /**
     * setFullScreen(false) calls it with false when leaving full screen.
     */
    public abstract void setControlsVisible(boolean visible);
}
