package utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import external.PlayerComponent;

import prilarix.player.R;
import prilarix.player.app.MyApp;
import prilarix.player.base.BaseActivity;
import prilarix.player.base.CategoryLoader;
import prilarix.player.base.helper.AppHelper;
import prilarix.player.base.helper.PreferenceHelper;
import prilarix.player.models.AppInfoModel;
import prilarix.player.models.CategoryModel;
import prilarix.player.models.TrackInfoObj;

/** Device facts, the subscription state of the app info, and text and time formats of the pages. */
public final class MetadataHelper {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static boolean isAmazon() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isTelevision() {
        return AppHelper.isTvDevice(context);
    }

    /** A paid subscription (is_trial 2). */
    public static boolean isActivated(AppInfoModel info) {
        return info != null && info.getIs_trial() == 2;
    }

    /** The same for the saved app info. */
    public static boolean isActivated() {
        return isActivated(PreferenceHelper.getInstance(context).getAppInfo());
    }

    /** A paid subscription that runs for more than ten years from now. */
    public static boolean isLifetime(AppInfoModel info) {
        Calendar limit = Calendar.getInstance();
        limit.add(Calendar.YEAR, 10);
        try {
            return isActivated(info) && new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(info.getExpiredDate()).after(limit.getTime());
        } catch (ParseException | NullPointerException e) {
            return false;
        }
    }

    /** The portal's EPG texts come base64 encoded; text that is not is shown as it is. */
    public static String decodeText(String text) {
        try {
            return new String(Base64.decode(text, Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    public static Date parseDate(String date) {
        try {
            return CategoryLoader.dateTimeFormat.parse(date);
        } catch (ParseException e) {
            return new Date(0);
        }
    }

    /** A clock time in the time_format setting. */
    public static String formatTime(long millis, Context ctx) {
        return new SimpleDateFormat(AppHelper.getTimeFormat(ctx), Locale.getDefault()).format(new Date(millis));
    }

    /** A play position or duration: h:mm:ss, or mm:ss under an hour. */
    public static String formatTime(long millis, boolean unused1, boolean unused2) {
        long seconds = millis / 1000;
        return seconds >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static int progressToPosition(int progress, long duration) {
        return (int) (progress * duration / 100);
    }

    public static String getLanguageName(String code, boolean isText) {
        if (code == null || code.isEmpty() || code.equals("und")) {
            return isText ? AppHelper.getWordModels(context).getSubtitle() : AppHelper.getWordModels(context).getAudio_track();
        }
        return new Locale(code).getDisplayLanguage();
    }

    /** The picture sizes a player offers: 0 fills the screen, 1 fits the picture (the default). */
    public static ArrayList<String> getResolutionOptions(String fill, String fit) {
        ArrayList<String> options = new ArrayList<>();
        options.add(fill);
        options.add(fit);
        return options;
    }

    public static ArrayList<String> getTrackNames(ArrayList<TrackInfoObj> tracks) {
        ArrayList<String> names = new ArrayList<>();
        for (TrackInfoObj track : tracks) {
            names.add(track.getName());
        }
        return names;
    }

    /** The installed VLC app, or null. */
    public static ApplicationInfo getVlcApp(Context ctx) {
        try {
            return ctx.getPackageManager().getApplicationInfo("org.videolan.vlc", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The installed MX Player (free, else pro) and its player activity, or null. */
    public static PlayerComponent getExternalPlayerApp(Context ctx) {
        String[][] players = {{"com.mxtech.videoplayer.ad", "com.mxtech.videoplayer.ad.ActivityScreen"}, {"com.mxtech.videoplayer.pro", "com.mxtech.videoplayer.ActivityScreen"}};
        for (String[] player : players) {
            try {
                ctx.getPackageManager().getApplicationInfo(player[0], 0);
                return new PlayerComponent(player[0], player[1]);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return null;
    }

    /** The badge of a US film rating (G, PG, PG-13, R, NC-17), or 0 for any other. */
    public static int ratingIcon(String rating) {
        switch (rating.trim().toUpperCase(Locale.US)) {
            case "G":
                return R.drawable.mpaa_g;
            case "PG":
                return R.drawable.mpaa_pg;
            case "PG-13":
                return R.drawable.mpaa_pg13;
            case "R":
                return R.drawable.mpaa_r;
            case "NC-17":
                return R.drawable.mpaa_nc17;
            default:
                return 0;
        }
    }

    public static String getMovieCategoryName(String id) {
        return categoryName(MyApp.vodCategories, id);
    }

    public static String getSeriesCategoryName(String id) {
        return categoryName(MyApp.seriesCategories, id);
    }

    private static String categoryName(ArrayList categories, String id) {
        for (Object category : categories) {
            if (((CategoryModel) category).getId().equals(id)) {
                return ((CategoryModel) category).getName();
            }
        }
        return "";
    }

    /** The id the app backend knows this device by. */
    public static String getIdentifier(Context ctx) {
        return PreferenceHelper.getInstance(ctx).getMacAddress();
    }

    /** The app info names a newer version than this build's (dotted numbers compared part by part). */
    public static boolean isUpdateAvailable(AppInfoModel info) {
        if (info == null || info.getVersion() == null) return false;
        String[] offered = info.getVersion().split("\\."), own = String.valueOf(MyApp.versionName).split("\\.");
        for (int i = 0; i < Math.max(offered.length, own.length); i++) {
            int a = i < offered.length ? Integer.parseInt("0" + offered[i].replaceAll("\\D", "")) : 0;
            int b = i < own.length ? Integer.parseInt("0" + own[i].replaceAll("\\D", "")) : 0;
            if (a != b) return a > b;
        }
        return false;
    }

    /** The key the app signs its backend requests with: its package name. */
    public static String getAppKey(Context ctx) {
        return ctx.getPackageName();
    }

    public static String getPayKey(Context ctx) {
        return getAppKey(ctx);
    }

    /** Google Play payment needs the Play Store, which Amazon devices and devices without it lack. */
    public static boolean isPaymentDisabled() {
        try {
            context.getPackageManager().getApplicationInfo("com.android.vending", 0);
            return isAmazon();
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    /** Hands the changed app info (saved playlists) to the screen that shows it. */
    public static void updateAppInfo(AppInfoModel info, Context ctx) {
        if (ctx instanceof BaseActivity) ((BaseActivity) ctx).updateAppInfo(info);
    }
}
