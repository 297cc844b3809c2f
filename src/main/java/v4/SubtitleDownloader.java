package v4;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.json.JSONObject;

import java.io.IOException;

import listeners.SubtitleCallback;
import listeners.SubtitleLinkCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.Response;
import tasks.ResultCallback;

/**
 * Calls of the online subtitle service: kind 2 searches (download) and hands the JSON reply to a
 * SubtitleCallback, kind 3 asks for the download link of a file (requestLink) and hands it to a
 * SubtitleLinkCallback; both on the main thread, null on failure. Kind 4 is the Retrofit callback of
 * MainActivity's startup post: the reply body (or null) goes to the ResultCallback.
 */
public final class SubtitleDownloader implements Callback, retrofit2.Callback<JsonObject> {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    public final int kind;
    public Object listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SubtitleDownloader(int kind) {
        this.kind = kind;
    }

    public SubtitleDownloader(int kind, ResultCallback callback) {
        this.kind = kind;
        this.listener = callback;
    }

    /** Searches: GET url with the service key. */
    public void download(String url, String apiKey) {
        CLIENT.newCall(new Request.Builder().url(url).header("Api-Key", apiKey).header("Accept", "application/json").build()).enqueue(this);
    }

    /** Asks for the download link of the file with that id. */
    public void requestLink(String url, String apiKey, int fileId) {
        RequestBody body = RequestBody.create(MediaType.get("application/json"), "{\"file_id\":" + fileId + "}");
        CLIENT.newCall(new Request.Builder().url(url).header("Api-Key", apiKey).header("Accept", "application/json").post(body).build()).enqueue(this);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        handler.post(() -> deliver(null));
    }

    @Override
    public void onResponse(Call call, okhttp3.Response response) {
        JSONObject json = null;
        try {
            if (response.isSuccessful() && response.body() != null) {
                json = new JSONObject(response.body().string());
            }
        } catch (Exception ignored) {
        } finally {
            response.close();
        }
        JSONObject result = json;
        handler.post(() -> deliver(result));
    }

    void deliver(JSONObject json) {
        if (kind == 3) {
            ((SubtitleLinkCallback) listener).onSubtitleLinkLoaded(json);
        } else {
            ((SubtitleCallback) listener).onSubtitlesLoaded(json);
        }
    }

    @Override
    public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
        ((ResultCallback) listener).onResult(response.isSuccessful() ? response.body() : null);
    }

    @Override
    public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
        ((ResultCallback) listener).onResult(null);
    }
}
