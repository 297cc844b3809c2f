/*
 * Tests BaseActivity's content loaders against the portal and backend that StandIns runs on
 * loopback. Probe subclasses BaseActivity only to count onLoadFinished calls, and most tests poll
 * that count or a latch while the main looper runs. Results are checked in Realm's default store,
 * the category lists of PreferenceHelper, MyApp's in-memory lists and the backend's saved pins.
 * The static BaseActivity.forceReload is set before a load, as it decides whether stored content
 * is reused.
 */
package prilarix.player.base;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;

import api.ApiClient;
import codec.RequestEncoder;
import io.realm.Realm;
import io.realm.RealmModel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import playlist.PlaylistEntry;
import prilarix.player.app.MyApp;
import prilarix.player.models.AppInfoModel;
import prilarix.player.models.CategoryModel;
import prilarix.player.models.DataRequestBody;
import prilarix.player.models.EPGChannel;
import prilarix.player.models.MovieModel;
import prilarix.player.models.SeriesModel;
import retrofit2.Call;
import prilarix.player.StandIns;
import tasks.ContentLoadTask;

/** The content loaders against the portal and backend stand-ins, as BaseActivity drives them. */
@RunWith(RobolectricTestRunner.class)
public class LoadersTest {
    static String portalUrl, backendUrl;

    public static class Probe extends BaseActivity {
        /**
         * Counts every onLoadFinished call whatever the success flag, so tests waiting for
         * finished > 0 also pass on a failed load.
         */
        int finished;

        @Override
        public void onLoadFinished(boolean success) {
            finished++;
        }
    }

    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
        portalUrl = StandIns.portalUrl;
        backendUrl = CategoryLoader.apiUrl;
    }

    static void waitFor(BooleanSupplier done) throws Exception {
        // Up to 600 rounds of 20 ms, about 12 s; the final assert turns a timeout into a test
        // failure.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    static Probe open() {
        return Robolectric.buildActivity(Probe.class).setup().get();
    }

    /**
     * Each call builds a new Probe and sets forceReload before loadPlaylist, so two calls in one
     * test differ only in that flag.
     */
    static Probe loadPortal(boolean force) throws Exception {
        Probe activity = open();
        BaseActivity.forceReload = force;
        AppInfoModel.UrlModel playlist = new AppInfoModel.UrlModel();
        playlist.setUrl(portalUrl + "get.php?username=demo&password=demo1234&type=m3u_plus");
        activity.loadPlaylist(playlist);
        waitFor(() -> activity.finished > 0);
        return activity;
    }

    static long count(Class<? extends RealmModel> type) {
        return Realm.getDefaultInstance().where(type).count();
    }

    static List<String> ids(List<CategoryModel> categories) {
        List<String> ids = new ArrayList<>();
        for (CategoryModel category : categories) ids.add(category.getId());
        return ids;
    }

    @Test
    public void portalAccountLoadsCategoriesAndStreamsIntoStore() throws Exception {
        // commit() writes synchronously, so the custom category is stored before the load reads
        // preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREF", 0).edit().putString("custom_categories_0", "[\"Kids\"]").commit();
        Probe activity = loadPortal(true);
        assertEquals(5, count(EPGChannel.class));
        assertEquals(3, count(MovieModel.class));
        assertEquals(2, count(SeriesModel.class));
        // The live list starts with four fixed ids, including lock_id, while the VOD and series
        // lists start with three.
        assertEquals(Arrays.asList("resume_id", "all_id", "fav_id", "lock_id", "6000", "1", "2", "3"), ids(activity.preferenceHelper.getLiveCategories()));
        assertEquals(Arrays.asList("resume_id", "all_id", "fav_id", "10", "11"), ids(activity.preferenceHelper.getVodCategories()));
        assertEquals(Arrays.asList("resume_id", "all_id", "fav_id", "20", "21"), ids(activity.preferenceHelper.getSeriesCategories()));
        assertTrue(activity.preferenceHelper.getLastUpdateTime() > 0);
    }

    @Test
    public void secondLoadWithinRefreshIntervalUsesStore() throws Exception {
        loadPortal(true);
        // Deleting stream 101 leaves 4 channels. A load with forceReload false keeps that count,
        // so stored content was reused; a forced load fetches again and brings back 5.
        Realm.getDefaultInstance().executeTransaction(realm -> realm.where(EPGChannel.class).equalTo("stream_id", "101").findAll().deleteAllFromRealm());
        loadPortal(false);
        assertEquals(4, count(EPGChannel.class));
        loadPortal(true);
        assertEquals(5, count(EPGChannel.class));
    }

    @Test
    public void failingPrimaryCallRetriesThenFallsBackToAltCall() throws Exception {
        Probe activity = open();
        // The store is emptied first, so the 5 channels counted afterwards can only come from this
        // call chain.
        Realm.getDefaultInstance().executeTransaction(realm -> realm.where(EPGChannel.class).findAll().deleteAllFromRealm());
        // The primary call targets loopback port 1, which the test expects to refuse connections,
        // so every try of it fails.
        Call primary = ApiClient.getService("http://127.0.0.1:1/").getLiveStreams("demo", "demo1234");
        Call alt = ApiClient.getService(portalUrl).getLiveStreamsAlt("demo", "demo1234");
        CountDownLatch latch = new CountDownLatch(1);
        long start = System.currentTimeMillis();
        // clone() is needed because a Retrofit Call can be executed only once; the original is
        // handed to the callback for further tries. The elapsed-time assert shows the retries take
        // at least 3000 ms before the alt call fills the store.
        primary.clone().enqueue(new CallRetryCallback(activity, alt, latch, primary, 0, 1));
        waitFor(() -> latch.getCount() == 0);
        assertTrue(System.currentTimeMillis() - start >= 3000);
        assertEquals(5, count(EPGChannel.class));
    }

    @Test
    public void malformedServerAddressStillEndsTheLoad() throws Exception {
        Probe activity = open();
        BaseActivity.forceReload = true;
        // An unparsable server_url must still end the load with onLoadFinished, or the wait below
        // fails.
        activity.preferenceHelper.preferences.edit().putString("server_url", "no address").commit();
        activity.onPlaylistValidated(true);
        waitFor(() -> activity.finished > 0);
    }

    @Test
    public void adultCategoryNamesAreBlocked() throws Exception {
        Probe activity = open();
        CountDownLatch latch = new CountDownLatch(1);
        // The latch is released when the category call finishes. Afterwards category 3 is among
        // the blocked ids and category 1 is not.
        activity.loadLiveCategories(ApiClient.getService(portalUrl).getLiveCategories("demo", "demo1234"), latch, 0);
        waitFor(() -> latch.getCount() == 0);
        assertTrue(CategoryLoader.blockedIds.contains("3"));
        assertFalse(CategoryLoader.blockedIds.contains("1"));
    }

    @Test
    public void m3uPlaylistIsSplitIntoLiveMoviesAndSeries() throws Exception {
        Probe activity = open();
        BaseActivity.forceReload = true;
        // The task fetches the portal playlist URL and hands the result to StreamCategorizer. The
        // expected 5 live, 3 movie and 8 series entries are MyApp's in-memory lists, not the Realm
        // store.
        ContentLoadTask task = new ContentLoadTask(activity, 2);
        task.url = portalUrl + "get.php?username=demo&password=demo1234";
        task.resultCallback = new StreamCategorizer(activity, 2);
        task.execute(null, null);
        waitFor(() -> activity.finished > 0);
        MyApp app = (MyApp) activity.getApplication();
        assertEquals(5, app.liveChannels.size());
        assertEquals(3, app.movies.size());
        assertEquals(8, app.series.size());
        // The first live entry keeps the playlist's order and carries its group name as
        // category_name.
        PlaylistEntry first = (PlaylistEntry) app.liveChannels.get(0);
        assertEquals("News One", first.getName());
        assertEquals("News", first.category_name);
        assertEquals(5, count(EPGChannel.class));
    }

    @Test
    public void backendRefusesAppInfoAndSavesParentalPin() throws Exception {
        Probe activity = open();
        // The backend answers the licence request with an expiry date already past and an empty
        // playlist list, which the two asserts check.
        activity.startLoading();
        waitFor(() -> activity.appInfoModel != null);
        assertTrue(new SimpleDateFormat("yyyy-MM-dd").parse(activity.appInfoModel.getExpiredDate()).before(new Date()));
        assertTrue(activity.appInfoModel.getResult().isEmpty());

        String mac = activity.preferenceHelper.getMacAddress();
        JSONObject json = new JSONObject().put("mac_address", mac).put("parent_control", "4321");
        DataRequestBody[] answer = new DataRequestBody[1];
        // The callback stores the decoded reply. Both base addresses point at the backend, and the
        // pin is then read from the backend's map under this device's MAC address.
        new ApiClient().sendRequest((body, code) -> answer[0] = body, 3000, new DataRequestBody(RequestEncoder.encodeJson(json)), backendUrl, backendUrl, "", "", "", "", "", "");
        waitFor(() -> answer[0] != null);
        assertEquals("true", answer[0].getStatus());
        assertEquals("4321", StandIns.backend.pins.get(mac));
    }
}
