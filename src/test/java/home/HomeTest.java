/*
 * Tests of the Home page, driven through MainActivity after AppHarness starts the app with the
 * demo account. They store the home category choices in preferences or pick them in the settings
 * dialog, open Home, and compare its rows flattened to "title: names" strings. They then focus or
 * click posters, reached by scrolling first the outer grid and then the row's inner grid. Focus is
 * checked against the name, info and plot views, and clicks against the fragment MainActivity
 * shows next. Between steps the main looper is run for set times, because the preview and page
 * changes only appear after posted work runs.
 */
package home;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import app.media.MediaGridFragment;
import app.media.MediaRowAdapter;
import app.movies.ui.MovieDetailsFragment;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import prilarix.player.AppHarness;
import prilarix.player.R;
import prilarix.player.base.LabelCount;
import prilarix.player.base.helper.PreferenceHelper;
import prilarix.player.models.MovieModel;
import prilarix.player.models.SeriesModel;
import prilarix.player.pages.MainActivity;
import prilarix.player.pages.series.SeriesInfoFragment;
import settings.SettingsFragment;

/** The Home page: the movies and series of the home categories chosen in settings, poster info on focus, posters opening their pages. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Set by each test from AppHarness.main(); home() and the helpers that open pages read it.
     */
    MainActivity main;

    /** Rows shown as "title: item, item". */
    public static List<String> rows(MediaGridFragment page) {
        // Each row gives its title, a colon, then a space and a name per item, so a Crime row
        // holding one series becomes "Crime: Harbour Files" and an empty row becomes "Crime:". Any
        // item that is neither a MovieModel nor a SeriesModel is cast to EPGChannel, so any other
        // item type throws ClassCastException.
        List<String> out = new ArrayList<>();
        for (MediaRowAdapter.Row row : page.rows) {
            StringBuilder s = new StringBuilder(row.title).append(":");
            for (Object o : row.items) s.append(' ').append(o instanceof MovieModel ? ((MovieModel) o).getName()
                    : o instanceof SeriesModel ? ((SeriesModel) o).getName() : ((prilarix.player.models.EPGChannel) o).getName());
            out.add(s.toString());
        }
        return out;
    }

    public static View poster(MediaGridFragment page, int row, int pos) throws Exception {
        // The outer list is scrolled and run before the lookup so the row's view holder is laid
        // out; findViewHolderForAdapterPosition returns null for a position not laid out, and the
        // following dereference would then throw. The inner grid is handled the same way.
        page.binding.itemsGrid.scrollToPosition(row);
        AppHarness.idle(100);
        RecyclerView grid = page.binding.itemsGrid.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.row_grid);
        grid.scrollToPosition(pos);
        AppHarness.idle(100);
        return grid.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * idleFor moves the main looper's clock forward by millis and runs the messages that fall due
     * in that span, so delayed work such as the focus preview can be reached at a chosen time.
     */
    public static void later(long millis) throws Exception {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        AppHarness.idle(100);
    }

    /**
     * Opens the page through its side-menu tag, then casts; if another fragment is current the
     * cast throws ClassCastException.
     */
    HomeFragment home() throws Exception {
        AppHarness.openPage(main, "home");
        return (HomeFragment) main.getCurrentFragment();
    }

    /**
     * Writes both ints under keys that carry the helper's key suffix, in the preferences file the
     * helper uses. With the demo content, 3 and 4 give the Action and Crime rows, and 1 gives an
     * All row of every movie.
     */
    void choose(int vod, int series) {
        PreferenceHelper helper = new PreferenceHelper(org.robolectric.RuntimeEnvironment.getApplication(), 0);
        ((SharedPreferences) helper.preferences).edit().putInt("home_vod_category" + helper.getKeySuffix(), vod)
                .putInt("home_series_category" + helper.getKeySuffix(), series).apply();
    }

    @Test
    public void homeShowsChosenCategoriesPreviewsAndOpensPosters() throws Exception {
        main = AppHarness.main();
        // Settings is opened and Home is opened again after the choice is written, so the rows
        // asserted are those of a freshly opened Home page.
        choose(3, 4);
        AppHarness.openPage(main, "settings");
        HomeFragment page = home();
        assertEquals(List.of("Action: Fast Road Iron Harbour", "Crime: Harbour Files"), rows(page));

        // Row 0, position 1 is Iron Harbour. The plot is awaited with waitFor instead of a single
        // check, because it may arrive later than the fixed 300 ms wait.
        poster(page, 0, 1).requestFocus();
        later(300);
        AppHarness.waitFor(() -> page.binding.itemPlot.getText().toString().equals("Dock workers stand up to a gang."));
        assertEquals("Iron Harbour", page.binding.itemName.getText().toString());
        assertTrue(page.binding.itemInfo.getText().toString().contains("2019"));

        // Position 0 of the movie row, Fast Road, opens MovieDetailsFragment, whose plot is then
        // awaited.
        poster(page, 0, 0).performClick();
        AppHarness.idle(300);
        MovieDetailsFragment details = (MovieDetailsFragment) main.getCurrentFragment();
        AppHarness.waitFor(() -> details.plotView.getText().toString().equals("A courier races across the desert."));

        // assertSame checks that Back returns to the same HomeFragment instance and does not
        // create a new one, so page and its bindings stay valid for the next click.
        main.getOnBackPressedDispatcher().onBackPressed();
        AppHarness.idle(300);
        assertSame(page, main.getCurrentFragment());
        // Row 1, position 0 is the Harbour Files series, which opens SeriesInfoFragment instead of
        // the movie page.
        poster(page, 1, 0).performClick();
        AppHarness.idle(300);
        SeriesInfoFragment info = (SeriesInfoFragment) main.getCurrentFragment();
        assertEquals("Harbour Files", info.nameText.getText().toString());
    }

    @Test
    public void previewFollowsTheLastFocusedPosterAndLeftOpensMenuOnlyFromFirst() throws Exception {
        main = AppHarness.main();
        // Movie choice 1 yields the All row with all three demo movies, so row 0 has at least
        // three posters for the position-2 focus later on.
        choose(1, 4);
        AppHarness.openPage(main, "settings");
        HomeFragment page = home();
        assertEquals(List.of("All: Fast Road Iron Harbour Quiet Letters", "Crime: Harbour Files"), rows(page));
        // Trace: the first focus is at t=0 and the second at t=100. At t=300 the name is still
        // empty, although the first poster had 300 ms. At t=400 it shows Harbour Files. So only
        // the last focus produces a preview, and it lands between 200 and 300 ms after that focus.
        poster(page, 0, 0).requestFocus();
        later(100);
        poster(page, 1, 0).requestFocus();
        later(200);
        assertEquals("", page.binding.itemName.getText().toString());
        later(100);
        assertEquals("Harbour Files", page.binding.itemName.getText().toString());
        // For a series the info line shows its category name, here Crime.
        assertEquals("Crime", page.binding.itemInfo.getText().toString());

        // LEFT on the first poster of a row opens the side menu. After RIGHT, LEFT on position 2
        // of the same row must leave menuVisible false.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(main.menuVisible);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        poster(page, 0, 2).requestFocus();
        AppHarness.idle(100);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertFalse(main.menuVisible);
    }

    @Test
    public void homeCategoriesChosenInSettingsChangeHome() throws Exception {
        main = AppHarness.main();
        // Before any home category is chosen, the Home page that main() shows has no rows.
        assertTrue(rows((HomeFragment) main.getCurrentFragment()).isEmpty());
        AppHarness.openPage(main, "settings");
        SettingsFragment settings = (SettingsFragment) main.getCurrentFragment();
        // Unlike choose(), these go through the settings UI: the settings row with the given
        // label, then list position 4 or 3 in its dialog.
        pick(settings, settings.words.getHomeVod(), 4);
        pick(settings, settings.words.getHomeSeries(), 3);
        assertEquals(List.of("Drama: Quiet Letters", "Comedy: Office Days"), rows(home()));
    }

    void pick(SettingsFragment settings, String label, int pos) throws Exception {
        // Every settings item whose label matches is clicked, so a duplicated label would open the
        // dialog twice. If no item matches, findFragmentByTag returns null and the next line
        // throws.
        for (int i = 0; i < settings.items.size(); i++) {
            if (((LabelCount) settings.items.get(i)).label.equals(label)) {
                settings.settingsList.scrollToPosition(i);
                AppHarness.idle(100);
                settings.settingsList.findViewHolderForAdapterPosition(i).itemView.performClick();
                AppHarness.idle(300);
            }
        }
        DialogFragment d = (DialogFragment) settings.getChildFragmentManager().findFragmentByTag("fragment_home_categories");
        // The dialog's list is scrolled before the lookup for the same reason as in poster().
        // Clicking OK confirms the row clicked before it.
        RecyclerView list = d.requireView().findViewById(R.id.recyclerGroups);
        list.scrollToPosition(pos);
        AppHarness.idle(100);
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
        d.requireView().findViewById(R.id.btn_ok).performClick();
        AppHarness.idle(300);
    }
}
