package prilarix.player.base.helper;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import prilarix.player.models.LanguageModel;
import prilarix.player.models.SubtitleModel;
import prilarix.player.models.WordModels;

/** Small app-wide helpers: the words of the chosen language, device kind, saved indexes and stream addresses. */
public final class AppHelper {
    /** The words of the saved language, else of English, else of the first language offered. */
    public static WordModels getWordModels(Context context) {
        PreferenceHelper helper = PreferenceHelper.getInstance(context);
        List<LanguageModel> languages = helper.getLanguages();
        for (String code : new String[]{helper.getLanguage(), "en"}) {
            for (LanguageModel language : languages) {
                if (language.getCode().equalsIgnoreCase(code) && language.getWords() != null) {
                    return language.getWords();
                }
            }
        }
        return languages.isEmpty() || languages.get(0).getWords() == null ? new WordModels() : languages.get(0).getWords();
    }

    public static boolean isTvDevice(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /** The package of the installed YouTube app (the TV one first), or null. */
    public static String getYouTubeApp(Context context) {
        for (String app : new String[]{"com.google.android.youtube.tv", "com.google.android.youtube"}) {
            try {
                context.getPackageManager().getApplicationInfo(app, 0);
                return app;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return null;
    }

    /** On a TV the subscription is managed in the app (no browser); elsewhere on the website. */
    public static boolean isManagedInApp(Context context) {
        return isTvDevice(context);
    }

    public static boolean isLeanBack(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }

    public static int getPlaylistIndex(Context context) {
        return context.getSharedPreferences("PREF", Context.MODE_PRIVATE).getInt("playlist_index", 0);
    }

    /** The clock pattern of the time_format setting: 0 is 12-hour. */
    public static String getTimeFormat(Context context) {
        return context.getSharedPreferences("PREF", Context.MODE_PRIVATE).getInt("time_format", 0) == 0 ? "hh:mm a" : "HH:mm";
    }

    /** The portal address of a series episode. */
    public static String buildStreamUrl(String server, String username, String password, String id, String extension) {
        return (server.endsWith("/") ? server : server + "/") + "series/" + username + "/" + password + "/" + id + "." + extension;
    }

    public static ArrayList<SubtitleModel.DataModel> toSubtitleList(List<SubtitleModel.DataModel> list) {
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public static ArrayList<String> buildSortOptions(WordModels words) {
        ArrayList<String> options = new ArrayList<>();
        options.add(words.getStringDefault());
        options.add(words.getSort_a_z());
        options.add(words.getSort_z_a());
        return options;
    }

    /** Whether the address carries portal credentials (username and password parameters). */
    public static boolean isXtreamUrl(String url) {
        return Uri.parse(url.trim()).isHierarchical() && getUsername(url) != null && getPassword(url) != null;
    }

    public static String getUsername(String url) {
        return Uri.parse(url.trim()).getQueryParameter("username");
    }

    public static String getPassword(String url) {
        return Uri.parse(url.trim()).getQueryParameter("password");
    }
}
