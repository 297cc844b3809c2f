/*
 * Exercises the MainActivity that AppHarness.main() returns: the date and clock header, the full
 * and short side menus, the keys that show and hide the menu, the reload page, the account and
 * exit dialogs, and the update badge. Preferences are edited directly through
 * settingsHelper.preferences, and the activity's own refresh method (updateClock or
 * buildMenuItems) is then called so the new value is read. Two shared helpers support the tests:
 * tags() reduces adapter items to their tag strings, and key() sends a key-down and then advances
 * the main looper so that posted UI work has run.
 */
package prilarix.player.pages;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextClock;
import android.widget.TextView;
import app.ui.AccountFragment;
import app.ui.ConfirmDialogFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import prilarix.player.AppHarness;
import prilarix.player.base.helper.PreferenceHelper;
import prilarix.player.models.AppInfoModel;
import prilarix.player.models.EPGChannel;

/** The main screen: date and clock, the side menu and its keys, reload, the account and exit dialogs, the update badge. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Casts every item to MenuEntry, so a list holding anything else throws ClassCastException;
     * the tags keep the adapter's order, which the menu assertions compare exactly.
     */
    static List<String> tags(List<?> items) {
        List<String> out = new ArrayList<>();
        for (Object item : items) out.add(((MenuEntry) item).tag);
        return out;
    }

    /**
     * Returns dispatchKeyEvent's result, meaning whether the activity consumed the key; the main
     * looper is then idled for 200 ms so posted visibility changes have run before the caller
     * asserts.
     */
    static boolean key(MainActivity main, int code) throws Exception {
        boolean used = main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        return used;
    }

    @Test
    public void dateClockAndTheTwoSideMenus() throws Exception {
        MainActivity main = AppHarness.main();
        // textDate uses the pattern "E, MMM dd" in the default locale, so the expected text is
        // formatted with the same pattern and locale.
        assertEquals(new SimpleDateFormat("E, MMM dd", Locale.getDefault()).format(new Date()), ((TextView) AppHarness.find(main, "textDate")).getText().toString());
        assertEquals(View.VISIBLE, main.layClock.getVisibility());
        // The default 12-hour pattern is "hh:mm a"; setting time_format to 1 and calling
        // updateClock gives the 24-hour "HH:mm", and setting show_clock to false hides the whole
        // clock layout.
        assertEquals("hh:mm a", ((TextClock) AppHarness.find(main, "textClock")).getFormat12Hour().toString());
        ((SharedPreferences) main.settingsHelper.preferences).edit().putInt("time_format", 1).apply();
        main.updateClock();
        assertEquals("HH:mm", ((TextClock) AppHarness.find(main, "textClock")).getFormat24Hour().toString());
        ((SharedPreferences) main.settingsHelper.preferences).edit().putBoolean("show_clock", false).apply();
        main.updateClock();
        assertEquals(View.GONE, main.layClock.getVisibility());

        // The full menu has eleven entries; the short menu is its first eight, leaving out
        // account, settings and exit.
        assertEquals(List.of("search", "home", "live_tv", "catch_up", "films", "series", "reload", "playlists", "account", "settings", "exit"), tags((List<?>) main.menuAdapter.items));
        assertEquals(List.of("search", "home", "live_tv", "catch_up", "films", "series", "reload", "playlists"), tags((List<?>) main.shortMenuAdapter.items));
        ((SharedPreferences) main.settingsHelper.preferences).edit().putBoolean("hide_vod", true).apply();
        assertFalse(tags(main.buildMenuItems()).contains("films"));
    }

    @Test
    public void backMenuAndDpadOpenAndCloseTheMenu() throws Exception {
        MainActivity main = AppHarness.main();
        // At the start menuVisible is false while viewMenu is VISIBLE; after Back the flag is true
        // and viewMenu is INVISIBLE, so the flag and the view's visibility move in opposite
        // directions.
        assertFalse(main.menuVisible);
        assertEquals(View.VISIBLE, main.viewMenu.getVisibility());
        assertTrue(key(main, KeyEvent.KEYCODE_BACK));
        assertTrue(main.menuVisible);
        assertEquals(View.INVISIBLE, main.viewMenu.getVisibility());
        // While the menu is shown, DPAD_LEFT is consumed and keeps it shown, DPAD_RIGHT hides it,
        // and MENU shows it again.
        assertTrue(key(main, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(main.menuVisible);
        assertTrue(key(main, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertFalse(main.menuVisible);
        assertTrue(key(main, KeyEvent.KEYCODE_MENU));
        assertTrue(main.menuVisible);
        // This second MENU press toggles the menu back off, so the leftKeyEnabled case starts from
        // the hidden state; with that flag set, DPAD_LEFT alone opens the menu.
        key(main, KeyEvent.KEYCODE_MENU);
        main.leftKeyEnabled = true;
        assertTrue(key(main, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(main.menuVisible);
    }

    @Test
    public void reloadPortalLoadsTheContentAgainUnderTheLoader() throws Exception {
        MainActivity main = AppHarness.main();
        io.realm.Realm realm = PreferenceHelper.getInstance(main).realm;
        // The channel with stream_id "101" is deleted first, so finding a count of 1 afterwards
        // can only come from the reload fetching the content again.
        realm.executeTransaction(r -> r.where(EPGChannel.class).equalTo("stream_id", "101").findAll().deleteAllFromRealm());
        AppHarness.openPage(main, "reload");
        // isReloading becomes true as soon as the page is opened, and image_loader stays visible
        // until the flag clears.
        assertTrue(main.isReloading);
        assertEquals(View.VISIBLE, AppHarness.find(main, "image_loader").getVisibility());
        AppHarness.waitFor(() -> !main.isReloading);
        assertEquals(1, realm.where(EPGChannel.class).equalTo("stream_id", "101").count());
        assertEquals(View.GONE, AppHarness.find(main, "image_loader").getVisibility());
        // After a reload started from home, the home fragment is current again and the short
        // menu's player field is "home".
        assertEquals("home", main.getCurrentFragment().getArguments().getString("tag"));
        assertEquals("home", main.shortMenuAdapter.player);
        // A second reload straight after the first must start again, which shows the flag is
        // cleared when a reload finishes.
        AppHarness.openPage(main, "reload");
        assertTrue(main.isReloading);
        AppHarness.waitFor(() -> !main.isReloading);

        // From a movie's details page (shown without a tag) reload keeps Movies current.
        AppHarness.openPage(main, "films");
        // openMovieDetails shows a fragment that has no tag, so reload has to keep currentPage at
        // "films"; opening home afterwards must still give a fragment tagged "home".
        app.movies.ui.MoviesFragment.openMovieDetails(main.getCurrentFragment(), realm.where(prilarix.player.models.MovieModel.class).findFirst());
        AppHarness.idle(300);
        AppHarness.openPage(main, "reload");
        AppHarness.waitFor(() -> !main.isReloading);
        assertEquals("films", main.currentPage);
        AppHarness.openPage(main, "home");
        assertEquals("home", main.getCurrentFragment().getTag());
    }

    @Test
    public void accountAndExitDialogs() throws Exception {
        MainActivity main = AppHarness.main();
        // The expiry date is copied from appInfoModel straight away, but the username arrives
        // later, so the test waits for "demo" before it reads max connections.
        main.imAccount.performClick();
        AppHarness.idle(500);
        AccountFragment account = (AccountFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_account");
        assertEquals(main.appInfoModel.getExpiredDate(), account.expireValue.getText().toString());
        AppHarness.waitFor(() -> "demo".equals(account.usernameValue.getText().toString()));
        assertEquals("1", account.maxConnectionsValue.getText().toString());
        account.dismiss();

        main.imExit.performClick();
        AppHarness.idle(300);
        ConfirmDialogFragment exit = (ConfirmDialogFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_exit");
        assertEquals(main.words.getExit(), exit.titleView.getText().toString());
        assertEquals(main.words.getExit_description(), exit.messageView.getText().toString());
        // Cancel must remove the "fragment_exit" dialog and leave the activity running.
        exit.cancelButton.performClick();
        AppHarness.idle(300);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("fragment_exit"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void updateBadgeShowsWhenTheAppInfoOffersANewerVersion() throws Exception {
        // The app info is rewritten after splashAfterYes and before each MainActivity is built, so
        // the version check runs during creation: with "999.0" the badge is shown and a toast
        // announces the update, and with "1.0" a fresh activity keeps the badge GONE.
        Intent next = AppHarness.splashAfterYes(AppHarness.ACCOUNT);
        PreferenceHelper helper = new PreferenceHelper(org.robolectric.RuntimeEnvironment.getApplication(), 0);
        // Round-tripping the model through a Gson JsonObject changes only the "version" property
        // and keeps every other stored field.
        JsonObject info = new Gson().toJsonTree(helper.getAppInfo()).getAsJsonObject();
        info.addProperty("version", "999.0");
        helper.setAppInfo(new Gson().fromJson(info, AppInfoModel.class));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, main.imUpdateIcon.getVisibility());
        assertEquals(main.words.getNew_software_update_available(), ShadowToast.getTextOfLatestToast());
        info.addProperty("version", "1.0");
        helper.setAppInfo(new Gson().fromJson(info, AppInfoModel.class));
        assertEquals(View.GONE, Robolectric.buildActivity(MainActivity.class, next).setup().get().imUpdateIcon.getVisibility());
    }
}
