/*
 * Exercises PreferenceHelper and CategoryLoader on the shared helper singleton and the default
 * Realm. setUp empties channels and movies and saves eight live categories: four fixed head ids
 * plus News, adult Night, Sports and Kids. It also saves a VOD list made of items 1 to 7 of that
 * list and a custom live order of 12, 10, 13. Each test sets order or flag preferences, calls a
 * loader or query, and compares ids or names. Realm writes go through ListReplaceTransaction,
 * ToggleRequest and MovieResumeTransaction inside executeTransaction.
 */
package prilarix.player.base.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prilarix.player.app.MyApp;
import prilarix.player.base.CategoryLoader;
import prilarix.player.base.ListReplaceTransaction;
import prilarix.player.base.MovieResumeTransaction;
import prilarix.player.base.StreamType;
import prilarix.player.models.CategoryModel;
import prilarix.player.models.EPGChannel;
import prilarix.player.models.MovieModel;
import prilarix.player.models.ResumeModel;

/** Category lists, the adult rule, saved favourites/locks/resume points and the channel query, through the app's own classes. */
@RunWith(RobolectricTestRunner.class)
public class DataStoreTest {
    private final Gson gson = new Gson();
    private Context context;
    private PreferenceHelper helper;
    private Realm realm;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // getInstance returns one shared helper. Its keys carry getKeySuffix, which put() appends;
        // the order keys written elsewhere here are used without it.
        helper = PreferenceHelper.getInstance(context);
        realm = Realm.getDefaultInstance();
        // Channels and movies are cleared before each test, so counts and first-result checks see
        // only what that test stores.
        realm.executeTransaction(r -> {
            r.where(EPGChannel.class).findAll().deleteAllFromRealm();
            r.where(MovieModel.class).findAll().deleteAllFromRealm();
        });
        List<CategoryModel> live = new ArrayList<>();
        for (String id : new String[]{"resume_id", "all_id", "fav_id", "lock_id"}) {
            live.add(new CategoryModel(id, id, StreamType.LIVE));
        }
        live.add(new CategoryModel("10", "News", StreamType.LIVE));
        live.add(new CategoryModel("11", "adult Night", StreamType.LIVE));
        live.add(new CategoryModel("12", "Sports", StreamType.LIVE));
        live.add(new CategoryModel("13", "Kids", StreamType.LIVE));
        helper.setLiveCategories(live);
        // subList(1, 8) drops resume_id, so the VOD list is all_id, fav_id, lock_id, then 10 to
        // 13.
        helper.setVodCategories(new ArrayList<>(live.subList(1, 8)));
        put("live_custom_categories_ids", Arrays.asList("12", "10", "13"));
    }

    private void put(String key, Object value) {
        // commit() writes synchronously, so a loader called right after reads the new value.
        helper.preferences.edit().putString(key + helper.getKeySuffix(), gson.toJson(value)).commit();
    }

    private static List<String> ids(List<?> categories) {
        List<String> ids = new ArrayList<>();
        for (Object category : categories) {
            ids.add(((CategoryModel) category).getId());
        }
        return ids;
    }

    /**
     * Sets the live order mode, runs the loader with the given hidden ids, and returns the ids of
     * MyApp.liveCategories that the loader filled.
     */
    private List<String> liveIn(int order, List<String> hidden) {
        helper.preferences.edit().putInt("live_category_order", order).commit();
        CategoryLoader.loadLiveCategories(hidden, context, helper);
        return ids(MyApp.liveCategories);
    }

    private void store(String channelsJson) {
        List<EPGChannel> channels = Arrays.asList(gson.fromJson(channelsJson, EPGChannel[].class));
        // Replaces the stored channels with the parsed list; flags set before a second store are
        // gone afterwards, as the favourites test shows.
        realm.executeTransaction(new ListReplaceTransaction(5, channels));
    }

    private static void await(AtomicBoolean done) throws InterruptedException {
        // Up to 200 rounds of 10 ms, about 2 s, running the main looper so callbacks posted to it
        // can set the flag.
        for (int i = 0; i < 200 && !done.get(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.get());
    }

    @Test
    public void liveCategoriesKeepTheirHeadAndFollowEachOrderLessTheHidden() {
        List<String> head = Arrays.asList("resume_id", "all_id", "fav_id", "lock_id");
        assertEquals(head, liveIn(1, new ArrayList<>()).subList(0, 4));
        // Order 1 sorts by name ignoring case: "adult Night", Kids, News, Sports gives 11, 13, 10,
        // 12.
        assertEquals(Arrays.asList("11", "13", "10", "12"), liveIn(1, new ArrayList<>()).subList(4, 8));
        // Order 2 follows the saved 12, 10, 13 and puts 11, absent from that list, last; the
        // unknown hidden id "x" changes nothing.
        assertEquals(Arrays.asList("12", "10", "13", "11"), liveIn(2, Arrays.asList("x")).subList(4, 8));
        // Order 3 keeps the stored order minus the hidden 10 and 11, leaving 12 and 13 after the
        // head.
        assertEquals(Arrays.asList("resume_id", "all_id", "fav_id", "lock_id", "12", "13"), liveIn(3, Arrays.asList("10", "11")));
    }

    @Test
    public void vodCategoriesKeepThreeHeadEntriesAndHideSavedIds() {
        // Order 2 with 13 hidden gives 12, 10 as in the saved custom order, then 11, after a head
        // of three ids.
        helper.preferences.edit().putInt("vod_category_order", 2).commit();
        CategoryLoader.loadVodCategories(Arrays.asList("13"), helper);
        assertEquals(Arrays.asList("all_id", "fav_id", "lock_id", "12", "10", "11"), ids(MyApp.vodCategories));
    }

    @Test
    public void adultNamesBlockM3uCategoriesAndSavedIdsBlockPortalOnes() {
        // With is_m3u true, blocking goes by name, so "Adult Movies" and "XXX" are blocked and
        // News is not. With it false, only ids in blockedIds count, so "Adult Movies" under id 7
        // passes.
        helper.preferences.edit().putBoolean("is_m3u", true).commit();
        assertTrue(CategoryLoader.isBlockedCategory(helper, "7", "Adult Movies"));
        assertTrue(CategoryLoader.isBlockedCategory(helper, "7", "XXX"));
        assertFalse(CategoryLoader.isBlockedCategory(helper, "7", "News"));
        helper.preferences.edit().putBoolean("is_m3u", false).commit();
        CategoryLoader.blockedIds.add("11");
        assertTrue(CategoryLoader.isBlockedCategory(helper, "11", "Night"));
        assertFalse(CategoryLoader.isBlockedCategory(helper, "7", "Adult Movies"));
    }

    @Test
    public void favouritesAndLocksAreSavedAndSetAgainAfterAReload() {
        String json = "[{name:'BBC',category_id:'10'},{name:'CNN',category_id:'10'},{name:'ESPN',category_id:'12'}]";
        store(json);
        // Per the asserts, first argument 1 marks a favourite and 0 a lock. The saved name lists
        // are then built from the store queries.
        realm.executeTransaction(new ToggleRequest(1, "CNN", true));
        realm.executeTransaction(new ToggleRequest(0, "ESPN", true));
        helper.setFavoriteChannels(helper.queryFavoriteChannels());
        helper.setLockedChannels(helper.queryLockedChannels());
        assertEquals(Arrays.asList("CNN"), helper.getLiveFavorites());
        assertEquals(Arrays.asList("ESPN"), helper.getLiveLocks());

        store(json);
        assertTrue(helper.queryFavoriteChannels().isEmpty());
        // After the replace, the saved names are applied again one by one, with 10 restoring
        // favourites and 11 restoring locks.
        for (String name : helper.getLiveFavorites()) {
            realm.executeTransaction(new ToggleRequest(name, 10));
        }
        for (String name : helper.getLiveLocks()) {
            realm.executeTransaction(new ToggleRequest(name, 11));
        }
        assertEquals(Arrays.asList("CNN"), helper.queryFavoriteChannels());
        assertEquals(Arrays.asList("ESPN"), helper.queryLockedChannels());
    }

    @Test
    public void movieResumePointIsSavedAndSetAgainAfterAReload() throws InterruptedException {
        String json = "[{stream_id:'5',name:'Heat'},{stream_id:'6',name:'Up'}]";
        List<MovieModel> movies = Arrays.asList(gson.fromJson(json, MovieModel[].class));
        realm.executeTransaction(new ListReplaceTransaction(6, movies));
        AtomicBoolean done = new AtomicBoolean();
        // Saves a resume point for stream 5 at position 1200 with 40 as the progress value, which
        // the later query matches as pro; await runs the looper until the callback fires.
        helper.updateMovieResume("5", "99", true, 1200L, 40, () -> done.set(true));
        await(done);
        ResumeModel resume = helper.getVodResumes().get(0);
        assertEquals("Heat", resume.getName());
        assertEquals(1200L, resume.getLast_position());

        // Replacing the movies clears is_recent. MovieResumeTransaction sets it back on Heat along
        // with pro 40, and the resume_id category then counts that one movie.
        realm.executeTransaction(new ListReplaceTransaction(6, Arrays.asList(gson.fromJson(json, MovieModel[].class))));
        assertEquals(0, realm.where(MovieModel.class).equalTo("is_recent", true).count());
        realm.executeTransaction(new MovieResumeTransaction(resume, 1));
        assertEquals("Heat", realm.where(MovieModel.class).equalTo("is_recent", true).equalTo("pro", 40).findFirst().getName());
        assertEquals(1, helper.queryMovies(new CategoryModel("resume_id", "", StreamType.VOD), "", false, 1).count());

        AtomicBoolean cleared = new AtomicBoolean();
        // Passing false removes the resume point, so the saved list is empty and the resume_id
        // query counts 0.
        helper.updateMovieResume("5", "99", false, 0L, 0, () -> cleared.set(true));
        await(cleared);
        assertTrue(helper.getVodResumes().isEmpty());
        assertEquals(0, helper.queryMovies(new CategoryModel("resume_id", "", StreamType.VOD), "", false, 1).count());
    }

    @Test
    public void channelQueryFiltersByCategorySearchesByNameAndSorts() {
        store("[{name:'Sky News',category_id:'10',category_name:'News'},{name:'BBC News',category_id:'10',category_name:'News'},"
                + "{name:'CNN',category_id:'10',category_name:'News'},{name:'Sky Sports',category_id:'12',category_name:'Sports',tv_archive:'1'}]");
        CategoryModel news = new CategoryModel("10", "News", StreamType.LIVE);
        List<String> names = new ArrayList<>();
        // The search "NEWS" matches names case-insensitively, so CNN drops out. Order 2 sorts
        // names descending (Sky News before BBC News); order 1 with true puts BBC News first.
        for (EPGChannel channel : helper.getChannelsByCategory(news, "NEWS", false, 2, false)) {
            names.add(channel.getName());
        }
        assertEquals(Arrays.asList("Sky News", "BBC News"), names);
        assertEquals("BBC News", helper.getChannelsByCategory(news, "", true, 1, false).get(0).getName());
        CategoryModel all = new CategoryModel("all_id", "All", StreamType.LIVE);
        // The all_id category ignores category_id, so all 4 channels count, and the search "sky"
        // narrows that to 2.
        assertEquals(4, helper.countChannels(all, "", false, 0));
        assertEquals(2, helper.countChannels(all, "sky", false, 0));
        // With the last argument true, Sky Sports, the only channel with tv_archive set, comes
        // first.
        assertEquals("Sky Sports", helper.getChannelsByCategory(all, "", false, 0, true).get(0).getName());
        assertEquals(1, helper.getChannelsByIds("", Arrays.asList("12")).size());
    }
}
