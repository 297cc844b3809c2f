package prilarix.player;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import com.google.gson.Gson;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import prilarix.player.base.BaseActivity;
import prilarix.player.base.helper.PreferenceHelper;
import prilarix.player.models.AppInfoModel;
import prilarix.player.pages.MenuEntry;
import prilarix.player.pages.MainActivity;
import prilarix.player.pages.SplashActivity;

/**
 * Starts the app behind the subscription check: the stand-ins on loopback, the app info and playlist that a
 * yes from the licence server leaves (saved as the app saves them), then the splash screen's way on from
 * there (playlist validated on the portal, content loaded, MainActivity opened).
 */
public final class AppHarness {
    public static final String ACCOUNT = "username=demo&password=demo1234";

    /** The app info of an active subscription with one portal playlist. */
    public static AppInfoModel yes(String account) throws Exception {
        StandIns.start();
        // A new process: no store helper or blocked-category ids left by an earlier test in this JVM.
        java.lang.reflect.Field single = PreferenceHelper.class.getDeclaredField("instance");
        single.setAccessible(true);
        single.set(null, null);
        prilarix.player.base.CategoryLoader.blockedIds.clear();
        prilarix.player.base.CategoryLoader.blockedVodIds.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String expiry = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 365L * 86400000L));
        AppInfoModel info = new Gson().fromJson("{\"expired_date\":\"" + expiry + "\",\"is_trial\":0,\"price\":\"9.99\",\"result\":[{\"id\":\"1\",\"name\":\"Demo\",\"url\":\""
                + StandIns.portalUrl + "get.php?" + account + "&type=m3u_plus&output=ts\"}]}", AppInfoModel.class);
        new PreferenceHelper(RuntimeEnvironment.getApplication(), 0).setAppInfo(info);
        BaseActivity.forceReload = true;
        return info;
    }

    /** The splash screen given the yes: what it starts next (MainActivity, or the playlists screen). */
    public static Intent splashAfterYes(String account) throws Exception {
        AppInfoModel info = yes(account);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        splash.onAppInfoLoaded(info);
        waitFor(() -> splash.isFinishing());
        // The licence check the splash sends on start is refused by the backend stand-in; once that answer is stored, the yes is put back.
        PreferenceHelper prefs = new PreferenceHelper(RuntimeEnvironment.getApplication(), 0);
        waitFor(() -> prefs.getAppInfo().getResult().isEmpty());
        prefs.setAppInfo(info);
        return shadowOf(splash).getNextStartedActivity();
    }

    /** MainActivity with the demo account's content loaded, its first page (Home) shown. */
    public static MainActivity main() throws Exception {
        Intent next = splashAfterYes(ACCOUNT);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle(300);
        return main;
    }

    /** Opens a side-menu entry by its tag ("live_tv", "films", ...) as a click on its row does. */
    public static void openPage(MainActivity main, String tag) throws Exception {
        for (Object item : main.buildMenuItems()) {
            if (((MenuEntry) item).tag.equals(tag)) {
                MainActivity.handleMenuItem(main, (MenuEntry) item, true);
            }
        }
        idle(500);
    }

    public static void idle(long millis) throws Exception {
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) idle(20);
        assertTrue(done.getAsBoolean());
    }

    public static View find(Activity activity, String id) {
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }
}
