/*
 * Runs M3U work off the main thread and returns the result on the main thread. execute reads the
 * app's live or movie lists for modes 0 and 1 and needs url set for the other modes. It submits
 * one job to a shared single-thread executor. The job builds the list and posts back to the main
 * looper, which marks the task finished and then checks the cancelled flag before calling the two
 * callbacks in order.
 */
package tasks;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import playlist.PlaylistEntry;

import prilarix.player.app.MyApp;
import prilarix.player.base.BaseActivity;
import prilarix.player.base.StreamCategorizer;
import prilarix.player.models.EPGChannel;
import prilarix.player.models.MovieModel;

/**
 * Background M3U work, AsyncTask-like. Mode 0 turns the app's live playlist entries into channels,
 * mode 1 its movie entries into movies; any other mode downloads the playlist at url and parses it
 * into PlaylistEntry items (an empty list if it cannot be read). On the main thread the result goes
 * to resultCallback, then completionCallback is dispatched, unless the task was cancelled.
 */
public class ContentLoadTask {
    /**
     * One thread shared by every instance, so tasks run strictly one after another in submit
     * order.
     */
    static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * A lowercase key with hyphens and a quoted value without inner quotes, for example
     * tvg-logo="x.png".
     */
    static final Pattern ATTRIBUTE = Pattern.compile("([a-z-]+)=\"([^\"]*)\"");
    public final BaseActivity activity;
    public final int mode;
    public String url;
    public boolean finished, cancelled;
    public ResultCallback resultCallback;
    public StreamCategorizer completionCallback;
    Future<?> future;

    public ContentLoadTask(BaseActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    public void execute(Object... params) {
        Handler main = new Handler(Looper.getMainLooper());
        // Only modes 0 and 1 need the application. The cast happens on the calling thread.
        MyApp app = mode < 2 ? (MyApp) activity.getApplicationContext() : null;
        future = EXECUTOR.submit(() -> {
            List result = mode == 0 ? convert(app.liveChannels, EPGChannel.class) : mode == 1 ? convert(app.movies, MovieModel.class) : download();
            main.post(() -> {
                finished = true;
                if (cancelled) return;
                if (resultCallback != null) resultCallback.onResult(result);
                if (completionCallback != null) completionCallback.dispatch();
            });
        });
    }

    public boolean cancel(boolean interrupt) {
        // False if execute was never called or the job already finished. Cancelling before the job
        // runs means no callbacks at all.
        return future != null && future.cancel(interrupt);
    }

    static List convert(List entries, Class<?> type) {
        Gson gson = new Gson();
        List out = new ArrayList();
        // Each entry goes through a Gson JSON tree into a new instance of type, so only fields
        // with matching names carry over.
        for (Object entry : entries) out.add(gson.fromJson(gson.toJsonTree(entry), type));
        return out;
    }

    List<PlaylistEntry> download() {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // The response is closed by try-with-resources. A non-2xx reply, or any exception from
            // a bad url, the network or parsing, gives an empty list.
            return response.isSuccessful() ? parse(response.body().string()) : new ArrayList<>();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    static List<PlaylistEntry> parse(String text) throws Exception {
        List<PlaylistEntry> entries = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new StringReader(text));
        PlaylistEntry entry = null;
        for (String line; (line = reader.readLine()) != null; ) {
            line = line.trim();
            if (line.startsWith("#EXTINF")) {
                entry = new PlaylistEntry();
                // The comma is searched for only after the last quote, so commas inside values
                // don't split the line. For #EXTINF:-1 group-title="News, World",BBC the name is
                // BBC and the group is News, World. With no quote, the search starts at index 0.
                int comma = line.indexOf(',', line.lastIndexOf('"') + 1);
                entry.name = comma < 0 ? "" : line.substring(comma + 1).trim();
                Matcher m = ATTRIBUTE.matcher(comma < 0 ? line : line.substring(0, comma));
                while (m.find()) {
                    switch (m.group(1)) {
                        case "tvg-id": entry.stream_id = m.group(2); break;
                        // tvg-name is only a fallback when the text after the comma is empty.
                        case "tvg-name": if (entry.name.isEmpty()) entry.name = m.group(2); break;
                        case "tvg-logo": entry.stream_icon = m.group(2); break;
                        case "group-title": entry.category_name = m.group(2); break;
                    }
                }
            } else if (entry != null && !line.isEmpty() && !line.startsWith("#")) {
                entry.url = line;
                // num is the 1-based position in the result list.
                entry.num = entries.size() + 1;
                entries.add(entry);
                entry = null;
            }
        }
        return entries;
    }
}
