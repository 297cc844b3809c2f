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
     * These static lists live for the whole process and are shared by every caller, unlike the
     * instance lists above.
     */
    public static ArrayList recentItems = new ArrayList<>();

    public static ArrayList favoriteItems = new ArrayList<>();

    public static ArrayList historyItems = new ArrayList<>();

    public static ArrayList downloadItems = new ArrayList<>();

    public static String versionName = "1.0";

    public static long lastSyncTime = 0;

    public static final int THREAD_COUNT = 4;
    public static final int POOL_SIZE = 3;

    public static final int RETRY_LIMIT = 3;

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
