/*
 * Launches the splash activity under Robolectric and checks what a first start leaves behind: the
 * default preferences, the subscription notice shown once the licence check refuses, and the exit
 * confirmation on Back. launch() builds the activity and then polls until the subscription
 * fragment is attached, so every later assertion sees the finished start-up. The single test calls
 * launch() twice to show that a second start keeps values that are already stored.
 */
package prilarix.player.pages;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import app.ui.ConfirmDialogFragment;
import app.ui.SubscriptionFragment;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import prilarix.player.AppHarness;
import prilarix.player.StandIns;
import prilarix.player.base.helper.PreferenceHelper;
import prilarix.player.models.WordModels;

/** The launcher: first-run defaults, the licence backend's refusal, Back. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * Waits on the "fragment_subscription" tag instead of a fixed delay, because the notice
     * appears only after the check's answer comes back; how a wait that never ends is handled is
     * up to AppHarness.waitFor.
     */
    static SplashActivity launch() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppHarness.waitFor(() -> splash.getSupportFragmentManager().findFragmentByTag("fragment_subscription") != null);
        return splash;
    }

    @Test
    public void firstStartSavesDefaultsAndTheRefusalShowsTheExpiredNotice() throws Exception {
        // StandIns.start() and the storage permission must both be in place before launch(), since
        // the splash start-up runs during setup().
        StandIns.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = launch();
        PreferenceHelper prefs = new PreferenceHelper(splash, 0);
        assertEquals("ib9x_tv", prefs.getDeviceType());
        assertEquals(Locale.getDefault().getLanguage(), prefs.getLanguage());
        assertEquals(12, prefs.getLayoutType());
        assertFalse(prefs.getLanguages().isEmpty());

        WordModels words = splash.wordModel;
        SubscriptionFragment notice = (SubscriptionFragment) splash.getSupportFragmentManager().findFragmentByTag("fragment_subscription");
        assertEquals(words.getTv_mac_expired(), notice.txtSubscription.getText().toString());
        // The description is built from three words joined by spaces, with the price " €9.99 " in
        // the middle.
        assertEquals(words.getTo_continue() + " €9.99 " + words.getVia_website(), notice.txtDescription.getText().toString());
        assertEquals(words.getExit(), notice.btnContinue.getText().toString());
        assertEquals(View.VISIBLE, notice.btnReload.getVisibility());
        assertEquals(View.GONE, notice.btnPay.getVisibility());
        assertEquals(View.GONE, splash.loaderView.getVisibility());

        // Back on the notice must be consumed (true) and open a confirmation dialog rather than
        // close the app; the isFinishing check below proves it stayed open.
        assertTrue(splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AppHarness.idle(300);
        ConfirmDialogFragment exit = (ConfirmDialogFragment) splash.getSupportFragmentManager().findFragmentByTag("fragment_exit");
        assertEquals(words.getExit_description(), exit.messageView.getText().toString());
        assertFalse(splash.isFinishing());

        ((SharedPreferences) prefs.preferences).edit().putString("device_type", "ib9x_mobile").putInt("layout_type", 21).apply();
        launch();
        assertEquals("ib9x_mobile", prefs.getDeviceType());
        assertEquals(21, prefs.getLayoutType());
    }
}
