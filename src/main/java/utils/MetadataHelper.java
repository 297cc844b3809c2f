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

import prilarix.player.app.MyApp;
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
            return code;
        }
        return new Locale(code).getDisplayLanguage();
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

    public static String getMovieCategoryName(String id) {
        return categoryName(MyApp.recentItems, id);
    }

    public static String getSeriesCategoryName(String id) {
        return categoryName(MyApp.downloadItems, id);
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
}
