/*
 * Tests the catch-up page and its player against the portal's archive channels. open() marks "News
 * One" as recently watched, opens the page and waits for catchupDays, so each test starts on the
 * recently viewed category with today and the programme on now selected. row() scrolls a list
 * until the row's holder exists, and pin() answers a PasswordFragment with "0000". The tests
 * follow the selection from category to channel to day to programme, then check what a programme
 * click leads to: starting CatchUpPlayerActivity, a refusal toast, an install dialog, or an intent
 * to an external player.
 */
package prilarix.player.pages.catchup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import androidx.media3.common.PlaybackException;
import androidx.recyclerview.widget.RecyclerView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import app.ui.ExitDialogFragment;
import app.ui.PasswordFragment;
import prilarix.player.AppHarness;
import prilarix.player.StandIns;
import prilarix.player.base.CategoryLoader;
import prilarix.player.base.helper.PreferenceHelper;
import prilarix.player.base.helper.AppHelper;
import prilarix.player.base.helper.ToggleRequest;
import prilarix.player.models.CatchUpEpg;
import prilarix.player.models.CatchupModel;
import prilarix.player.models.CategoryModel;
import prilarix.player.models.EPGChannel;
import prilarix.player.pages.MainActivity;

/** The catch-up page on the portal stand-in's archive channels, and its player. */
@RunWith(RobolectricTestRunner.class)
public class CatchUpTest {
    /**
     * Set by open(); tests that never open the page set only main.
     */
    MainActivity main;
    CatchUpFragment page;

    /** Main with "News One" last watched in Live TV (the recently viewed category the page starts on), then the page. */
    void open() throws Exception {
        main = AppHarness.main();
        new PreferenceHelper(main, 0).setRecentChannels(new ArrayList<>(List.of("News One")));
        AppHarness.openPage(main, "catch_up");
        page = (CatchUpFragment) main.getCurrentFragment();
        AppHarness.waitFor(() -> page.catchupDays != null);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so the list is
     * scrolled and idled first; a position past the end still gives null and a
     * NullPointerException.
     */
    static View row(RecyclerView grid, int position) throws Exception {
        grid.scrollToPosition(position);
        AppHarness.idle(100);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The dialog is looked up in the page's child fragment manager, not the activity's, under the
     * tag the caller passes.
     */
    void pin(String tag) throws Exception {
        PasswordFragment lock = (PasswordFragment) page.getChildFragmentManager().findFragmentByTag(tag);
        lock.passwordInput.setText("0000");
        lock.okButton.performClick();
        AppHarness.idle(300);
    }

    @Test
    public void opensOnWatchedChannelWithTodayAndProgrammeOnNow() throws Exception {
        open();
        List<String> names = new ArrayList<>();
        for (Object c : page.categories) names.add(((CategoryModel) c).getName());
        // The list holds the three fixed categories, then Locked, then the portal's News and
        // Sports, so News is index 4 and Sports index 5; the tests below click by these indexes.
        assertEquals(List.of("Recently viewed", "All", "Favorites", "Locked", "News", "Sports"), names);
        assertEquals("News One", page.binding.channelName.getText().toString());
        CatchupModel day = (CatchupModel) page.catchupDays.get(page.dayPosition);
        assertEquals(new SimpleDateFormat("MMM d, yyyy").format(new Date()), day.getName());
        CatchUpEpg on = page.currentEvents.get(page.eventPosition);
        // Timestamps are in seconds, hence the division by 1000; the selected programme must cover
        // now, with start <= now < stop.
        long now = System.currentTimeMillis() / 1000;
        assertTrue(on.getStart_timestamp() <= now && now < on.getStop_timestamp());
        assertTrue(page.binding.descriptionText.getText().toString().endsWith(" on News One"));
        assertEquals("1h 0m", page.binding.durationText.getText().toString());
    }

    @Test
    public void noCatchUpCategoriesGivesToast() throws Exception {
        main = AppHarness.main();
        PreferenceHelper prefs = PreferenceHelper.getInstance(main);
        // Every channel with tv_archive "1" is deleted and the live categories are reloaded,
        // leaving no catch-up categories; opening the page then shows a toast and main stays on
        // "home".
        prefs.realm.executeTransaction(r -> r.where(EPGChannel.class).equalTo("tv_archive", "1").findAll().deleteAllFromRealm());
        CategoryLoader.loadLiveCategories(prefs.getInvisibleLiveCategories(), main, prefs);
        AppHarness.idle(100);
        AppHarness.openPage(main, "catch_up");
        assertEquals("No Catch up categories", ShadowToast.getTextOfLatestToast());
        assertEquals("home", main.currentPage);
    }

    @Test
    public void pickCategoryChannelDayShowsProgrammeDetails() throws Exception {
        open();
        // Index 5 is Sports; its first channel "Sport Arena" shows up in channelName only after
        // its data loads, hence the waitFor.
        row(page.binding.categoryGrid, 5).performClick();
        AppHarness.idle(300);
        row(page.binding.channelGrid, 0).performClick();
        AppHarness.waitFor(() -> "Sport Arena".equals(page.binding.channelName.getText().toString()));
        row(page.binding.dayGrid, 0).performClick();
        assertEquals(0, page.dayPosition);
        // assertSame proves that currentEvents is the day's own event list, not a copy.
        assertSame(((CatchupModel) page.catchupDays.get(0)).getEpgEvents(), page.currentEvents);
        AppHarness.idle(200);
        // Focusing a programme row, without clicking it, already moves eventPosition and refreshes
        // the description, the start time (timestamp × 1000 in the app's time format) and the
        // duration.
        row(page.binding.programGrid, 1).requestFocus();
        AppHarness.idle(100);
        CatchUpEpg second = page.currentEvents.get(1);
        assertEquals(1, page.eventPosition);
        assertTrue(page.binding.descriptionText.getText().toString().endsWith(" on Sport Arena"));
        assertEquals(new SimpleDateFormat(AppHelper.getTimeFormat(main)).format(new Date(second.getStart_timestamp() * 1000)), page.binding.startTime.getText().toString());
        assertEquals("1h 0m", page.binding.durationText.getText().toString());
    }

    @Test
    public void lockedChannelAndBlockedCategoryAskForThePin() throws Exception {
        open();
        // After this transaction, clicking Sport Arena leaves the channel name unchanged until the
        // "fragment_channel_lock" PIN dialog is answered.
        PreferenceHelper.getInstance(main).realm.executeTransaction(new ToggleRequest(0, "Sport Arena", true));
        row(page.binding.categoryGrid, 5).performClick();
        AppHarness.idle(300);
        String before = page.binding.channelName.getText().toString();
        row(page.binding.channelGrid, 0).performClick();
        AppHarness.idle(300);
        assertEquals(before, page.binding.channelName.getText().toString());
        pin("fragment_channel_lock");
        AppHarness.waitFor(() -> "Sport Arena".equals(page.binding.channelName.getText().toString()));

        // With "1" in CategoryLoader.blockedIds, clicking News (index 4) asks for "fragment_lock";
        // categoryPosition stays at 5 until the PIN is given, then moves to 4 with News One as the
        // first channel.
        CategoryLoader.blockedIds.add("1");
        row(page.binding.categoryGrid, 4).performClick();
        AppHarness.idle(300);
        assertEquals(5, page.categoryPosition);
        pin("fragment_lock");
        assertEquals(4, page.categoryPosition);
        assertEquals("News One", page.channels.get(0).getName());
    }

    @Test
    public void longPressFavouritesChannel() throws Exception {
        open();
        // In the recently viewed category row 0 is News One; a long click adds it to the
        // favourites, so Favorites (index 2) then holds exactly that one channel.
        row(page.binding.channelGrid, 0).performLongClick();
        AppHarness.idle(300);
        assertTrue(PreferenceHelper.getInstance(main).queryFavoriteChannels().contains("News One"));
        row(page.binding.categoryGrid, 2).performClick();
        AppHarness.idle(300);
        assertEquals(1, page.channels.size());
        assertEquals("News One", page.channels.get(0).getName());
    }

    /** Index of the programme before the one on now (ended, so with an archive). */
    int pastProgramme() {
        return page.eventPosition - 1;
    }

    @Test
    public void programmeWithArchivePlaysItsTimeshiftAddress() throws Exception {
        open();
        int past = pastProgramme();
        // Clicking an ended programme records a start of CatchUpPlayerActivity; Robolectric only
        // records it, so the player is then built by hand from that Intent.
        row(page.binding.programGrid, past).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CatchUpPlayerActivity.class.getName(), intent.getComponent().getClassName());
        CatchUpPlayerActivity player = Robolectric.buildActivity(CatchUpPlayerActivity.class, intent).setup().get();
        CatchUpEpg programme = page.currentEvents.get(past);
        // The start segment is the programme's start in local time, formatted "yyyy-MM-dd:HH-mm",
        // and the address ends with the stream id and ".ts" as in "/101.ts".
        String start = new SimpleDateFormat("yyyy-MM-dd:HH-mm").format(new Date(programme.getStart_timestamp() * 1000));
        assertEquals(StandIns.portalUrl + "timeshift/demo/demo1234/60/" + start + "/101.ts", player.exoPlayer.getCurrentMediaItem().localConfiguration.uri.toString());
        // The player's programs list and programIndex must point at the programme that was
        // clicked.
        assertEquals(programme.getStart_timestamp(), player.programs.get(player.programIndex).getStart_timestamp());

        // The programme on now has no archive yet, so a click only shows a toast and starts
        // nothing.
        row(page.binding.programGrid, page.eventPosition).performClick();
        assertEquals("This program can not be play", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void playerErrorsRetryThenDialogWhoseNextPlaysFollowingProgramme() throws Exception {
        open();
        row(page.binding.programGrid, 0).performClick();
        CatchUpPlayerActivity player = Robolectric.buildActivity(CatchUpPlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        String first = player.streamUrl;
        CatchUpPlayerListener events = new CatchUpPlayerListener(player);
        // Each of the first three network errors retries the same address and raises retryCount to
        // 1, 2 and then 3.
        for (int i = 1; i <= 3; i++) {
            events.onPlayerError(new PlaybackException("down", null, PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED));
            assertEquals(i, player.retryCount);
            assertEquals(first, player.exoPlayer.getCurrentMediaItem().localConfiguration.uri.toString());
        }
        // The fourth error stops retrying: the player is released (exoPlayer null) and the
        // "fragment_error" dialog is shown.
        events.onPlayerError(new PlaybackException("down", null, PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED));
        AppHarness.idle(200);
        ExitDialogFragment error = (ExitDialogFragment) player.getSupportFragmentManager().findFragmentByTag("fragment_error");
        assertNotNull(error);
        assertNull(player.exoPlayer);
        // onPlayNext moves to programIndex 1, resets retryCount to 0 and builds a new player on a
        // different address; onExit then finishes the activity.
        error.listener.onPlayNext();
        assertEquals(1, player.programIndex);
        assertEquals(0, player.retryCount);
        assertNotEquals(first, player.exoPlayer.getCurrentMediaItem().localConfiguration.uri.toString());
        error.listener.onExit();
        assertTrue(player.isFinishing());
    }

    @Test
    public void externalPlayerGetsTheIntentOrInstallDialog() throws Exception {
        open();
        // Setting external_player to 1 sends programme clicks to an outside app instead of
        // CatchUpPlayerActivity.
        page.preferenceHelper.preferences.edit().putInt("external_player", 1).commit();
        int past = pastProgramme();
        row(page.binding.programGrid, past).performClick();
        // With no matching package installed, the click shows an install AlertDialog and starts
        // nothing.
        AlertDialog install = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(install.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Once a package with this name is registered in the shadow package manager, the same
        // click sends ACTION_VIEW to it, with the timeshift address as data and the channel name
        // as "title".
        PackageInfo vlc = new PackageInfo();
        vlc.packageName = "org.videolan.vlc";
        vlc.applicationInfo = new ApplicationInfo();
        vlc.applicationInfo.packageName = vlc.packageName;
        shadowOf(main.getPackageManager()).installPackage(vlc);
        row(page.binding.programGrid, past).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("org.videolan.vlc", intent.getPackage());
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().startsWith(StandIns.portalUrl + "timeshift/demo/demo1234/60/"));
        assertEquals("News One", intent.getStringExtra("title"));
    }
}
