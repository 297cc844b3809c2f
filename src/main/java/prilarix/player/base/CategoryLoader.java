/*
 * Builds the app-wide live, series and VOD category lists in MyApp from categories stored through
 * PreferenceHelper, and decides whether a category counts as blocked. Each loader replaces its
 * MyApp list and copies the leading fixed categories as they come. It then sorts the remaining
 * categories by the saved order mode, appends them, and drops any category whose id is in the
 * hidden list. The live loader also starts an asynchronous Realm query for archive channels and
 * hands the fetched categories to its listener. Static fields hold connection values, blocked and
 * selected id lists, and a date-time format.
 */
package prilarix.player.base;

import android.content.Context;

import decoder.StringDecoder;
import prilarix.player.app.MyApp;
import prilarix.player.base.helper.PreferenceHelper;
import prilarix.player.models.CategoryModel;
import prilarix.player.models.EPGChannel;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import listeners.ArchiveChannelsListener;
import sorting.SortOrderComparator;

public abstract class CategoryLoader {
    public static final String CONSTANT_1 = StringDecoder.decode(new byte[]{});
    public static final String CONSTANT_2 = StringDecoder.decode(new byte[]{});
    public static final String CONSTANT_3 = StringDecoder.decode(new byte[]{});
    public static final String CONSTANT_4 = StringDecoder.decode(new byte[]{});
    public static final String CONSTANT_5 = StringDecoder.decode(new byte[]{});
    public static final String CONSTANT_6 = StringDecoder.decode(new byte[]{});
    public static final String CONSTANT_7 = StringDecoder.decode(new byte[]{});
    public static final String CONSTANT_8 = StringDecoder.decode(new byte[]{});
    public static final String CONSTANT_9 = StringDecoder.decode(new byte[]{});
    public static final String CONSTANT_10 = StringDecoder.decode(new byte[]{});
    public static final String CONSTANT_11 = StringDecoder.decode(new byte[]{});
    public static final String CONSTANT_12 = StringDecoder.decode(new byte[]{});
    public static final String CONSTANT_13 = StringDecoder.decode(new byte[]{});
    public static final String CONSTANT_14 = StringDecoder.decode(new byte[]{});
    public static final String CONSTANT_15 = StringDecoder.decode(new byte[]{});
    public static final String CONSTANT_16 = StringDecoder.decode(new byte[]{});
    public static final String CONSTANT_17 = StringDecoder.decode(new byte[]{});
    public static final String CONSTANT_18 = StringDecoder.decode(new byte[]{});
    public static final String CONSTANT_19 = StringDecoder.decode(new byte[]{});
    public static final String CONSTANT_20 = StringDecoder.decode(new byte[]{});
    public static final String CONSTANT_21 = StringDecoder.decode(new byte[]{});

    /**
     * Unlike the constants above, these are public and not final, so any code may reassign them
     * while the app runs.
     */
    public static String url = StringDecoder.decode(new byte[]{});
    public static String client = StringDecoder.decode(new byte[]{});
    public static String username = StringDecoder.decode(new byte[]{});
    public static String password = StringDecoder.decode(new byte[]{});
    public static String apiUrl = StringDecoder.decode(new byte[]{});
    public static String apiPath = StringDecoder.decode(new byte[]{});
    public static String payUrl = StringDecoder.decode(new byte[]{});
    public static String altPayUrl = StringDecoder.decode(new byte[]{});
    public static String SUBTITLE_BASE_URL = StringDecoder.decode(new byte[]{});
    public static String SUBTITLE_API_KEY = StringDecoder.decode(new byte[]{});
    public static String SUBTITLE_DOWNLOAD_URL = StringDecoder.decode(new byte[]{});
    public static String TMDB_URL = StringDecoder.decode(new byte[]{});
    public static String TMDB_API_KEY = StringDecoder.decode(new byte[]{});

    /**
     * isBlockedCategory consults this list when the source is not M3U. The equals-based contains
     * means ids must match exactly.
     */
    public static final ArrayList blockedIds = new ArrayList();
    public static final ArrayList blockedVodIds = new ArrayList();
    public static final ArrayList selectedIds = new ArrayList();
    public static final SimpleDateFormat dateTimeFormat;

    static {
        // The pattern gives a four-digit year, month and day, then a 24-hour clock time with
        // seconds, separated by a space.
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Rebuilds MyApp.liveCategories. Example: FIXED_LIVE_CATEGORY_COUNT is 2, the fetched list is
     * A,B,C,D,E, the order mode is 3 and the saved ids are E,C. A and B are kept. C,D,E become
     * E,C,D, because D is absent from the saved order, giving A,B,E,C,D. A hidden id "c" then
     * removes C, leaving A,B,E,D.
     */
    public static void loadLiveCategories(List<String> hiddenIds, Context context, PreferenceHelper preferenceHelper) {
        MyApp.liveCategories = new ArrayList<>();
        
        List<CategoryModel> fetchedCategories = preferenceHelper.getLiveCategories();
        // The fetched list must hold at least the fixed count, or subList throws
        // IndexOutOfBoundsException. These leading entries are never sorted.
        MyApp.liveCategories.addAll(fetchedCategories.subList(0, MyApp.FIXED_LIVE_CATEGORY_COUNT));

        int sortOrder = preferenceHelper.preferences.getInt("live_category_order", 0);
        List<String> categoryOrder = preferenceHelper.getLiveCategoryIds();
        
        // subList is a view, so sorting it reorders that range of fetchedCategories itself, and
        // that is the list later passed to the archive listener.
        List<CategoryModel> subList = fetchedCategories.subList(MyApp.FIXED_LIVE_CATEGORY_COUNT, fetchedCategories.size());
        // Modes 1 and 2 use SortOrderComparator with different arguments and mode 3 uses the saved
        // id order. Any other value, including the default 0, keeps the fetched order.
        if (sortOrder != 1) {
            if (sortOrder != 2) {
                if (sortOrder == 3) {
                    Collections.sort(subList, new IndexOrderComparator(2, categoryOrder));
                }
            } else {
                Collections.sort(subList, new SortOrderComparator(18));
            }
        } else {
            Collections.sort(subList, new SortOrderComparator(17));
        }

        MyApp.liveCategories.addAll(subList);

        // Every fetched category, pinned ones included, is checked against every hidden id,
        // ignoring case. remove receives the same object reference that was added, so it finds the
        // entry. A second matching id finds nothing left to remove.
        if (hiddenIds != null && !hiddenIds.isEmpty()) {
            for (int i = 0; i < fetchedCategories.size(); i++) {
                CategoryModel categoryModel = fetchedCategories.get(i);
                Iterator<String> iter = hiddenIds.iterator();
                while (iter.hasNext()) {
                    String id = iter.next();
                    if (id.equalsIgnoreCase(categoryModel.getId())) {
                        MyApp.liveCategories.remove(categoryModel);
                    }
                }
            }
        }

        // Query archives
        Realm realmInstance = PreferenceHelper.getInstance(context).realm;
        // findAllAsync returns at once. The listener runs later, when Realm delivers the channels
        // whose tv_archive field equals the string 1. The context parameter is used only to reach
        // this Realm.
        RealmQuery<EPGChannel> query = realmInstance.where(EPGChannel.class);
        query.equalTo("tv_archive", "1");
        query.findAllAsync().addChangeListener(new ArchiveChannelsListener(1, fetchedCategories));
    }

    /**
     * Follows the same steps as loadLiveCategories, using the series preference key, comparator
     * arguments 13 and 14 and IndexOrderComparator mode 0, but with no archive query.
     */
    public static void loadSeriesCategories(List<String> hiddenIds, PreferenceHelper preferenceHelper) {
        MyApp.seriesCategories = new ArrayList<>();
        
        List<CategoryModel> fetchedCategories = preferenceHelper.getSeriesCategories();
        MyApp.seriesCategories.addAll(fetchedCategories.subList(0, MyApp.FIXED_SERIES_CATEGORY_COUNT));

        int sortOrder = preferenceHelper.preferences.getInt("series_category_order", 0);
        List<String> categoryOrder = preferenceHelper.getSeriesCategoryIds();
        
        List<CategoryModel> subList = fetchedCategories.subList(MyApp.FIXED_SERIES_CATEGORY_COUNT, fetchedCategories.size());
        if (sortOrder != 1) {
            if (sortOrder != 2) {
                if (sortOrder == 3) {
                    Collections.sort(subList, new IndexOrderComparator(0, categoryOrder));
                }
            } else {
                Collections.sort(subList, new SortOrderComparator(14));
            }
        } else {
            Collections.sort(subList, new SortOrderComparator(13));
        }

        MyApp.seriesCategories.addAll(subList);

        if (hiddenIds != null && !hiddenIds.isEmpty()) {
            for (int i = 0; i < fetchedCategories.size(); i++) {
                CategoryModel categoryModel = fetchedCategories.get(i);
                Iterator<String> iter = hiddenIds.iterator();
                while (iter.hasNext()) {
                    String id = iter.next();
                    if (id.equalsIgnoreCase(categoryModel.getId())) {
                        MyApp.seriesCategories.remove(categoryModel);
                    }
                }
            }
        }
    }

    /**
     * Follows the same steps for VOD, using comparator arguments 15 and 16 and
     * IndexOrderComparator mode 1.
     */
    public static void loadVodCategories(List<String> hiddenIds, PreferenceHelper preferenceHelper) {
        MyApp.vodCategories = new ArrayList<>();
        
        List<CategoryModel> fetchedCategories = preferenceHelper.getVodCategories();
        MyApp.vodCategories.addAll(fetchedCategories.subList(0, MyApp.FIXED_VOD_CATEGORY_COUNT));

        int sortOrder = preferenceHelper.preferences.getInt("vod_category_order", 0);
        List<String> categoryOrder = preferenceHelper.getVodCategoryIds();
        
        List<CategoryModel> subList = fetchedCategories.subList(MyApp.FIXED_VOD_CATEGORY_COUNT, fetchedCategories.size());
        if (sortOrder != 1) {
            if (sortOrder != 2) {
                if (sortOrder == 3) {
                    Collections.sort(subList, new IndexOrderComparator(1, categoryOrder));
                }
            } else {
                Collections.sort(subList, new SortOrderComparator(16));
            }
        } else {
            Collections.sort(subList, new SortOrderComparator(15));
        }

        MyApp.vodCategories.addAll(subList);

        if (hiddenIds != null && !hiddenIds.isEmpty()) {
            for (int i = 0; i < fetchedCategories.size(); i++) {
                CategoryModel categoryModel = fetchedCategories.get(i);
                Iterator<String> iter = hiddenIds.iterator();
                while (iter.hasNext()) {
                    String id = iter.next();
                    if (id.equalsIgnoreCase(categoryModel.getId())) {
                        MyApp.vodCategories.remove(categoryModel);
                    }
                }
            }
        }
    }

    /**
     * For M3U sources only the name decides: it is lowercased and matched against three
     * substrings, so "Adult Movies" is blocked, and the name must be non-null on this path.
     * Otherwise only the id is looked up in blockedIds and the name is ignored.
     */
    public static boolean isBlockedCategory(PreferenceHelper preferenceHelper, String id, String name) {
        if (preferenceHelper.isM3u()) {
            return name.toLowerCase().contains("adult") || name.toLowerCase().contains("xxx") || name.toLowerCase().contains("porn");
        } else {
            return blockedIds.contains(id);
        }
    }
}
