package prilarix.player.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.StrictMode;

import java.util.ArrayList;

import support.BaseApplication;

public class MyApp extends BaseApplication {

    public ArrayList liveChannels = new ArrayList<>();
    public ArrayList movies = new ArrayList<>();
    public ArrayList series = new ArrayList<>();

    /**
     * The category lists the pages show, hidden ones left out and in the chosen order.
     * These static lists live for the whole process and are shared by every caller, unlike the
     * instance lists above.
     */
    public static ArrayList vodCategories = new ArrayList<>();

    public static ArrayList liveCategories = new ArrayList<>();

    public static ArrayList catchUpCategories = new ArrayList<>();

    public static ArrayList seriesCategories = new ArrayList<>();

    public static String versionName = "1.0";

    public static long lastSyncTime = 0;

    /**
     * How many of the app's own categories lead each saved category list: resume, all and
     * favourites, and for live channels also locked.
     */
    public static final int FIXED_LIVE_CATEGORY_COUNT = 4;
    public static final int FIXED_VOD_CATEGORY_COUNT = 3;

    public static final int FIXED_SERIES_CATEGORY_COUNT = 3;

    /**
     * Throws ClassCastException when the application object is not a MyApp, so every context
     * passed in must belong to this app.
     */
    public static MyApp getInstance(Context context) {
        return (MyApp) context.getApplicationContext();
    }

    public final void loadVersionName() {
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionName = pInfo.versionName;
    }

    /**
     * Lifts all StrictMode checks for the calling thread only, so disk and network access on it
     * are no longer flagged.
     */
    public static void permitAllThreads() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
    }
}
