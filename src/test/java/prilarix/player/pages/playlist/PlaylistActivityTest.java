/*
 * Drives PlaylistActivity: the list of saved playlists, each playlist's options (connect, edit,
 * delete), and the add form for a portal login or an M3U link. screen() stores app info from
 * AppHarness.yes with the first playlist's is_protected set, and only then builds the activity, so
 * every test starts from a known list. row() and click() idle the main looper after scrolling or
 * clicking; options() opens the first row's options dialog, and addForm() clicks the row after the
 * last playlist. The stored result is read back through a new PreferenceHelper and polled with
 * waitFor wherever saving involves a server check.
 */
package prilarix.player.pages.playlist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.ui.AddPlaylistFragment;
import app.ui.ConfirmDialogFragment;
import app.ui.PortalOptionsFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import prilarix.player.AppHarness;
import prilarix.player.StandIns;
import prilarix.player.base.BaseActivity;
import prilarix.player.base.helper.PreferenceHelper;
import prilarix.player.models.AppInfoModel;
import prilarix.player.pages.SplashActivity;

/** The playlists screen: list, connect, edit, delete, add a portal login or an M3U link. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistActivityTest {
    /**
     * is_protected is written as the string "1" or "0" into result[0] through a JsonObject round
     * trip, so the other fields stay as returned; the activity is built after setAppInfo so that
     * it reads the edited value.
     */
    static PlaylistActivity screen(boolean isProtected) throws Exception {
        AppInfoModel info = AppHarness.yes(AppHarness.ACCOUNT);
        PreferenceHelper helper = new PreferenceHelper(RuntimeEnvironment.getApplication(), 0);
        JsonObject json = new Gson().toJsonTree(info).getAsJsonObject();
        json.getAsJsonArray("result").get(0).getAsJsonObject().addProperty("is_protected", isProtected ? "1" : "0");
        helper.setAppInfo(new Gson().fromJson(json, AppInfoModel.class));
        PlaylistActivity screen = Robolectric.buildActivity(PlaylistActivity.class).setup().get();
        AppHarness.idle(200);
        return screen;
    }

    /**
     * Scrolling and idling first makes the row's holder exist; otherwise
     * findViewHolderForAdapterPosition returns null.
     */
    static View row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        AppHarness.idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void click(View view) throws Exception {
        view.performClick();
        AppHarness.idle(300);
    }

    static PortalOptionsFragment options(PlaylistActivity screen) throws Exception {
        click(row((RecyclerView) AppHarness.find(screen, "recycler_playlists"), 0));
        return (PortalOptionsFragment) screen.getSupportFragmentManager().findFragmentByTag("fragment_connect");
    }

    static AddPlaylistFragment addForm(PlaylistActivity screen) throws Exception {
        // With one saved playlist, items.size() is 1 and getItemCount is 2, so position 1 is the
        // extra row after the playlists, which opens the add form.
        click(row((RecyclerView) AppHarness.find(screen, "recycler_playlists"), screen.adapter.items.size()));
        return (AddPlaylistFragment) screen.getSupportFragmentManager().findFragmentByTag("fragment_add");
    }

    @Test
    public void listConnectEditAndConfirmedDelete() throws Exception {
        PlaylistActivity screen = screen(false);
        assertEquals(2, screen.adapter.getItemCount());
        assertEquals("Demo", screen.adapter.items.get(0).getName());

        PortalOptionsFragment options = options(screen);
        assertEquals("Demo", options.portalName);
        // In the options dialog row 0 connects, row 1 edits and row 2 deletes, as the three parts
        // of this test use them.
        click(row(options.recyclerView, 1));
        AddPlaylistFragment edit = (AddPlaylistFragment) screen.getSupportFragmentManager().findFragmentByTag("fragment_add");
        assertEquals(0, edit.editIndex);
        // The URL field shows the portal address without its trailing "/", which replaceAll("/$",
        // "") removes.
        assertEquals(StandIns.portalUrl.replaceAll("/$", ""), edit.urlInput.getText().toString());
        assertEquals("demo", edit.usernameInput.getText().toString());
        assertEquals("demo1234", edit.passwordInput.getText().toString());
        edit.dismiss();

        // forceReload is cleared first, so finding it true afterwards proves that connecting set
        // it; connecting also starts SplashActivity and finishes this screen.
        BaseActivity.forceReload = false;
        click(row(options(screen).recyclerView, 0));
        assertTrue(BaseActivity.forceReload);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // A fresh screen is built because the previous one is finishing.
        PlaylistActivity again = screen(false);
        click(row(options(again).recyclerView, 2));
        ConfirmDialogFragment confirm = (ConfirmDialogFragment) again.getSupportFragmentManager().findFragmentByTag("fragment_delete");
        click(confirm.confirmButton);
        // After the confirmed delete only the add row is left and the stored result list is empty.
        assertEquals(1, again.adapter.getItemCount());
        assertTrue(new PreferenceHelper(again, 0).getAppInfo().getResult().isEmpty());
    }

    @Test
    public void protectedPlaylistRefusesEdit() throws Exception {
        PlaylistActivity screen = screen(true);
        click(row(options(screen).recyclerView, 1));
        // With is_protected "1", choosing edit shows the protected toast and opens no form.
        assertEquals(screen.strings.getPlaylist_protected(), ShadowToast.getTextOfLatestToast());
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("fragment_add"));
    }

    @Test
    public void addPortalPlaylistChecksTheLoginAndEmptyFieldsAreRefused() throws Exception {
        PlaylistActivity screen = screen(false);
        AddPlaylistFragment form = addForm(screen);
        // Fields are checked in order (URL, then username, then password), each empty one reported
        // by its own toast; a wrong password gets past these checks and only later comes back as
        // user_incorrect, hence the waitFor.
        click(form.addButton);
        assertEquals(form.words.getPut_m3u_link(), ShadowToast.getTextOfLatestToast());
        form.urlInput.setText(StandIns.portalUrl.replaceAll("/$", ""));
        click(form.addButton);
        assertEquals(form.words.getPut_username(), ShadowToast.getTextOfLatestToast());
        form.usernameInput.setText("demo");
        click(form.addButton);
        assertEquals(form.words.getPut_password(), ShadowToast.getTextOfLatestToast());
        form.passwordInput.setText("wrong");
        click(form.addButton);
        AppHarness.waitFor(() -> form.words.getUser_incorrect().equals(ShadowToast.getTextOfLatestToast()));

        form.nameInput.setText("Second");
        form.passwordInput.setText("demo1234");
        // With the right password the playlist is appended as result[1], taking its name from the
        // name field and carrying the login in its URL.
        click(form.addButton);
        AppHarness.waitFor(() -> new PreferenceHelper(screen, 0).getAppInfo().getResult().size() == 2);
        AppInfoModel.UrlModel added = new PreferenceHelper(screen, 0).getAppInfo().getResult().get(1);
        assertEquals("Second", added.getName());
        assertTrue(added.getUrl(), added.getUrl().contains("username=demo&password=demo1234"));
    }

    @Test
    public void addM3uLinkChecksItsServer() throws Exception {
        PlaylistActivity screen = screen(false);
        AddPlaylistFragment form = addForm(screen);
        // Tab 1 is the M3U link form, which hides the username field; the link is saved unchanged
        // and, with no name given, the second playlist is named "Playlist2".
        form.tabLayout.getTabAt(1).select();
        AppHarness.idle(100);
        assertEquals(View.GONE, form.usernameInput.getVisibility());
        String link = StandIns.portalUrl + "lists/demo.m3u";
        form.urlInput.setText(link);
        click(form.addButton);
        AppHarness.waitFor(() -> new PreferenceHelper(screen, 0).getAppInfo().getResult().size() == 2);
        AppInfoModel.UrlModel added = new PreferenceHelper(screen, 0).getAppInfo().getResult().get(1);
        assertEquals("Playlist2", added.getName());
        assertEquals(link, added.getUrl());
    }

    @Test
    public void m3uLinkWithUsernameInItsPathIsSavedWhenNoAppInfoIsStored() throws Exception {
        PlaylistActivity screen = screen(false);
        // With no app info stored, saving has to create it, so the link ends up as result[0].
        new PreferenceHelper(screen, 0).setAppInfo(null);
        AddPlaylistFragment form = addForm(screen);
        form.tabLayout.getTabAt(1).select();
        String link = StandIns.portalUrl + "username/demo.m3u";
        form.urlInput.setText(link);
        click(form.addButton);
        AppHarness.waitFor(() -> new PreferenceHelper(screen, 0).getAppInfo() != null);
        assertEquals(link, new PreferenceHelper(screen, 0).getAppInfo().getResult().get(0).getUrl());

        // A link with no scheme is refused, not a crash.
        form.urlInput.setText("myhost:8080/username/list.m3u");
        click(form.addButton);
        assertEquals(form.words.getUser_incorrect(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void portalPasswordWithAmpersandEqualsAndHashIsKeptWhole() throws Exception {
        // Reflection reaches PortalServer's private "account" JsonObject and changes the password
        // on that same object; the finally block puts "demo1234" back so later tests see the usual
        // account.
        java.lang.reflect.Field field = server.PortalServer.class.getDeclaredField("account");
        field.setAccessible(true);
        JsonObject account = (JsonObject) field.get(StandIns.portal);
        account.addProperty("password", "p&w=1#2");
        try {
            PlaylistActivity screen = screen(false);
            AddPlaylistFragment form = addForm(screen);
            form.urlInput.setText(StandIns.portalUrl.replaceAll("/$", ""));
            form.usernameInput.setText("demo");
            form.passwordInput.setText("p&w=1#2");
            click(form.addButton);
            AppHarness.waitFor(() -> new PreferenceHelper(screen, 0).getAppInfo().getResult().size() == 2);
            // AppHelper.getPassword must read the whole password back from the stored URL, so the
            // '&', '=' and '#' inside it are not taken as query separators or a fragment.
            assertEquals("p&w=1#2", prilarix.player.base.helper.AppHelper.getPassword(new PreferenceHelper(screen, 0).getAppInfo().getResult().get(1).getUrl()));
            form.dismiss();
            // Opening the new second playlist shows the edit form, whose password field must hold
            // the same full value.
            screen.openPlaylist(1);
            AppHarness.idle(300);
            AddPlaylistFragment edit = (AddPlaylistFragment) screen.getSupportFragmentManager().findFragmentByTag("fragment_add");
            assertEquals("p&w=1#2", edit.passwordInput.getText().toString());
        } finally {
            account.addProperty("password", "demo1234");
        }
    }
}
