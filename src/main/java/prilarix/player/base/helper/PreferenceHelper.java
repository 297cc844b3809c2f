/*
 * Reads and writes the app's settings and runs its store queries on one Realm opened when the
 * helper is built. Each list setting is a JSON string decoded into a fresh mutable list, which
 * callers change and save back whole. Most keys of the open playlist end in "_" plus
 * playlist_index, so changing that index switches every such getter to the other playlist's values
 * at once. Favourites and resume points are written twice: as a list in the preferences right
 * away, then as flags on the matching stored rows in an async transaction, after which the
 * listener is told. The channel, movie and series queries filter by category, search text and sort
 * mode.
 */
package prilarix.player.base.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.lang.reflect.Type;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import prilarix.player.models.AppInfoModel;
import prilarix.player.models.CategoryModel;
import prilarix.player.models.EPGChannel;
import prilarix.player.models.EpisodeModel;
import prilarix.player.models.LanguageModel;
import prilarix.player.models.MovieModel;
import prilarix.player.models.ResumeModel;
import prilarix.player.models.ResumeSeriesModel;
import prilarix.player.models.Season;
import prilarix.player.models.SeriesModel;

/**
 * The app's saved settings ("PREF" SharedPreferences, lists as Gson JSON) and its queries on the
 * store. Per-playlist values carry the key suffix of the selected playlist.
 */
public class PreferenceHelper {
    /**
     * Made lazily by getInstance from the application context, so it holds no activity;
     * BaseActivity also builds its own helpers with new, so more than one helper can exist.
     */
    private static PreferenceHelper instance;

    public final SharedPreferences preferences;
    public final Gson gson = new Gson();
    /**
     * Opened on the thread that builds the helper; Realm instances are bound to their thread, so
     * the query methods must run there. The async transactions below get their own background
     * Realm as r.
     */
    public final Realm realm = Realm.getDefaultInstance();

    /**
     * Only the "PREF" file is opened here; Android gives the same SharedPreferences object for the
     * same name within a process, so every helper sees the same values.
     */
    public PreferenceHelper(Context context, int mode) {
        preferences = context.getSharedPreferences("PREF", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two first calls at the same time still create a single instance.
     */
    public static synchronized PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceHelper(context.getApplicationContext(), 0);
        }
        return instance;
    }

    /**
     * A missing key gives "", which Gson turns into null, so the caller gets a new empty list
     * instead; a found list is a new ArrayList that the caller may change and save with put.
     */
    private <T> List<T> getList(String key, Type type) {
        List<T> list = gson.fromJson(preferences.getString(key, ""), type);
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * The anonymous TypeToken subclass keeps the generic type List<String>, which Gson needs to
     * build the elements.
     */
    private List<String> getNames(String key) {
        return getList(key, new TypeToken<List<String>>() {}.getType());
    }

    private List<CategoryModel> getCategories(String key) {
        return getList(key, new TypeToken<List<CategoryModel>>() {}.getType());
    }

    /**
     * apply() writes to disk in the background, but the in-memory value changes at once, so a
     * following read already sees it.
     */
    private void put(String key, Object value) {
        preferences.edit().putString(key, gson.toJson(value)).apply();
    }

    private String getString(String key) {
        return preferences.getString(key, "");
    }

    /**
     * For playlist_index 2 this gives "_2", so getLiveFavorites reads "favorite_channels_2".
     */
    public String getKeySuffix() {
        return "_" + preferences.getInt("playlist_index", 0);
    }

    // Account of the open playlist

    public boolean isM3u() {
        // Written by loadPlaylist on each playlist opened; until then a portal account is assumed.
        return preferences.getBoolean("is_m3u", false);
    }


    public String getServerUrl() {
        return getString("server_url");
    }


    public String getUsername() {
        return getString("user_name");
    }


    public String getPassword() {
        return getString("password");
    }


    /**
     * Seconds since the epoch, as checkLatch saves it; 0 if no load has ever finished.
     */
    public long getLastUpdateTime() {
        return preferences.getLong("last_update_time", 0L);
    }

    public int getUpdateInterval() {
        return preferences.getInt("auto_update", 1);
    }

    /** This device's network hardware address, which the app backend knows it by. */
    public String getMacAddress() {
        // Interfaces are checked in the order the system lists them, and the first with a six-byte
        // hardware address wins.
        try {
            for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = network.getHardwareAddress();
                if (address != null && address.length == 6) {
                    // %02X prints a negative byte as its unsigned value, so byte -86 becomes "AA",
                    // giving a form like "AA:0B:…".
                    return String.format("%02X:%02X:%02X:%02X:%02X:%02X", address[0], address[1], address[2], address[3], address[4], address[5]);
                }
            }
        } catch (SocketException ignored) {
        }
        // Returned when no interface has a six-byte address or listing them throws a
        // SocketException.
        return "00:00:00:00:00:00";
    }

    public AppInfoModel getAppInfo() {
        // Null when no app info has been saved yet, since the empty default decodes to null.
        return gson.fromJson(getString("app_info"), AppInfoModel.class);
    }

    public void setAppInfo(AppInfoModel appInfo) {
        put("app_info", appInfo);
    }

    /** The key the app backend gave this device (in the saved app info). */
    public String getDeviceKey() {
        AppInfoModel info = getAppInfo();
        return info == null ? "" : info.getDevice_key();
    }

    /** The open playlist is a protected one, whose login is not shown. */
    public boolean shouldHideLoginInfo() {
        AppInfoModel info = getAppInfo();
        int index = preferences.getInt("playlist_index", 0);
        // The index check keeps a stale playlist_index from failing: with two playlists saved and
        // index 2 the result is false. is_protected is compared as the string "1".
        return info != null && info.getResult() != null && index < info.getResult().size()
                && "1".equals(info.getResult().get(index).getIs_protected());
    }

    // Device, language and look

    public String getDeviceType() {
        // Null until a type is set, so callers can tell that no choice was made yet.
        return preferences.getString("device_type", null);
    }

    public void setDeviceType(String type) {
        preferences.edit().putString("device_type", type).apply();
    }

    public String getLanguage() {
        // Null until a language is chosen; getWordModels then tries "en".
        return preferences.getString("language", null);
    }

    public void setLanguage(String code) {
        preferences.edit().putString("language", code).apply();
    }

    public List<LanguageModel> getLanguages() {
        return getList("language_model", new TypeToken<List<LanguageModel>>() {}.getType());
    }

    public int getLayoutType() {
        return preferences.getInt("layout_type", 0);
    }

    public void setLayoutType(int type) {
        preferences.edit().putInt("layout_type", type).apply();
    }

    public String getParentalPassword() {
        return preferences.getString("parent_control", "0000");
    }

    public int getPlayerIndex() {
        return preferences.getInt("external_player", 0);
    }

    public int getSortMode() {
        return preferences.getInt("live_sort", 0);
    }

    public boolean isProtocolAllowed() {
        return preferences.getBoolean("allow_protocol", false);
    }

    public int getCategoryPosition() {
        // The category position defaults to 1, while the channel position defaults to 0.
        return preferences.getInt("category_pos" + getKeySuffix(), 1);
    }

    public void setCategoryPosition(int position) {
        preferences.edit().putInt("category_pos" + getKeySuffix(), position).apply();
    }

    public int getChannelPosition() {
        return preferences.getInt("channel_pos" + getKeySuffix(), 0);
    }

    public void setChannelPosition(int position) {
        preferences.edit().putInt("channel_pos" + getKeySuffix(), position).apply();
    }

    public int getHomeVodCategory() {
        return preferences.getInt("home_vod_category" + getKeySuffix(), 0);
    }

    public int getHomeSeriesCategory() {
        return preferences.getInt("home_series_category" + getKeySuffix(), 0);
    }

    // Player

    public String getSubtitleTextColor() {
        return preferences.getString("subtitle_color", "#FFFFFF");
    }

    public String getSubtitleBackgroundColor() {
        return preferences.getString("subtitle_background", "#00000000");
    }

    public float getSubtitleSize() {
        return preferences.getFloat("subtitle_size", 16f);
    }

    public boolean isSubtitleEnabled() {
        return preferences.getBoolean("subtitle_enabled", true);
    }

    public String getSubtitleLanguage() {
        return preferences.getString("subtitle_language", "en");
    }

    public String getUserAgent() {
        return getString("user_agent");
    }

    public List<ResumeModel> getResumeList() {
        return getList("episode_resumes" + getKeySuffix(), new TypeToken<List<ResumeModel>>() {}.getType());
    }

    public void setResumeList(List<ResumeModel> list) {
        put("episode_resumes" + getKeySuffix(), list);
    }

    /** The episodes of the season the series page last opened in a player. */
    public List<EpisodeModel> getEpisodes() {
        // Kept under one key with no playlist suffix, so each save replaces the list of any
        // playlist.
        return getList("episodes", new TypeToken<List<EpisodeModel>>() {}.getType());
    }

    public void setEpisodes(List<EpisodeModel> episodes) {
        put("episodes", episodes);
    }

    /** The seasons of an M3U series: its stored episodes grouped by season name, in playlist order. */
    public List<Season> getSeasons(String seriesName) {
        // A LinkedHashMap keeps the season names in the order their first episode appears in the
        // store.
        Map<String, List<EpisodeModel>> groups = new LinkedHashMap<>();
        for (EpisodeModel episode : realm.where(EpisodeModel.class).equalTo("series_name", seriesName).findAll()) {
            groups.computeIfAbsent(episode.getSeason_name(), k -> new ArrayList<>()).add(episode);
        }
        List<Season> seasons = new ArrayList<>();
        for (Map.Entry<String, List<EpisodeModel>> group : groups.entrySet()) {
            // Seasons are numbered from 1 in that order: episodes of "S2", "S1", "S2" make S2
            // number 1 and S1 number 2. String.valueOf turns a null season name into "null", which
            // Map.of needs, as it rejects null values.
            Season season = gson.fromJson(gson.toJsonTree(Map.of("name", String.valueOf(group.getKey()), "season_number", seasons.size() + 1)), Season.class);
            season.setEpisodeModels(group.getValue());
            seasons.add(season);
        }
        return seasons;
    }

    // Categories: the lists as saved, the hidden ids and the custom orders

    public List<CategoryModel> getLiveCategories() {
        return getCategories("live_categories" + getKeySuffix());
    }

    public void setLiveCategories(List<CategoryModel> list) {
        put("live_categories" + getKeySuffix(), list);
    }

    public List<CategoryModel> getVodCategories() {
        return getCategories("vod_categories" + getKeySuffix());
    }

    public void setVodCategories(List<CategoryModel> list) {
        put("vod_categories" + getKeySuffix(), list);
    }

    public List<CategoryModel> getSeriesCategories() {
        return getCategories("series_categories" + getKeySuffix());
    }

    public void setSeriesCategories(List<CategoryModel> list) {
        put("series_categories" + getKeySuffix(), list);
    }

    public List<String> getInvisibleLiveCategories() {
        return getNames("invisible_live_categories" + getKeySuffix());
    }

    public List<String> getInvisibleVodCategories() {
        return getNames("invisible_vod_categories" + getKeySuffix());
    }

    public List<String> getInvisibleSeriesCategories() {
        return getNames("invisible_series_categories" + getKeySuffix());
    }

    public List<String> getLiveCategoryIds() {
        return getNames("live_custom_categories_ids" + getKeySuffix());
    }

    public List<String> getVodCategoryIds() {
        return getNames("vod_custom_categories_ids" + getKeySuffix());
    }

    public List<String> getSeriesCategoryIds() {
        return getNames("series_custom_categories_ids" + getKeySuffix());
    }

    /** The names of the user's own live categories. */
    public List<String> getCustomCategoryNames() {
        return getNames("custom_categories" + getKeySuffix());
    }

    /** The category ids the user's own live category of that name gathers. */
    public List getCustomCategoryIds(String name) {
        // The user's category name is part of the key: "Sports" with playlist index 0 reads
        // "custom_category_Sports_0".
        return getNames("custom_category_" + name + getKeySuffix());
    }

    // Favourites, locks, recents and resume points, kept by name to set again after a reload

    public List<String> getLiveFavorites() {
        return getNames("favorite_channels" + getKeySuffix());
    }

    public void setFavoriteChannels(List<String> names) {
        put("favorite_channels" + getKeySuffix(), names);
    }

    public List<String> getLiveLocks() {
        return getNames("locked_channels" + getKeySuffix());
    }

    public void setLockedChannels(List<String> names) {
        put("locked_channels" + getKeySuffix(), names);
    }

    public List<String> getRecentChannels() {
        return getNames("recent_channels" + getKeySuffix());
    }

    public void setRecentChannels(List<String> names) {
        put("recent_channels" + getKeySuffix(), names);
    }

    /** Keeps (keep true) or drops the channel of that name from the recent list, then tells listener. */
    public void updateRecentChannel(String name, boolean keep, RefreshListener listener) {
        List<String> names = getRecentChannels();
        // With keep true nothing is written; the listener is told either way, at once and on the
        // caller's thread.
        if (!keep) {
            names.remove(name);
            setRecentChannels(names);
        }
        listener.onRefresh();
    }

    public List<String> getVodFavorites() {
        return getNames("vod_favorites" + getKeySuffix());
    }

    /** The saved movie favourites, as a page reads them after changing one. */
    public List<String> getVodSnapshot() {
        return getVodFavorites();
    }

    public void setVodFavorites(List<String> names) {
        put("vod_favorites" + getKeySuffix(), names);
    }

    public List<String> getSeriesFavorites() {
        return getNames("series_favorites" + getKeySuffix());
    }

    public List<ResumeModel> getVodResumes() {
        return getList("vod_resumes" + getKeySuffix(), new TypeToken<List<ResumeModel>>() {}.getType());
    }

    public List<ResumeSeriesModel> getSeriesResumes() {
        return getList("series_resumes" + getKeySuffix(), new TypeToken<List<ResumeSeriesModel>>() {}.getType());
    }

    public void setMovieFavorite(String name, boolean favorite, RefreshListener listener) {
        List<String> names = getVodFavorites();
        // Removing before adding keeps the name once and moves a re-added favourite to the end of
        // the list.
        names.remove(name);
        if (favorite) {
            names.add(name);
        }
        put("vod_favorites" + getKeySuffix(), names);
        // The preference list is already saved; the store flags follow in the background, and the
        // listener runs only once that transaction succeeds, as onRefresh is the success callback
        // and no error callback is given.
        realm.executeTransactionAsync(r -> {
            // Every stored movie with that exact name gets the flag, as the same name can be
            // stored under several categories.
            for (MovieModel movie : r.where(MovieModel.class).equalTo("name", name).findAll()) {
                movie.setIs_favorite(favorite);
            }
        }, listener::onRefresh, null);
    }

    public void setSeriesFavorite(String name, boolean favorite, RefreshListener listener) {
        List<String> names = getSeriesFavorites();
        names.remove(name);
        if (favorite) {
            names.add(name);
        }
        put("series_favorites" + getKeySuffix(), names);
        realm.executeTransactionAsync(r -> {
            for (SeriesModel series : r.where(SeriesModel.class).equalTo("name", name).findAll()) {
                series.setIs_favorite(favorite);
            }
        }, listener::onRefresh, null);
    }

    /** Saves or (recent false) drops the resume point of the movie with that stream id. */
    public void updateMovieResume(String streamId, String tmdbId, boolean recent, long position, int pro, RefreshListener listener) {
        List<ResumeModel> resumes = getVodResumes();
        // Any old entry of this stream id goes first, so the list holds at most one resume point
        // per movie.
        resumes.removeIf(resume -> streamId.equals(resume.getStream_id()));
        MovieModel movie = realm.where(MovieModel.class).equalTo("stream_id", streamId).findFirst();
        // Without a stored movie of that id no entry is added, but the transaction below still
        // runs and simply matches nothing.
        if (recent && movie != null) {
            ResumeModel resume = new ResumeModel();
            resume.setStream_id(streamId);
            resume.setName(movie.getName());
            resume.setLast_position(position);
            resume.setPro(pro);
            resumes.add(resume);
        }
        put("vod_resumes" + getKeySuffix(), resumes);
        // Position, pro and TMDB id are written to the matching rows even when recent is false.
        realm.executeTransactionAsync(r -> {
            for (MovieModel m : r.where(MovieModel.class).equalTo("stream_id", streamId).findAll()) {
                m.setIs_recent(recent);
                m.setTime(position);
                m.setPro(pro);
                m.setTmdb_id(tmdbId);
            }
        }, listener::onRefresh, null);
    }

    /** Saves or (recent false) drops the resume point of the series with that name. */
    public void updateSeriesResume(String name, boolean recent, int seasonPos, int episodePos, RefreshListener listener) {
        List<ResumeSeriesModel> resumes = getSeriesResumes();
        // The list match ignores case, so saving "show" drops a "Show" entry, while the store
        // update below matches the exact name only.
        resumes.removeIf(resume -> name.equalsIgnoreCase(resume.getName()));
        if (recent) {
            // Built through a Gson tree so the fields are filled by their JSON names; Map.of
            // throws on a null name.
            resumes.add(gson.fromJson(gson.toJsonTree(Map.of("name", name, "season_pos", seasonPos, "episode_pos", episodePos)), ResumeSeriesModel.class));
        }
        put("series_resumes" + getKeySuffix(), resumes);
        realm.executeTransactionAsync(r -> {
            for (SeriesModel series : r.where(SeriesModel.class).equalTo("name", name).findAll()) {
                series.setIs_recent(recent);
                series.setSeason_pos(seasonPos);
                series.setEpisode_pos(episodePos);
            }
        }, listener::onRefresh, null);
    }

    // Store queries

    /**
     * The live channels of a category: the fixed entries all_id (every channel), fav_id, lock_id
     * and resume_id (the recent names), else the category's id, or its name for an M3U playlist;
     * with a tv archive only if asked; names containing search; sorted by sort (1 A-Z, 2 Z-A,
     * favourites in their own order).
     */
    public RealmQuery<EPGChannel> queryChannels(CategoryModel category, String search, boolean m3u, int sort, boolean archive) {
        RealmQuery<EPGChannel> query = realm.where(EPGChannel.class);
        // A switch on a String throws on a null id, so every category passed in needs one.
        switch (category.getId()) {
            case "all_id":
                break;
            case "fav_id":
                query.equalTo("is_favorite", true);
                break;
            case "lock_id":
                query.equalTo("is_locked", true);
                break;
            case "resume_id":
                query.in("name", getRecentChannels().toArray(new String[0]));
                break;
            default:
                // M3U entries carry a category name but no category id, so for an M3U playlist the
                // category is matched by name.
                query.equalTo(m3u ? "category_name" : "category_id", m3u ? category.getName() : category.getId());
        }
        if (archive) {
            // tv_archive is stored as a string, so it is matched against "1", not a number.
            query.equalTo("tv_archive", "1");
        }
        // Only the favourites entry passes true, so only it can fall back to the favoriteIndex
        // order.
        return sortChannels(query, search, sort, category.getId().equals("fav_id"));
    }

    private RealmQuery<EPGChannel> sortChannels(RealmQuery<EPGChannel> query, String search, int sort, boolean favorites) {
        // search must not be null; an empty string adds no name filter.
        if (!search.isEmpty()) {
            query.contains("name", search, Case.INSENSITIVE);
        }
        // Any sort other than 1 or 2 leaves the store's order, except for favourites: sort 0 on
        // fav_id orders by favoriteIndex ascending.
        if (sort == 1 || sort == 2) {
            query.sort("name", sort == 1 ? Sort.ASCENDING : Sort.DESCENDING);
        } else if (favorites) {
            query.sort("favoriteIndex");
        }
        return query;
    }

    public RealmResults<EPGChannel> getChannelsByCategory(CategoryModel category, String search, boolean m3u, int sort, boolean archive) {
        return queryChannels(category, search, m3u, sort, archive).findAll();
    }

    public long countChannels(CategoryModel category, String search, boolean m3u, int sort) {
        // Counted without the archive filter, so the count can exceed what an archive listing
        // shows.
        return queryChannels(category, search, m3u, sort, false).count();
    }

    /** The channels of the given category ids (a user's own category) whose names contain search. */
    public RealmResults<EPGChannel> getChannelsByIds(String search, List ids) {
        return queryChannelsByIds(search, ids).findAll();
    }

    public RealmQuery<EPGChannel> queryChannelsByIds(String search, List ids) {
        // toArray on the raw list is cast to String[]; a non-string element would throw an
        // ArrayStoreException. The order follows the saved live_sort setting, not a passed-in
        // sort.
        RealmQuery<EPGChannel> query = realm.where(EPGChannel.class).in("category_id", (String[]) ids.toArray(new String[0]));
        return sortChannels(query, search, getSortMode(), false);
    }

    /** Names of the channel-name word lists the channel search offers after its fixed modes (kept under "search_languages"). */
    public List<String> getWordLanguages() {
        return getNames("search_languages");
    }

    /** The words of one such list: a channel belongs to it when its name contains one of them. */
    public List<String> getLanguageWords(String language) {
        return getNames("search_words_" + language);
    }

    /** The channels whose names contain search and one of the words. */
    public RealmResults<EPGChannel> searchChannelsByWords(String search, List<String> words) {
        // The group builds "name contains word 1 or word 2 or …"; the search filter added after
        // endGroup is joined with and, so a channel needs both.
        RealmQuery<EPGChannel> query = realm.where(EPGChannel.class).beginGroup();
        for (int i = 0; i < words.size(); i++) {
            if (i > 0) {
                query.or();
            }
            query.contains("name", words.get(i), Case.INSENSITIVE);
        }
        return sortChannels(query.endGroup(), search, getSortMode(), false).findAll();
    }

    public List<String> queryFavoriteChannels() {
        // Names come out in favoriteIndex order, the order setFavoriteChannels saves them in.
        return names(realm.where(EPGChannel.class).equalTo("is_favorite", true).sort("favoriteIndex").findAll());
    }

    public List<String> queryLockedChannels() {
        return names(realm.where(EPGChannel.class).equalTo("is_locked", true).findAll());
    }

    private static List<String> names(List<EPGChannel> channels) {
        List<String> names = new ArrayList<>();
        for (EPGChannel channel : channels) {
            names.add(channel.getName());
        }
        return names;
    }

    /** The movies of a category (fixed entries as for channels, resume_id the recent ones), by vod_order: 1 A-Z, 2 Z-A. */
    public RealmQuery<MovieModel> queryMovies(CategoryModel category, String search, boolean m3u, int sort) {
        return queryPosters(MovieModel.class, category, search, m3u, sort);
    }

    /** The series of a category, as queryMovies, by series_order. */
    public RealmQuery<SeriesModel> querySeries(CategoryModel category, String search, boolean m3u, int sort) {
        return queryPosters(SeriesModel.class, category, search, m3u, sort);
    }

    /**
     * Shared by movies and series; it has no lock_id case, so that id falls to the default and is
     * matched as an ordinary category. resume_id uses the stored is_recent flag here, not the
     * recent-name list that channels use.
     */
    private <T extends RealmModel> RealmQuery<T> queryPosters(Class<T> type, CategoryModel category, String search, boolean m3u, int sort) {
        RealmQuery<T> query = realm.where(type);
        switch (category.getId()) {
            case "all_id":
                break;
            case "fav_id":
                query.equalTo("is_favorite", true);
                break;
            case "resume_id":
                query.equalTo("is_recent", true);
                break;
            default:
                query.equalTo(m3u ? "category_name" : "category_id", m3u ? category.getName() : category.getId());
        }
        if (!search.isEmpty()) {
            query.contains("name", search, Case.INSENSITIVE);
        }
        // Only sort 1 or 2 orders the result, both by name; any other value keeps the store's
        // order.
        if (sort == 1 || sort == 2) {
            query.sort("name", sort == 1 ? Sort.ASCENDING : Sort.DESCENDING);
        }
        return query;
    }
}
