// Stand-in for the online subtitle service the series players ask (OpenSubtitles-style REST):
// GET /api/v1/subtitles?parent_tmdb_id=&season_number=&episode_number= lists the languages a title
// has, POST /api/v1/download {"file_id"} gives the file's link, GET /files/ID.srt is the SRT file.
// Plain JDK HttpServer on loopback, computed from subtitles.json (languages per tmdb id, lines per
// language). Answers 401 without the Api-Key it was started with.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Search returns every language a title has, one file each, and the file id alone encodes title,
 * season, episode and language, so download and /files look nothing up beyond subtitles.json.
 */
public class SubtitleServer {
    final JsonObject data = load();
    final List<String> languages = new ArrayList<>(data.getAsJsonObject("languages").keySet());
    final String apiKey;
    HttpServer http;

    public SubtitleServer(String apiKey) {
        this.apiKey = apiKey;
    }

    /** Starts on loopback at port (0 = any free one) and returns the bound port. */
    public int start(int port) throws IOException {
        http = PortalServer.serve(port, this::handle);
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    static JsonObject load() {
        InputStream resource = SubtitleServer.class.getResourceAsStream("subtitles.json");
        try (InputStream in = resource != null ? resource : new FileInputStream("stubs/server/subtitles.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/files/") && path.endsWith(".srt")) {
            String srt = file(Long.parseLong(path.substring(7, path.length() - 4)));
            if (srt == null) PortalServer.send(ex, 404, "text/plain", "");
            else PortalServer.send(ex, 200, "application/x-subrip", srt);
            return;
        }
        if (!apiKey.equals(ex.getRequestHeaders().getFirst("Api-Key"))) {
            PortalServer.send(ex, 401, "application/json", "{\"message\":\"You cannot consume this service\"}");
            return;
        }
        if (path.equals("/api/v1/subtitles")) {
            Map<String, String> q = PortalServer.params(ex);
            PortalServer.send(ex, 200, "application/json", search(q.get("parent_tmdb_id"), num(q.get("season_number")), num(q.get("episode_number"))).toString());
        } else if (path.equals("/api/v1/download") && "POST".equals(ex.getRequestMethod())) {
            long fileId = JsonParser.parseString(PortalServer.body(ex)).getAsJsonObject().get("file_id").getAsLong();
            if (file(fileId) == null) {
                PortalServer.send(ex, 404, "application/json", "{\"message\":\"Not found\"}");
                return;
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            // The reply holds only link and file_name, without the download quota fields the
            // public service sends.
            PortalServer.send(ex, 200, "application/json", "{\"link\":\"http://" + host + "/files/" + fileId + ".srt\",\"file_name\":\"" + fileId + ".srt\"}");
        } else {
            PortalServer.send(ex, 404, "application/json", "{\"message\":\"Not found\"}");
        }
    }

    static int num(String value) {
        return value == null || !value.matches("\\d+") ? 0 : Integer.parseInt(value);
    }

    /** One entry per language of the title; a file id packs title, season, episode and language. */
    JsonObject search(String tmdbId, int season, int episode) {
        JsonArray list = new JsonArray();
        JsonArray titleLanguages = tmdbId == null || !tmdbId.matches("\\d+") ? null : data.getAsJsonObject("titles").getAsJsonArray(tmdbId);
        if (titleLanguages != null && season > 0 && season < 100 && episode > 0 && episode < 100) {
            for (JsonElement language : titleLanguages) {
                long fileId = ((Long.parseLong(tmdbId) * 100 + season) * 100 + episode) * 10 + languages.indexOf(language.getAsString());
                JsonObject attributes = new JsonObject();
                attributes.add("language", language);
                attributes.add("files", JsonParser.parseString("[{\"file_id\":" + fileId + "}]"));
                JsonObject entry = new JsonObject();
                entry.addProperty("type", "subtitle");
                entry.add("attributes", attributes);
                list.add(entry);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("total_count", list.size());
        // Only total_count and data are given; the paging fields of the public service are absent,
        // and every match comes back at once.
        out.add("data", list);
        return out;
    }

    /** The SRT of a file id: the language's lines, five seconds apart, marked with season and episode. */
    String file(long fileId) {
        int language = (int) (fileId % 10);
        long episode = fileId / 10 % 100, season = fileId / 1000 % 100;
        JsonArray titleLanguages = data.getAsJsonObject("titles").getAsJsonArray(String.valueOf(fileId / 100000));
        if (titleLanguages == null || language >= languages.size() || !titleLanguages.toString().contains("\"" + languages.get(language) + "\"")) {
            return null;
        }
        JsonArray lines = data.getAsJsonObject("languages").getAsJsonArray(languages.get(language));
        StringBuilder srt = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            srt.append(i + 1).append('\n')
                    .append(String.format("00:00:%02d,000 --> 00:00:%02d,500", i * 5, i * 5 + 4)).append('\n')
                    .append(lines.get(i).getAsString()).append(" (S").append(season).append('E').append(episode).append(")\n\n");
        }
        return srt.toString();
    }
}
