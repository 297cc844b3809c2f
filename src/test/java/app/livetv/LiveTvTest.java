/*
 * Drives the Live TV page under Robolectric through MainActivity and checks it by reading the page
 * fragment's fields directly: lists, the URL the player holds, PIN dialogs, overlay state and
 * stored channel flags. Each small helper below performs one user action (row click, key press,
 * clock advance) and then calls AppHarness.idle, so posted main-looper work has run before the
 * next assertion. Each test that needs the TV layout calls tv() before AppHarness.main(), and one
 * such test expects a LiveTvFragment; the phone-controls test casts the page to
 * LiveMobilePlayerFragment instead. Favourite and lock flags are read back from the Realm held by
 * PreferenceHelper.getInstance.
 */
package app.livetv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import androidx.fragment.app.DialogFragment;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.recyclerview.widget.RecyclerView;
import app.movies.ui.MoviesFragment;
import app.ui.PasswordFragment;
import app.ui.SearchFragment;
import app.ui.SubtitleTrackFragment;
import epg.EpgFragment;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import prilarix.player.AppHarness;
import prilarix.player.StandIns;
import prilarix.player.base.helper.AppHelper;
import prilarix.player.base.helper.PreferenceHelper;
import prilarix.player.base.helper.ToggleRequest;
import prilarix.player.models.CategoryModel;
import prilarix.player.models.EPGChannel;
import prilarix.player.models.WordModels;
import prilarix.player.pages.MainActivity;

/** The Live TV page on the portal stand-in's catalogue (phone page by default, the TV page where a job is TV-only). */
@RunWith(RobolectricTestRunner.class)
public class LiveTvTest {
    Context app;
    WordModels words;

    @org.junit.Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Localised strings from AppHelper, used as expected toast, error and label text so
        // assertions follow the app's own wording.
        words = AppHelper.getWordModels(app);
    }

    /**
     * Puts the shadow UiModeManager into television mode; it only changes the page type if called
     * before AppHarness.main() builds the activity.
     */
    void tv() {
        shadowOf((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
    }

    /**
     * Exposes the store that PreferenceHelper writes to, so raw keys such as live_stream_format
     * can be set before the page reads them.
     */
    SharedPreferences prefs() {
        return (SharedPreferences) new PreferenceHelper(app, 0).preferences;
    }

    /**
     * Switches MainActivity to the live_tv page and returns the current fragment as the shared
     * base type, so the same checks work for the TV and phone pages.
     */
    static LiveTvBaseFragment<?> open(MainActivity main) throws Exception {
        AppHarness.openPage(main, "live_tv");
        return (LiveTvBaseFragment<?>) main.getCurrentFragment();
    }

    /**
     * Tells which channel is playing by the URI of the player's current media item; the result is
     * compared with live(...).
     */
    static String playing(LiveTvBaseFragment<?> page) {
        return page.player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    /**
     * Expected stream URL: portal base, the live path with the fixed demo/demo1234 segments, then
     * the file, e.g. live("104.m3u8") for Goal TV in m3u8 format.
     */
    static String live(String file) {
        return StandIns.portalUrl + "live/demo/demo1234/" + file;
    }

    /**
     * Anything that is not a CategoryModel is cast to EPGChannel, so a list holding another type
     * throws ClassCastException.
     */
    static List<String> names(List<?> list) {
        List<String> out = new ArrayList<>();
        for (Object o : list) out.add(o instanceof CategoryModel ? ((CategoryModel) o).getName() : ((EPGChannel) o).getName());
        return out;
    }

    static View row(RecyclerView grid, int position) throws Exception {
        // Scrolling first makes the RecyclerView bind a holder for the position; for an unbound
        // row findViewHolderForAdapterPosition returns null and itemView would throw.
        grid.scrollToPosition(position);
        AppHarness.idle(100);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    static void click(View view) throws Exception {
        view.performClick();
        AppHarness.idle(300);
    }

    static void key(MainActivity main, int code) throws Exception {
        // Only ACTION_DOWN is sent, through the activity's dispatchKeyEvent, which is where the
        // page's remote-key handling is reached.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        AppHarness.idle(100);
    }

    static void later(long seconds) throws Exception {
        // Moves the main looper clock forward so delayed runnables, such as the overlay hide or
        // the typed-number timeout, come due, then idles for the work they post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        AppHarness.idle(100);
    }

    static PasswordFragment pin(LiveTvBaseFragment<?> page, String tag, String typed) throws Exception {
        // Finds the PIN dialog by tag, types the code and presses OK; it returns the dialog so a
        // rejected attempt's error can be read, and throws NullPointerException if no dialog with
        // that tag is showing.
        PasswordFragment dialog = (PasswordFragment) page.getChildFragmentManager().findFragmentByTag(tag);
        dialog.passwordInput.setText(typed);
        click(dialog.okButton);
        return dialog;
    }

    EPGChannel stored(String streamId) {
        // Reads the persisted channel by stream_id, to check that favourite and lock flags were
        // written and not only shown; returns null if no row matches.
        io.realm.Realm realm = PreferenceHelper.getInstance(app).realm;
        return realm.where(EPGChannel.class).equalTo("stream_id", streamId).findFirst();
    }

    @Test
    public void opensSavedCategoryAndPlaysLastChannel() throws Exception {
        MainActivity main = AppHarness.main();
        PreferenceHelper helper = new PreferenceHelper(app, 0);
        // Saving category 5 and channel 1 beforehand means the page should restore Sports and its
        // second channel, Goal TV; the m3u8 format preference turns the file into 104.m3u8 instead
        // of 104.ts.
        helper.setCategoryPosition(5);
        helper.setChannelPosition(1);
        prefs().edit().putString("live_stream_format", "m3u8").apply();
        LiveTvBaseFragment<?> page = open(main);
        // selectedPositions[0] is the selected category index, kept in step with the adapter's
        // highlighted row.
        assertEquals("Sports", names(page.categoryList).get(page.selectedPositions[0]));
        assertEquals(5, page.categoryAdapter.selectedPosition);
        assertEquals(List.of("Sport Arena", "Goal TV"), names(page.channelList));
        assertEquals(live("104.m3u8"), playing(page));
    }

    @Test
    public void categoriesAreFilteredPickedAndAdultNeedsThePin() throws Exception {
        LiveTvBaseFragment<?> page = open(AppHarness.main());
        // The built-in entries come first, so the indexes used below are 2 Favorites, 3 Locked, 4
        // News, 5 Sports and 6 Adult XXX.
        assertEquals(List.of("Recently viewed", "All", "Favorites", "Locked", "News", "Sports", "Adult XXX"), names(page.categoryList));
        // "SPO" still matches "Sports", so the category filter ignores case and applies at once;
        // the channel filter is only read after a 300 ms idle.
        page.categorySearch.setText("SPO");
        assertEquals(List.of("Sports"), names(page.categoryAdapter.items));
        page.categorySearch.setText("");
        page.channelSearch.setText("goal");
        AppHarness.idle(300);
        assertEquals(List.of("Goal TV"), names(page.channelList));
        page.channelSearch.setText("");
        click(row(page.categoryGrid, 4));
        assertEquals(List.of("News One", "World Report 24"), names(page.channelList));

        // Adult XXX asks for the PIN: "1111" is rejected with an error on the input and leaves
        // News (4) selected, while "0000" moves to 6 and loads its channel.
        click(row(page.categoryGrid, 6));
        PasswordFragment dialog = pin(page, "fragment_lock", "1111");
        assertEquals(words.getPass_incorrect(), dialog.passwordInput.getError().toString());
        assertEquals(4, page.selectedPositions[0]);
        pin(page, "fragment_lock", "0000");
        assertEquals(6, page.selectedPositions[0]);
        assertEquals(List.of("Night Lounge"), names(page.channelList));
    }

    @Test
    public void pickedChannelPlaysPlayingOneGoesFullScreenLockedOneAsksPin() throws Exception {
        LiveTvBaseFragment<?> page = open(AppHarness.main());
        // With no saved positions the first channel, 101, plays in the default .ts format.
        assertEquals(live("101.ts"), playing(page));
        click(row(page.channelGrid, 1));
        assertEquals(live("102.ts"), playing(page));
        assertEquals(1, new PreferenceHelper(app, 0).getChannelPosition());
        // Clicking the row that is already playing switches to full screen instead of restarting
        // the stream.
        click(row(page.channelGrid, 1));
        assertTrue(page.fullScreen);
        click(page.overlayView.findViewById(prilarix.player.R.id.btn_back));
        assertFalse(page.fullScreen);

        // Locks Sport Arena straight in Realm; picking it then keeps 102 playing until the channel
        // PIN dialog accepts "0000" and 103 starts.
        PreferenceHelper.getInstance(app).realm.executeTransaction(new ToggleRequest(0, "Sport Arena", true));
        click(row(page.channelGrid, 2));
        assertEquals(live("102.ts"), playing(page));
        pin(page, "fragment_channel_lock", "0000");
        assertEquals(live("103.ts"), playing(page));
    }

    @Test
    public void focusedChannelShowsNowNextInfoAndItsGuide() throws Exception {
        tv();
        MainActivity main = AppHarness.main();
        LiveTvBaseFragment<?> page = open(main);
        assertTrue(page instanceof LiveTvFragment);
        List<String> programmes = List.of("Morning Briefing", "Headlines", "Match Day", "Studio Talk", "Wild Coasts", "Late Edition");
        // Focus alone, with no click, fills the info panel; the channel text puts the channel's
        // number before its name, here 3 for Sport Arena.
        row(page.channelGrid, 2).requestFocus();
        AppHarness.idle(500);
        assertEquals("Sport Arena", page.titleText.getText().toString());
        assertEquals("3 Sport Arena", page.channelText.getText().toString());
        assertEquals("2 \u2022 " + words.getGroup() + " : All", page.groupText.getText().toString());
        // Which programme is on depends on the clock, so only membership in the known schedule is
        // checked; the first check passes the actual title as its failure message.
        assertTrue(page.firstTitleText.getText().toString(), programmes.contains(page.firstTitleText.getText().toString()));
        assertTrue(programmes.contains(page.secondTitleText.getText().toString()));
        assertTrue(page.programAdapter.getItemCount() >= 2);

        // The guide is opened for News One, the channel still playing, not for the focused Sport
        // Arena.
        click(page.epgButton);
        EpgFragment guide = (EpgFragment) page.getChildFragmentManager().findFragmentById(prilarix.player.R.id.childFrameLayout);
        assertEquals("News One", guide.getArguments().getString("name"));
        AppHarness.idle(500);
        assertTrue(guide.adapter.getItemCount() > 0);
        // Back closes the guide and empties childFrameLayout.
        key(main, KeyEvent.KEYCODE_BACK);
        AppHarness.idle(200);
        assertNull(page.getChildFragmentManager().findFragmentById(prilarix.player.R.id.childFrameLayout));
    }

    @Test
    public void favouriteAndLockAreStoredAndListed() throws Exception {
        LiveTvBaseFragment<?> page = open(AppHarness.main());
        // A favourite is checked at three levels: the toast, the Realm flag, and the button label
        // that flips to its remove form; the Favorites category then lists the channel.
        click(page.favoriteButton);
        assertEquals(words.getChannel_added_to_fav(), ShadowToast.getTextOfLatestToast());
        assertTrue(stored("101").is_favorite());
        assertEquals(words.getRemove_favorites(), page.favoriteButton.getText().toString());
        click(row(page.categoryGrid, 2));
        assertEquals(List.of("News One"), names(page.channelList));

        // A lock is both flagged in Realm and added by name to the live lock list; the Locked
        // category itself asks for the PIN before showing its channels.
        click(page.lockToggle);
        assertEquals(words.getChannel_locked(), ShadowToast.getTextOfLatestToast());
        assertTrue(stored("101").is_locked());
        assertEquals(List.of("News One"), new PreferenceHelper(app, 0).getLiveLocks());
        click(row(page.categoryGrid, 3));
        pin(page, "fragment_lock", "0000");
        assertEquals(3, page.selectedPositions[0]);
        assertEquals(List.of("News One"), names(page.channelList));
    }

    @Test
    public void fullScreenOverlayHidesZapsWrapsTakesDigitsAndBackLeaves() throws Exception {
        tv();
        MainActivity main = AppHarness.main();
        // Sports holds only 103 and 104, which makes wrap-around visible: right from 104 returns
        // to 103 and left from 103 goes to 104.
        new PreferenceHelper(app, 0).setCategoryPosition(5);
        LiveTvBaseFragment<?> page = open(main);
        assertEquals(live("103.ts"), playing(page));
        click(row(page.channelGrid, 0));
        assertTrue(page.fullScreen);
        // Full screen hides the main menu as INVISIBLE and shows the overlay; eight seconds later
        // the overlay is GONE.
        assertEquals(View.INVISIBLE, main.viewMenu.getVisibility());
        assertEquals(View.VISIBLE, page.overlayView.getVisibility());
        later(8);
        assertEquals(View.GONE, page.overlayView.getVisibility());

        key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(live("104.ts"), playing(page));
        key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(live("103.ts"), playing(page));
        key(main, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(live("104.ts"), playing(page));
        // A typed digit is shown first and only acted on after a pause: after 3 seconds, 3 picks
        // the third channel, 103.
        key(main, KeyEvent.KEYCODE_3);
        assertEquals("3", page.channelNumberText.getText().toString());
        later(3);
        assertEquals(live("103.ts"), playing(page));
        key(main, KeyEvent.KEYCODE_5);
        assertEquals("5", page.channelNumberText.getText().toString());

        // The first Back only hides the overlay and keeps full screen; the second leaves it.
        key(main, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, page.overlayView.getVisibility());
        assertTrue(page.fullScreen);
        key(main, KeyEvent.KEYCODE_BACK);
        assertFalse(page.fullScreen);
    }

    @Test
    public void searchDialogListsStoredChannelsAndPlaysThePickedOne() throws Exception {
        LiveTvBaseFragment<?> page = open(AppHarness.main());
        // The search button sits in the overlay view and works without full screen; the dialog
        // lists all 5 stored channels, filters them, and closes itself once a channel is picked.
        click(page.overlayView.findViewById(prilarix.player.R.id.btn_full_search));
        SearchFragment search = (SearchFragment) page.getChildFragmentManager().findFragmentByTag("fragment_search");
        assertEquals(5, search.channelGrid.getAdapter().getItemCount());
        search.searchField.setText("goal");
        AppHarness.idle(300);
        assertEquals(1, search.channelGrid.getAdapter().getItemCount());
        click(row(search.channelGrid, 0));
        assertEquals(live("104.ts"), playing(page));
        assertNull(page.getChildFragmentManager().findFragmentByTag("fragment_search"));
    }

    @Test
    public void trackPickersListThePlayersTracksAndApplyTheChoice() throws Exception {
        LiveTvBaseFragment<?> page = open(AppHarness.main());
        // With no subtitle tracks a toast appears instead of a picker; the audio picker is opened
        // only after the player reports track groups, since its list comes from them.
        click(page.overlayView.findViewById(prilarix.player.R.id.image_subtitle));
        assertEquals(words.getNo_subtitle(), ShadowToast.getTextOfLatestToast());
        AppHarness.waitFor(() -> !page.player.getCurrentTracks().getGroups().isEmpty());
        click(page.overlayView.findViewById(prilarix.player.R.id.image_audio));
        SubtitleTrackFragment picker = (SubtitleTrackFragment) page.getChildFragmentManager().findFragmentByTag("fragment_subtitle");
        // The list is the default entry plus one audio track; picking row 1 stores audioPosition 1
        // and adds a track-selection override.
        assertEquals(List.of(words.getStringDefaultAlt(), words.getAudio_track()), picker.items);
        click(row(picker.recyclerView, 1));
        assertEquals(1, page.audioPosition);
        assertFalse(page.player.getTrackSelectionParameters().overrides.isEmpty());
    }

    @Test
    public void phoneControlsPauseResizeVolumeAndBrightness() throws Exception {
        // This cast throws unless the phone page opened, which is why tv() is not called here.
        LiveMobilePlayerFragment page = (LiveMobilePlayerFragment) open(AppHarness.main());
        click(page.playButton);
        assertFalse(page.player.getPlayWhenReady());
        click(page.playButton);
        assertTrue(page.player.getPlayWhenReady());
        // The resize button cycles modes: the first click gives FIT, the second FILL.
        click(page.resolutionButton);
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FIT, page.playerView.getResizeMode());
        click(page.resolutionButton);
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FILL, page.playerView.getResizeMode());

        AudioManager audio = (AudioManager) page.getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Progress 50 should set music volume to half the maximum with integer division, e.g. a
        // maximum of 15 gives 7.
        page.onProgressChanged(page.volumeSeekBar, 50, true);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // WRITE_SETTINGS is granted first because brightness goes to the system setting as well as
        // to the window, where 128 becomes 128/255, about 0.502.
        shadowOf((android.app.Application) app).grantPermissions(android.Manifest.permission.WRITE_SETTINGS);
        page.onProgressChanged(page.brightnessSeekBar, 128, true);
        assertEquals(128, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(128 / 255f, page.getActivity().getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void moviesFromThePageStopsThePlayerAndComingBackResumes() throws Exception {
        tv();
        MainActivity main = AppHarness.main();
        LiveTvBaseFragment<?> page = open(main);
        // The red key leaves for films and releases the player; reopening live_tv reuses the same
        // fragment and restarts channel 101.
        key(main, KeyEvent.KEYCODE_PROG_RED);
        AppHarness.idle(300);
        assertEquals("films", main.currentPage);
        assertTrue(main.getCurrentFragment() instanceof MoviesFragment);
        assertNull(page.player);
        AppHarness.openPage(main, "live_tv");
        assertSame(page, main.getCurrentFragment());
        assertEquals(live("101.ts"), playing(page));
        // The green key leaves for series and releases the player again.
        key(main, KeyEvent.KEYCODE_PROG_GREEN);
        AppHarness.idle(300);
        assertEquals("series", main.currentPage);
        assertNull(page.player);
    }
}
