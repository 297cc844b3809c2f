package prilarix.player.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import api.ApiClient;

import app.ui.SubscriptionFragment;

import callbacks.BackendCallback;

import codec.RequestEncoder;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.realm.Realm;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lock.LockListener;

import org.json.JSONObject;

import prilarix.player.app.MyApp;
import prilarix.player.base.helper.AppHelper;
import prilarix.player.base.helper.PreferenceHelper;
import prilarix.player.models.AppInfoModel;
import prilarix.player.models.DataRequestBody;
import prilarix.player.models.WordModels;
import prilarix.player.pages.playlist.PlaylistActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import security.EncryptionHelper;

import tasks.ContentLoadTask;

import utils.MetadataHelper;

/**
 * Base of the app's screens: asks the app backend for this device's app info, opens a playlist
 * (a provider portal account, or else an M3U address) and loads its content into the store. A
 * portal loads with six DataLoadTask jobs counted down on one latch; an M3U with ContentLoadTask.
 * Subclasses override the hooks (loader, dialogs, what follows app info or a validated playlist).
 */
public class BaseActivity extends AppCompatActivity implements BackendCallback {
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    public static boolean forceReload;
    public static boolean loading;
    public PreferenceHelper preferenceHelper;
    public WordModels wordModel;
    public String username, password, playlistUrl;
    public Realm realm;
    public boolean destroyed, isReloading, backPressed;
    public ContentLoadTask loadTask;
    public AppInfoModel appInfoModel;
    public int retryCount;

    public static void setLoading(boolean value) {
        loading = value;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MetadataHelper.init(this);
        preferenceHelper = new PreferenceHelper(this, 0);
        wordModel = AppHelper.getWordModels(this);
        realm = Realm.getDefaultInstance();
        appInfoModel = preferenceHelper.getAppInfo();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        realm.close();
        super.onDestroy();
    }

    /** Asks the app backend for this device's app info; the answer is kept and goes to onAppInfoLoaded. */
    public void startLoading() {
        String device = MetadataHelper.getIdentifier(this);
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject json = new JSONObject();
        try {
            json.put("mac_address", device);
            json.put("version", MyApp.versionName);
        } catch (Exception e) {
        }
        String token = RequestEncoder.encode(device).replaceAll("[\\n\\r]", "");
        String time = RequestEncoder.encode(device + now).replaceAll("[\\n\\r]", "");
        new ApiClient().sendRequest(this, 1000, new DataRequestBody(RequestEncoder.encodeJson(json)), CategoryLoader.apiUrl, CategoryLoader.apiPath,
                time, token, token, time, token, RequestEncoder.encodeSecondary(device).replaceAll("[\\n\\r]", ""));
    }

    @Override
    public void onResponse(DataRequestBody body, int requestCode) {
        if (body == null || body.getData() == null) {
            onEmptyResult();
            return;
        }
        onRequestBodyReady(body);
        appInfoModel = new Gson().fromJson(EncryptionHelper.decrypt(body.getData()), AppInfoModel.class);
        preferenceHelper.setAppInfo(appInfoModel);
        onAppInfoLoaded(appInfoModel);
    }

    public void onAppInfoLoaded(AppInfoModel info) {
    }

    public void onRequestBodyReady(DataRequestBody body) {
    }

    public void onEmptyResult() {
    }

    public void onPlaybackReset() {
    }

    /** Opens the saved playlist at the selected index. */
    public void playSelectedUrl() {
        loadPlaylist(appInfoModel.getResult().get(AppHelper.getPlaylistIndex(this)));
    }

    /**
     * Keeps the playlist's address, user and password. A portal account (an address with username
     * and password) is checked against the portal; an M3U address is taken as it is.
     */
    public void loadPlaylist(AppInfoModel.UrlModel playlist) {
        playlistUrl = playlist.getUrl().trim();
        boolean m3u = !AppHelper.isXtreamUrl(playlistUrl);
        username = AppHelper.getUsername(playlistUrl);
        password = AppHelper.getPassword(playlistUrl);
        Uri uri = Uri.parse(playlistUrl);
        String server = uri.getScheme() + "://" + uri.getEncodedAuthority();
        preferenceHelper.preferences.edit().putBoolean("is_m3u", m3u).putString("server_url", server)
                .putString("user_name", username).putString("password", password).apply();
        if (m3u) {
            onPlaylistValidated(true);
            return;
        }
        ApiClient.getService(server).authenticate(username, password).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject body = response.body();
                if (body != null && body.has("user_info")) preferenceHelper.preferences.edit().putString("login_models", body.get("user_info").toString()).apply();
                onPlaylistValidated(response.isSuccessful() && body != null && body.has("user_info")
                        && body.getAsJsonObject("user_info").get("auth").getAsInt() == 1);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable error) {
                onPlaylistValidated(false);
            }
        });
    }

    /** Loads the validated playlist's content: six DataLoadTask jobs for a portal, an M3U download otherwise. */
    public void onPlaylistValidated(boolean valid) {
        if (!valid) {
            finishLogin(false);
            return;
        }
        setLoading(true);
        if (preferenceHelper.isM3u()) {
            ContentLoadTask task = new ContentLoadTask(this, 2);
            task.url = playlistUrl;
            task.resultCallback = new StreamCategorizer(this, 2);
            loadTask = task;
            task.execute(null, null);
            return;
        }
        CountDownLatch latch = new CountDownLatch(6);
        for (int mode = 0; mode < 6; mode++) EXECUTOR.execute(new DataLoadTask(this, latch, mode));
    }

    public void loadLiveStreams(Call call, CountDownLatch latch, int attempt) {
        call.clone().enqueue(new FetchRetryCallback(this, latch, attempt, 5));
    }

    public void loadVodStreams(Call call, CountDownLatch latch, int attempt) {
        call.clone().enqueue(new FetchRetryCallback(this, latch, attempt, 0));
    }

    public void loadSeries(Call call, CountDownLatch latch, int attempt) {
        call.clone().enqueue(new FetchRetryCallback(this, latch, attempt, 1));
    }

    public void loadLiveCategories(Call call, CountDownLatch latch, int attempt) {
        call.clone().enqueue(new FetchRetryCallback(this, latch, attempt, 2));
    }

    public void loadVodCategories(Call call, CountDownLatch latch, int attempt) {
        call.clone().enqueue(new FetchRetryCallback(this, latch, attempt, 3));
    }

    public void loadSeriesCategories(Call call, CountDownLatch latch, int attempt) {
        call.clone().enqueue(new FetchRetryCallback(this, latch, attempt, 4));
    }

    public void onStreamsSaved(CountDownLatch latch) {
        checkLatch(latch);
    }

    public void onCategoriesSaved(CountDownLatch latch) {
        checkLatch(latch);
    }

    /** When all six jobs are done the content is ready: the update time is saved and the load finishes. */
    public void checkLatch(CountDownLatch latch) {
        if (latch.getCount() != 0) return;
        preferenceHelper.preferences.edit().putLong("last_update_time", System.currentTimeMillis() / 1000).apply();
        forceReload = false;
        setLoading(false);
        runOnUiThread(() -> onLoadFinished(true));
    }

    public void finishLogin(boolean success) {
        isReloading = false;
        hideLoader();
    }

    public void showChannels(List channels) {
        finishLogin(true);
    }

    public void showMovies(List movies) {
        finishLogin(true);
    }

    public void onLoadFinished(boolean success) {
    }

    public void onLoadCancelled() {
        finishLogin(false);
    }

    /** The subscription notice: title, description, and the playlist count (-1: the subscription has ended). */
    public void showInfoDialog(String title, int playlistCount, String description) {
        hideLoader();
        SubscriptionFragment dialog = new SubscriptionFragment();
        dialog.context = this;
        dialog.subscription = title;
        dialog.description = description;
        dialog.trialStatus = playlistCount;
        dialog.loader = new LockListener(playlistCount, 0, this);
        dialog.show(getSupportFragmentManager(), "fragment_subscription");
    }

    /** Changed app info (a payment, an edited playlist list) becomes this screen's. */
    public void updateAppInfo(AppInfoModel info) {
        appInfoModel = info;
    }

    /** Where the subscription and the playlists are managed in the app: the playlists screen. */
    public void openManageScreen() {
        startActivity(new Intent(this, PlaylistActivity.class));
    }

    /** The notice's Reload: asks the app backend again. */
    public void openSecondaryScreen() {
        startLoading();
    }

    public void showLoader() {
    }

    public void hideLoader() {
    }
}
