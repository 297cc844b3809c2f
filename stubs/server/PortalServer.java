// Stand-in for an IPTV provider portal: player_api.php (account, categories, streams, info, EPG),
// get.php (the M3U of the same catalogue) and the stream, archive and logo files the app opens.
// Plain JDK HttpServer on loopback, computed from catalogue.json and the clock.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Requests are routed by path in handle: player_api.php answers from api, get.php from m3u, stream
 * paths from exists and fixed media bodies, and /images/ from a drawn PNG. Every answer is rebuilt
 * from the catalogue read once at construction and from the clock, so nothing a client sends
 * changes later answers.
 */
public class PortalServer {
    static final long HOUR = 3600;
    final JsonObject cat = load();
    final JsonObject account = cat.getAsJsonObject("account");
    HttpServer http;

    /** Starts on loopback at port (0 = any free one) and returns the bound port. */
    public int start(int port) throws IOException {
        http = serve(port, this::handle);
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    static HttpServer serve(int port, com.sun.net.httpserver.HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", handler);
        server.start();
        return server;
    }

    static JsonObject load() {
        InputStream resource = PortalServer.class.getResourceAsStream("catalogue.json");
        try (InputStream in = resource != null ? resource : new FileInputStream("stubs/server/catalogue.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Query parameters, plus the form fields of a POST (the "Alt" form of a list call). */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<>();
        String form = "POST".equals(ex.getRequestMethod()) ? body(ex) : "";
        for (String part : ((ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery()) + "&" + form).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    boolean allowed(String user, String pass) {
        return account.get("username").getAsString().equals(user) && account.get("password").getAsString().equals(pass);
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String[] seg = path.split("/");
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        Map<String, String> q = params(ex);
        if (path.equals("/player_api.php")) {
            if (!allowed(q.get("username"), q.get("password"))) {
                send(ex, 401, "application/json", "{\"user_info\":{\"auth\":0}}");
                return;
            }
            JsonElement out = api(q, base);
            send(ex, out == null ? 404 : 200, "application/json", out == null ? "{}" : out.toString());
        } else if (path.equals("/get.php")) {
            if (allowed(q.get("username"), q.get("password"))) send(ex, 200, "audio/x-mpegurl", m3u(base, q));
            else send(ex, 401, "text/plain", "");
        } else if (seg.length >= 5 && path.matches("/(live|movie|series|timeshift)/.*") && allowed(seg[2], seg[3])) {
            // Every file that names a catalogue id gets the same media, whatever the channel, film
            // or episode: an .m3u8 is a one-segment playlist and any other extension is a
            // one-second tone. A timeshift path's id is checked against live channels only, and
            // its duration and start segments are ignored.
            String file = seg[seg.length - 1];
            String id = file.replaceAll("\\..*", "");
            if (!exists(seg[1], id)) send(ex, 404, "text/plain", "");
            else if (file.endsWith(".m3u8")) send(ex, 200, "application/vnd.apple.mpegurl",
                    "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:1\n#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:1.0,\n" + id + ".mp3\n#EXT-X-ENDLIST\n");
            else if (file.endsWith(".mp3")) send(ex, 200, "audio/mpeg", mp3());
            else send(ex, 200, "audio/wav", wav());
        } else if (path.startsWith("/images/")) {
            // A logo is a flat 16 by 16 PNG coloured from the path's hash, so one URL always gives
            // the same picture, but no image shows anything.
            BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 256; i++) image.setRGB(i % 16, i / 16, path.hashCode());
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(ex, 200, "image/png", png.toByteArray());
        } else if (path.equals("/")) {
            send(ex, 200, "text/plain", "portal");
        } else {
            send(ex, 404, "text/plain", "");
        }
    }

    JsonElement api(Map<String, String> q, String base) {
        long now = System.currentTimeMillis() / 1000;
        String category = q.get("category_id");
        switch (q.getOrDefault("action", "")) {
            case "":
                return login(now);
            case "get_live_categories":
                return cat.get("live_categories");
            case "get_vod_categories":
                return cat.get("vod_categories");
            case "get_series_categories":
                return cat.get("series_categories");
            case "get_live_streams":
                return list("live", category, base);
            case "get_vod_streams":
                return list("movies", category, base);
            case "get_series":
                return list("series", category, base);
            case "get_vod_info":
                return vodInfo(find("movies", "stream_id", q.get("vod_id")), base);
            case "get_series_info":
                return seriesInfo(find("series", "series_id", q.get("series_id")), base);
            case "get_short_epg":
                return epg(find("live", "stream_id", q.get("stream_id")), now, false, Integer.parseInt(q.getOrDefault("limit", "4")));
            case "get_simple_data_table":
                return epg(find("live", "stream_id", q.get("stream_id")), now, true, 0);
            default:
                return null;
        }
    }

    JsonObject login(long now) {
        JsonObject user = account.deepCopy();
        user.remove("days");
        user.addProperty("auth", 1);
        user.addProperty("status", "Active");
        // The expiry is always the catalogue's days counted from the request time, so the account
        // never runs out however long the server runs; active_cons stays "0" whatever is playing.
        user.addProperty("exp_date", String.valueOf(now + account.get("days").getAsLong() * 86400));
        user.addProperty("active_cons", "0");
        JsonObject out = new JsonObject();
        out.add("user_info", user);
        return out;
    }

    JsonObject find(String kind, String key, String id) {
        for (JsonElement e : cat.getAsJsonArray(kind)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    boolean exists(String dir, String id) {
        if (!dir.equals("series")) return find(dir.equals("movie") ? "movies" : "live", "stream_id", id) != null;
        for (JsonElement s : cat.getAsJsonArray("series")) {
            for (Map.Entry<String, JsonElement> season : seriesInfo(s.getAsJsonObject(), "").getAsJsonObject("episodes").entrySet()) {
                for (JsonElement e : season.getValue().getAsJsonArray()) {
                    if (e.getAsJsonObject().get("id").getAsString().equals(id)) return true;
                }
            }
        }
        return false;
    }

    /** A list call's entries of a category (or all), in the provider's shape. */
    JsonArray list(String kind, String category, String base) {
        JsonArray out = new JsonArray();
        for (JsonElement e : cat.getAsJsonArray(kind)) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            if (category != null && !category.equals(item.get("category_id").getAsString())) continue;
            item.addProperty("num", out.size() + 1);
            // The added time is one fixed value for every entry, and tv_archive_duration is just
            // three times the tv_archive flag, not a length stored per channel.
            item.addProperty("added", "1700000000");
            if (kind.equals("live")) {
                item.addProperty("stream_type", "live");
                item.addProperty("epg_channel_id", "ch" + item.get("stream_id"));
                item.addProperty("tv_archive_duration", item.get("tv_archive").getAsInt() * 3);
                item.addProperty("stream_icon", base + "/images/" + item.get("stream_id") + ".png");
            } else if (kind.equals("movies")) {
                item.remove("info");
                item.add("tmdb_id", e.getAsJsonObject().getAsJsonObject("info").get("tmdb_id"));
                item.addProperty("stream_type", "movie");
                item.addProperty("stream_icon", base + "/images/" + item.get("stream_id") + ".png");
            } else {
                item.remove("seasons");
                item.remove("info");
                e.getAsJsonObject().getAsJsonObject("info").entrySet().forEach(x -> item.add(x.getKey(), x.getValue()));
                item.addProperty("cover", base + "/images/" + item.get("series_id") + ".png");
            }
            out.add(item);
        }
        return out;
    }

    JsonObject vodInfo(JsonObject movie, String base) {
        if (movie == null) return null;
        JsonObject info = movie.getAsJsonObject("info").deepCopy();
        long secs = info.get("duration_secs").getAsLong();
        String image = base + "/images/" + movie.get("stream_id") + ".png";
        info.addProperty("name", movie.get("name").getAsString());
        info.addProperty("duration", String.format("%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60));
        info.addProperty("rating", movie.get("rating").getAsString());
        info.addProperty("movie_image", image);
        info.addProperty("cover_big", image);
        info.add("backdrop_path", JsonParser.parseString("[\"" + image + "\"]"));
        JsonObject data = movie.deepCopy();
        data.remove("info");
        JsonObject out = new JsonObject();
        out.add("info", info);
        out.add("movie_data", data);
        return out;
    }

    /** Seasons, info and episodes; an episode's id is series id, season and number ("30112"). */
    JsonObject seriesInfo(JsonObject series, String base) {
        if (series == null) return null;
        JsonObject info = series.getAsJsonObject("info").deepCopy();
        String cover = base + "/images/" + series.get("series_id") + ".png";
        info.addProperty("series_id", series.get("series_id").getAsString());
        info.addProperty("name", series.get("name").getAsString());
        info.addProperty("cover", cover);
        info.addProperty("category_id", series.get("category_id").getAsString());
        JsonArray seasons = new JsonArray();
        JsonObject episodes = new JsonObject();
        JsonArray titles = series.getAsJsonArray("seasons");
        for (int s = 1; s <= titles.size(); s++) {
            JsonArray list = new JsonArray();
            for (int n = 1; n <= titles.get(s - 1).getAsJsonArray().size(); n++) {
                JsonObject episode = new JsonObject();
                String id = series.get("series_id").getAsString() + s + n;
                episode.addProperty("id", id);
                episode.addProperty("episode_num", n);
                episode.addProperty("title", titles.get(s - 1).getAsJsonArray().get(n - 1).getAsString());
                episode.addProperty("container_extension", "mp4");
                episode.addProperty("season", s);
                // Every episode has the same fixed info: a 25-minute length and an empty plot.
                episode.add("info", JsonParser.parseString("{\"movie_image\":\"" + base + "/images/" + id + ".png\",\"duration_secs\":1500,\"duration\":\"00:25:00\",\"plot\":\"\"}"));
                list.add(episode);
            }
            JsonObject season = new JsonObject();
            season.addProperty("id", s);
            season.addProperty("season_number", s);
            season.addProperty("name", "Season " + s);
            season.addProperty("episode_count", list.size());
            season.addProperty("cover", cover);
            seasons.add(season);
            episodes.add(String.valueOf(s), list);
        }
        JsonObject out = new JsonObject();
        out.add("seasons", seasons);
        out.add("info", info);
        out.add("episodes", episodes);
        return out;
    }

    /**
     * Hour-long programmes: the next `limit` from the current hour, or (table) the past three days
     * to six hours ahead, with now_playing and has_archive (ended, on an archive channel).
     */
    JsonObject epg(JsonObject channel, long now, boolean table, int limit) {
        if (channel == null) return null;
        JsonArray titles = cat.getAsJsonArray("programmes");
        int id = channel.get("stream_id").getAsInt();
        // Programmes are cut on whole hours from the epoch, and titles cycle through the catalogue
        // list offset by channel id, so channel 7 at hour h shows title (h + 7) mod size. The
        // short EPG starts with the programme now running.
        long first = now / HOUR * HOUR;
        JsonArray list = new JsonArray();
        for (long t = table ? first - 72 * HOUR : first; t < first + (table ? 6 : limit) * HOUR; t += HOUR) {
            String title = titles.get((int) ((t / HOUR + id) % titles.size())).getAsString();
            JsonObject p = new JsonObject();
            p.addProperty("id", String.valueOf(t / HOUR));
            p.addProperty("epg_id", String.valueOf(id));
            p.addProperty("title", b64(title));
            p.addProperty("lang", "en");
            p.addProperty("start", time(t));
            p.addProperty("end", time(t + HOUR));
            p.addProperty("description", b64(title + " on " + channel.get("name").getAsString()));
            p.addProperty("channel_id", "ch" + id);
            p.addProperty("start_timestamp", t);
            p.addProperty("stop_timestamp", t + HOUR);
            if (table) {
                p.addProperty("now_playing", t <= now && now < t + HOUR ? 1 : 0);
                p.addProperty("has_archive", channel.get("tv_archive").getAsInt() == 1 && t + HOUR <= now ? 1 : 0);
            }
            list.add(p);
        }
        JsonObject out = new JsonObject();
        out.add("epg_listings", list);
        return out;
    }

    String m3u(String base, Map<String, String> q) {
        String auth = "/" + q.get("username") + "/" + q.get("password") + "/";
        StringBuilder out = new StringBuilder("#EXTM3U\n");
        for (String kind : new String[]{"live", "movies", "series"}) {
            Map<String, String> groups = new HashMap<>();
            for (JsonElement c : cat.getAsJsonArray(kind.equals("movies") ? "vod_categories" : kind + "_categories")) {
                groups.put(c.getAsJsonObject().get("category_id").getAsString(), c.getAsJsonObject().get("category_name").getAsString());
            }
            for (JsonElement e : list(kind, null, base)) {
                JsonObject item = e.getAsJsonObject();
                String group = groups.get(item.get("category_id").getAsString());
                if (kind.equals("series")) {
                    JsonObject info = seriesInfo(find("series", "series_id", item.get("series_id").getAsString()), base);
                    for (Map.Entry<String, JsonElement> season : info.getAsJsonObject("episodes").entrySet()) {
                        for (JsonElement ep : season.getValue().getAsJsonArray()) {
                            String id = ep.getAsJsonObject().get("id").getAsString();
                            String name = String.format("%s S%02d E%02d", item.get("name").getAsString(), Integer.parseInt(season.getKey()), ep.getAsJsonObject().get("episode_num").getAsInt());
                            entry(out, id, name, base + "/images/" + id + ".png", group, base + "/series" + auth + id + ".mp4");
                        }
                    }
                } else {
                    String id = item.get("stream_id").getAsString();
                    String url = kind.equals("live") ? base + "/live" + auth + id + "." + q.getOrDefault("output", "ts")
                            : base + "/movie" + auth + id + "." + item.get("container_extension").getAsString();
                    entry(out, kind.equals("live") ? "ch" + id : "", item.get("name").getAsString(), item.get("stream_icon").getAsString(), group, url);
                }
            }
        }
        return out.toString();
    }

    static void entry(StringBuilder out, String tvgId, String name, String logo, String group, String url) {
        out.append("#EXTINF:-1 tvg-id=\"").append(tvgId).append("\" tvg-name=\"").append(name).append("\" tvg-logo=\"").append(logo)
                .append("\" group-title=\"").append(group).append("\",").append(name).append('\n').append(url).append('\n');
    }

    static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    static String b64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** One second of a 440 Hz tone, 8 kHz 16-bit mono PCM WAV. */
    static byte[] wav() {
        int rate = 8000;
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * rate).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 2 * rate).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(2 * rate).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(2 * rate);
        for (int i = 0; i < rate; i++) b.putShort((short) (3000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        return b.array();
    }

    /** One second of silent MPEG-1 Layer III frames (32 kb/s, 44.1 kHz, mono): the HLS segment. */
    static byte[] mp3() {
        ByteBuffer b = ByteBuffer.allocate(39 * 104);
        for (int i = 0; i < 39; i++) b.put(i * 104, new byte[]{(byte) 0xFF, (byte) 0xFB, 0x10, (byte) 0xC0});
        return b.array();
    }
}
