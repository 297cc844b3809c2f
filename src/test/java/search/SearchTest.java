/*
 * Robolectric tests of the search page: open sets the shared main and page fields, type enters
 * text and waits, and HomeTest's row and poster helpers read and click the results. A picked
 * result opens movie details or series info, or starts a live channel, checked by the URI playing;
 * pin answers the lock prompt for channels that ask for one.
 */
package search;

import static org.junit.Assert.*;

import app.livetv.LiveTvBaseFragment;
import app.movies.ui.MovieDetailsFragment;
import app.ui.PasswordFragment;
import home.HomeTest;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import prilarix.player.AppHarness;
import prilarix.player.StandIns;
import prilarix.player.base.helper.PreferenceHelper;
import prilarix.player.base.helper.ToggleRequest;
import prilarix.player.pages.MainActivity;
import prilarix.player.pages.series.SeriesInfoFragment;

/** The Search page from the side menu: typed text finds channels, movies and series in the store; a picked result opens. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    MainActivity main;
    SearchFragment page;

    void open() throws Exception {
        main = AppHarness.main();
        AppHarness.openPage(main, "search");
        page = (SearchFragment) main.getCurrentFragment();
    }

    void type(String text) throws Exception {
        // Setting the text runs the search; the wait lets the result rows rebuild.
        page.binding.searchField.setText(text);
        AppHarness.idle(200);
    }

    void back() throws Exception {
        main.getOnBackPressedDispatcher().onBackPressed();
        AppHarness.idle(300);
    }

    static String playing(MainActivity main) {
        // Valid only while the current fragment is a live TV page with a loaded item.
        return ((LiveTvBaseFragment<?>) main.getCurrentFragment()).player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    PasswordFragment pin(String typed) throws Exception {
        // Returns the prompt so callers can check its error or dismiss it.
        PasswordFragment lock = (PasswordFragment) page.getChildFragmentManager().findFragmentByTag("fragment_lock");
        lock.passwordInput.setText(typed);
        lock.okButton.performClick();
        AppHarness.idle(300);
        return lock;
    }

    @Test
    public void typedTextFindsStoreItemsAndPickedResultOpens() throws Exception {
        open();
        // harbour matches one movie and one series, each row headed by its kind.
        type("harbour");
        assertEquals(List.of("Movies: Iron Harbour", "Series: Harbour Files"), HomeTest.rows(page));
        HomeTest.poster(page, 0, 0).performClick();
        AppHarness.idle(300);
        MovieDetailsFragment details = (MovieDetailsFragment) main.getCurrentFragment();
        AppHarness.waitFor(() -> details.plotView.getText().toString().equals("Dock workers stand up to a gang."));
        back();
        HomeTest.poster(page, 1, 0).performClick();
        AppHarness.idle(300);
        assertEquals("Harbour Files", ((SeriesInfoFragment) main.getCurrentFragment()).nameText.getText().toString());
        back();

        // A live channel result starts that channel's stream on the live page.
        type("report");
        assertEquals(List.of("Live TV: World Report 24"), HomeTest.rows(page));
        HomeTest.poster(page, 0, 0).performClick();
        AppHarness.idle(500);
        assertEquals(StandIns.portalUrl + "live/demo/demo1234/102.ts", playing(main));
    }

    @Test
    public void emptyTextKeepsResultsAndLockedOrAdultChannelsAskThePin() throws Exception {
        open();
        // An empty query keeps the last results instead of clearing them.
        type("o");
        List<String> found = HomeTest.rows(page);
        assertEquals(3, found.size());
        type("");
        assertEquals(found, HomeTest.rows(page));

        // Goal TV is toggled in the store before searching; focusing its poster does not prompt,
        // clicking it does.
        PreferenceHelper.getInstance(main).realm.executeTransaction(new ToggleRequest(0, "Goal TV", true));
        type("goal");
        HomeTest.poster(page, 0, 0).requestFocus();
        AppHarness.idle(100);
        assertNull(page.getChildFragmentManager().findFragmentByTag("fragment_lock"));
        HomeTest.poster(page, 0, 0).performClick();
        AppHarness.idle(300);
        // Dismissing the prompt after a wrong pin stays on the search page.
        pin("1111").dismiss();
        AppHarness.idle(300);
        assertSame(page, main.getCurrentFragment());

        type("lounge");
        HomeTest.poster(page, 0, 0).performClick();
        AppHarness.idle(300);
        // A wrong pin sets an error and stays; the accepted pin then plays the channel.
        assertNotNull(pin("1111").passwordInput.getError());
        assertSame(page, main.getCurrentFragment());
        pin("0000");
        assertEquals(StandIns.portalUrl + "live/demo/demo1234/105.ts", playing(main));

        AppHarness.openPage(main, "search");
        type("goal");
        HomeTest.poster(page, 0, 0).performClick();
        AppHarness.idle(300);
        pin("0000");
        assertEquals(StandIns.portalUrl + "live/demo/demo1234/104.ts", playing(main));
        // After the pin on the search page, the live page opens with no channel lock prompt of its
        // own.
        assertNull(main.getCurrentFragment().getChildFragmentManager().findFragmentByTag("fragment_channel_lock"));
    }
}
