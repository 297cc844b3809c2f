/*
 * Checks the path after the subscription check answers yes: AppHarness.splashAfterYes returns the
 * Intent the splash screen started, which names MainActivity when the saved playlist works, or
 * PlaylistActivity with a toast when it fails. A third test opens each side-menu page in turn on a
 * ready main screen.
 */
package prilarix.player.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import prilarix.player.AppHarness;
import prilarix.player.base.BaseFragment;
import prilarix.player.pages.playlist.PlaylistActivity;

/** The start behind the subscription check, and the main screen's side menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void savedPlaylistIsValidatedLoadedAndMainOpens() throws Exception {
        Intent next = AppHarness.splashAfterYes(AppHarness.ACCOUNT);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        AppHarness.idle(300);
        // Once the main screen is built, its first page must be the one tagged "home".
        assertEquals("home", main.getCurrentFragment().getArguments().getString("tag"));
    }

    @Test
    public void failingPlaylistOpensPlaylistsScreenWithToast() throws Exception {
        // With the password "wrong" the login fails, so the start goes to the playlists screen
        // instead of the main screen and shows a toast.
        Intent next = AppHarness.splashAfterYes("username=demo&password=wrong");
        assertEquals(PlaylistActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("This playlist is not working", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyMenuEntryOpensItsPage() throws Exception {
        MainActivity main = AppHarness.main();
        // "home" is opened last, so switching back to the page the screen started on is covered
        // too; each page must be added and carry its own tag in its arguments.
        for (String tag : new String[]{"search", "live_tv", "catch_up", "films", "series", "settings", "home"}) {
            AppHarness.openPage(main, tag);
            BaseFragment page = main.getCurrentFragment();
            assertTrue(tag, page != null && page.isAdded());
            assertEquals(tag, page.getArguments().getString("tag"));
        }
    }
}
