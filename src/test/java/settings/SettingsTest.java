/*
 * Robolectric tests of the settings page: each test opens it, clicks a row by its label, answers
 * the dialog found by tag in the page's child fragment manager, and then checks where the choice
 * lands, whether in preferences, the main menu and clock, other pages, the backend's stored pins
 * or started intents. row scrolls a list until the holder is bound, pick chooses a row and presses
 * OK, and move and names drive the two reorder dialogs.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.livetv.LiveTvBaseFragment;
import app.movies.ui.MoviesFragment;
import app.ui.FavoriteChannelsSortFragment;
import app.ui.CustomSortFragment;
import app.ui.HideCategoriesDialog;
import app.ui.ParentControlFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import io.realm.Realm;
import app.ui.PasswordFragment;
import app.ui.SubtitleDialog;
import app.ui.UpdateDialog;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import prilarix.player.AppHarness;
import prilarix.player.R;
import prilarix.player.StandIns;
import prilarix.player.base.LabelCount;
import prilarix.player.base.helper.ToggleRequest;
import prilarix.player.base.helper.PreferenceHelper;
import prilarix.player.models.AppInfoModel;
import prilarix.player.models.CategoryModel;
import prilarix.player.pages.MenuEntry;
import prilarix.player.pages.MainActivity;
import prilarix.player.pages.playlist.PlaylistActivity;

/** The settings page from the side menu: each row's dialog, its choice saved and then seen where the app reads it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    MainActivity main;
    SettingsFragment page;

    void open() throws Exception {
        main = AppHarness.main();
        AppHarness.openPage(main, "settings");
        page = (SettingsFragment) main.getCurrentFragment();
    }

    View row(RecyclerView list, int pos) throws Exception {
        // Scrolls first and waits so the holder at pos is bound; otherwise
        // findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(pos);
        AppHarness.idle(100);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    void click(String label) throws Exception {
        // Matches by label so tests still work when rows change text or place, as after a language
        // change; an unknown label throws with the label.
        for (int i = 0; i < page.items.size(); i++) {
            if (((LabelCount) page.items.get(i)).label.equals(label)) {
                row(page.settingsList, i).performClick();
                AppHarness.idle(300);
                return;
            }
        }
        throw new AssertionError(label);
    }

    @SuppressWarnings("unchecked")
    <T extends Fragment> T dialog(String tag) {
        // Unchecked cast to whatever type the caller assigns; null when no dialog has the tag.
        return (T) page.getChildFragmentManager().findFragmentByTag(tag);
    }

    /** Picks a row of an open picker dialog and confirms it with OK. */
    void pick(String tag, int pos) throws Exception {
        DialogFragment d = dialog(tag);
        row(d.requireView().findViewById(R.id.recyclerGroups), pos).performClick();
        // The row click and OK share one wait at the end.
        d.requireView().findViewById(R.id.btn_ok).performClick();
        AppHarness.idle(300);
    }

    ArrayList<String> menuTags() {
        ArrayList<String> tags = new ArrayList<>();
        // Tags of the side menu as built now, so a hidden page's tag is absent.
        for (Object item : main.buildMenuItems()) tags.add(((MenuEntry) item).tag);
        return tags;
    }

    @Test
    @Config(qualifiers = "television")
    public void rowsShowInTwoColumnsOnTvAndFocusFollowsThem() throws Exception {
        // Both the television resource qualifier and the UiModeManager mode are set before the
        // page opens.
        shadowOf((android.app.UiModeManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.UI_MODE_SERVICE)).setCurrentModeType(android.content.res.Configuration.UI_MODE_TYPE_TELEVISION);
        open();
        assertEquals(2, ((GridLayoutManager) page.settingsList.getLayoutManager()).getSpanCount());
        assertEquals("Add playlist", ((TextView) row(page.settingsList, 0).findViewById(R.id.txt_title)).getText().toString());
        // Focus moves selectedIndex with it; leftKeyEnabled is expected off on row 3 and on for
        // row 4.
        row(page.settingsList, 3).requestFocus();
        AppHarness.idle(100);
        assertEquals(3, page.selectedIndex);
        assertFalse(main.leftKeyEnabled);
        row(page.settingsList, 4).requestFocus();
        assertEquals(4, page.selectedIndex);
        assertTrue(main.leftKeyEnabled);
    }

    @Test
    public void newParentalPinIsSavedOnBackendAndGuardsLockedCategory() throws Exception {
        open();
        // Outside TV mode the list has one column.
        assertEquals(1, ((GridLayoutManager) page.settingsList.getLayoutManager()).getSpanCount());
        click(page.words.getParent_control());
        ParentControlFragment d = dialog("fragment_parent");
        d.passwordInput.setText("0000");
        d.newPasswordInput.setText("1234");
        d.confirmPasswordInput.setText("1234");
        // Saving goes through the backend, so the test waits until the dialog closes before
        // checking the local pin and the backend's stored pins.
        d.okButton.performClick();
        AppHarness.waitFor(() -> dialog("fragment_parent") == null);
        assertEquals("1234", page.prefsHelper.getParentalPassword());
        assertTrue(StandIns.backend.pins.containsValue("1234"));

        AppHarness.openPage(main, "live_tv");
        LiveTvBaseFragment live = (LiveTvBaseFragment) main.getCurrentFragment();
        // Finds the adult category by name; a missing one runs past the list and throws.
        int adult = 0;
        while (!((CategoryModel) live.categoryList.get(adult)).getName().equals("Adult XXX")) adult++;
        row(live.categoryGrid, adult).performClick();
        AppHarness.idle(200);
        PasswordFragment lock = (PasswordFragment) live.getChildFragmentManager().findFragmentByTag("fragment_lock");
        // The old pin is rejected with an error; the new one selects the category.
        lock.passwordInput.setText("0000");
        lock.okButton.performClick();
        assertNotNull(lock.passwordInput.getError());
        lock.passwordInput.setText("1234");
        lock.okButton.performClick();
        AppHarness.idle(300);
        assertEquals(adult, live.selectedPositions[0]);
    }

    @Test
    public void pinChecksStopAtFirstFailureInOrder() throws Exception {
        open();
        click(page.words.getParent_control());
        ParentControlFragment d = dialog("fragment_parent");
        // Each case is current, new and confirm text plus the field expected to carry the error:
        // empty current, empty new, a three-digit new, empty confirm, a wrong current, and
        // mismatched confirm.
        String[][] cases = {{"", "1234", "1234", "current"}, {"0000", "", "", "new"}, {"0000", "123", "123", "new"},
                {"0000", "1234", "", "confirm"}, {"9999", "1234", "1234", "current"}, {"0000", "1234", "4321", "confirm"}};
        for (String[] c : cases) {
            // Errors are cleared each round so one left by an earlier case cannot satisfy the
            // check.
            for (EditText e : new EditText[]{d.passwordInput, d.newPasswordInput, d.confirmPasswordInput}) e.setError(null);
            d.passwordInput.setText(c[0]);
            d.newPasswordInput.setText(c[1]);
            d.confirmPasswordInput.setText(c[2]);
            d.okButton.performClick();
            EditText failed = c[3].equals("current") ? d.passwordInput : c[3].equals("new") ? d.newPasswordInput : d.confirmPasswordInput;
            assertNotNull(String.join(",", c), failed.getError());
        }
        AppHarness.idle(300);
        // No case passes, so the pin stays as it was.
        assertEquals("0000", page.prefsHelper.getParentalPassword());
    }

    @Test
    public void pickedLanguageChangesTheWords() throws Exception {
        open();
        click(page.words.getChange_language());
        // Row 1 of the language picker is French; the title and the first row's label change with
        // it.
        pick("fragment_language", 1);
        assertEquals("fr", page.prefsHelper.getLanguage());
        assertEquals("Paramètres", page.pageTitle.getText().toString());
        assertFalse(((LabelCount) page.items.get(0)).label.equals("Add playlist"));
    }

    @Test
    public void pickersSaveWhatMenuClockAndPlayersRead() throws Exception {
        open();
        click(page.words.getChangeLayout());
        // Each picker writes its own preference; the checks read the stored value or the place the
        // app shows it.
        pick("fragment_layout", 1);
        assertTrue(page.prefsHelper.preferences.getBoolean("is_grid", false));
        click(page.words.getLive_stream_format());
        pick("fragment_live_format", 1);
        assertEquals("m3u8", page.prefsHelper.preferences.getString("live_stream_format", ""));
        click(page.words.getExternal_player());
        pick("fragment_external_player", 2);
        assertEquals(2, page.prefsHelper.getPlayerIndex());
        click(page.words.getTime_format());
        pick("fragment_time_format", 1);
        // Time format row 1 gives the main clock a 24-hour HH:mm format.
        assertEquals("HH:mm", ((android.widget.TextClock) main.findViewById(R.id.textClock)).getFormat24Hour().toString());
        // Hide clock and the live toggles act on click, with no dialog.
        click(page.words.getHide_clock());
        assertEquals(View.GONE, main.layClock.getVisibility());
        click(page.words.getHide_live());
        assertFalse(menuTags().contains("live_tv"));
        click(page.words.getShow_live());
        assertTrue(menuTags().contains("live_tv"));
    }

    @Test
    public void categorySortAndHideChangeWhatPagesShow() throws Exception {
        open();
        click(page.words.getVodCategorySort());
        // Sort option 2 is expected to put Drama before Action on the films page.
        pick("fragment_category_sort", 2);
        AppHarness.openPage(main, "films");
        ArrayList<String> names = new ArrayList<>();
        for (Object c : ((MoviesFragment) main.getCurrentFragment()).categories) names.add(((CategoryModel) c).getName());
        assertTrue(names.toString(), names.indexOf("Drama") < names.indexOf("Action"));

        AppHarness.openPage(main, "settings");
        // Reopening settings makes a new fragment, so page is taken again.
        page = (SettingsFragment) main.getCurrentFragment();
        click(page.words.getHide_live_category());
        HideCategoriesDialog hide = dialog("fragment_hide_categories");
        RecyclerView list = hide.requireView().findViewById(R.id.recyclerGroups);
        // The Sports row is found by its place in the dialog's category names.
        row(list, java.util.Arrays.asList(hide.categoryNames).indexOf("Sports")).performClick();
        hide.requireView().findViewById(R.id.btn_ok).performClick();
        AppHarness.openPage(main, "live_tv");
        for (Object c : ((LiveTvBaseFragment) main.getCurrentFragment()).categoryList) {
            assertFalse(((CategoryModel) c).getName().equals("Sports"));
        }
    }

    /** Selects two rows, presses a move button and returns the names afterwards. */
    ArrayList<String> move(DialogFragment d, int first, int button) throws Exception {
        RecyclerView list = d.requireView().findViewById(R.id.recyclerGroups);
        // Selects two neighbouring rows, first and first + 1, so the button moves them as a pair.
        row(list, first).performClick();
        row(list, first + 1).performClick();
        d.requireView().findViewById(button).performClick();
        AppHarness.idle(200);
        return names(d);
    }

    static ArrayList<String> names(DialogFragment d) {
        // The two dialogs hold their items differently, so names reads them through each class's
        // own helper.
        return d instanceof CustomSortFragment ? CustomSortFragment.extractNames(((CustomSortFragment) d).categories)
                : FavoriteChannelsSortFragment.toChannelNames(((FavoriteChannelsSortFragment) d).channels);
    }

    /** The top pair moved up and the bottom pair moved down stay where and as they are. */
    void topAndBottomPairsKeepTheirOrder(DialogFragment d) throws Exception {
        ArrayList<String> before = names(d);
        // For n items the first pair is rows 0 and 1 and the last pair rows n - 2 and n - 1;
        // neither move may change the list.
        assertEquals(before, move(d, 0, R.id.btn_move_up));
        assertEquals(before, move(d, before.size() - 2, R.id.btn_move_down));
    }

    @Test
    public void movingTheTopOrBottomPairOfCategoriesKeepsTheirOrder() throws Exception {
        open();
        click(page.words.getVodCategorySort());
        // Option 3 is expected to leave a reorder dialog under the same tag after OK.
        pick("fragment_category_sort", 3);
        topAndBottomPairsKeepTheirOrder(dialog("fragment_category_sort"));
    }

    @Test
    public void movingTheTopOrBottomPairOfFavouriteChannelsKeepsTheirOrder() throws Exception {
        open();
        for (String name : new String[]{"News One", "World Report 24", "Sport Arena", "Goal TV"}) {
            // Four channels are toggled in the store so the favourite sort dialog has pairs to
            // move.
            Realm.getDefaultInstance().executeTransaction(new ToggleRequest(1, name, true));
        }
        click(page.words.getFavoriteLiveChannelsSort());
        topAndBottomPairsKeepTheirOrder(dialog("fragment_custom_sort_category"));
    }

    @Test
    public void subtitleColoursReachThePlayersSettings() throws Exception {
        open();
        click(page.words.getSubtitle_settings());
        SubtitleDialog d = dialog("fragment_subtitle_setting");
        d.requireView().findViewById(R.id.btn_text_color).performClick();
        AppHarness.idle(200);
        // The colour picker is a child of the subtitle dialog, not of the page.
        DialogFragment colours = (DialogFragment) d.getChildFragmentManager().findFragmentByTag("fragment_select_color");
        row(colours.requireView().findViewById(R.id.recycler_colors), 2).performClick();
        colours.requireView().findViewById(R.id.btn_ok).performClick();
        d.requireView().findViewById(R.id.btn_size_up).performClick();
        // Read before OK, which closes the dialog.
        String chosen = d.textColor;
        int size = d.textSize;
        d.requireView().findViewById(R.id.btn_ok).performClick();
        // A new helper reads what was saved rather than any state held by the page.
        PreferenceHelper prefs = new PreferenceHelper(main, 0);
        assertEquals(chosen, prefs.getSubtitleTextColor());
        assertEquals(size, (int) prefs.getSubtitleSize());
    }

    @Test
    public void clearingHistoryEmptiesResumeListOrToastsWhenEmpty() throws Exception {
        open();
        // One movie resume is stored first so the clear dialog has something to remove.
        page.prefsHelper.updateMovieResume("201", "5001", true, 60000, 10, () -> { });
        AppHarness.idle(200);
        assertEquals(1, page.prefsHelper.getVodResumes().size());
        click(page.words.getClear_history_movies());
        DialogFragment d = dialog("fragment_clear_history");
        row(d.requireView().findViewById(R.id.recyclerGroups), 0).performClick();
        d.requireView().findViewById(R.id.btn_ok).performClick();
        AppHarness.idle(300);
        assertTrue(page.prefsHelper.getVodResumes().isEmpty());
        // With no series history, the row only toasts and opens no dialog.
        click(page.words.getClear_history_series());
        assertEquals(page.words.getNo_recently_series(), ShadowToast.getTextOfLatestToast());
        assertNull(dialog("fragment_clear_history"));
    }

    @Test
    public void addAndChangePlaylistOpenTheirScreens() throws Exception {
        open();
        click(page.words.getAdd_playlist());
        // Add playlist shows a dialog; change playlist starts PlaylistActivity with is_home set.
        assertTrue(((DialogFragment) dialog("fragment_add")).getDialog().isShowing());
        click(page.words.getChange_playlist());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PlaylistActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("is_home", false));
    }

    @Test
    public void updateNowComparesAppInfoVersionAndRateOpensStore() throws Exception {
        open();
        click(page.words.getUpdate_now());
        UpdateDialog d = dialog("fragment_update");
        // With the loaded app info the app reads as up to date.
        assertEquals(page.words.getApp_is_up_to_date(), d.message);
        d.requireView().findViewById(R.id.btn_ok).performClick();
        AppHarness.idle(200);
        // The app info is round-tripped through a JSON tree to raise only its version to 999.0,
        // which must read as newer.
        JsonObject info = new Gson().toJsonTree(page.versionInfo).getAsJsonObject();
        info.addProperty("version", "999.0");
        page.versionInfo = new Gson().fromJson(info, AppInfoModel.class);
        click(page.words.getUpdate_now());
        d = dialog("fragment_update");
        assertEquals(page.words.getNew_software_update_available(), d.message);
        ((Button) d.requireView().findViewById(R.id.btn_ok)).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("market://details?id="));
        click(page.words.getRate_us());
        assertEquals("com.android.vending", shadowOf(main).getNextStartedActivity().getPackage());
    }
}
