// Stand-in for the film database the app asks for trailers, a movie's cast and a cast member's
// movies (TMDB-style paths under /3). Plain JDK HttpServer on loopback, computed from the
// catalogue.json titles (tmdb_id, actors/cast, director, release dates); people get ids in the
// order they first appear there. Answers 401 without the api_key it was started with.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * People get ids by first appearance in the catalogue's cast lists, so ids are small sequential
 * numbers, not TMDB's own, and each title answers only videos and credits.
 */
public class TmdbServer {
    final JsonObject cat = PortalServer.load();
    final List<String> people = new ArrayList<>();
    final String apiKey;
    HttpServer http;

    public TmdbServer(String apiKey) {
        this.apiKey = apiKey;
        for (JsonObject title : titles()) {
            for (String name : cast(title)) {
                if (!people.contains(name)) people.add(name);
            }
        }
    }

    /** Starts on loopback at port (0 = any free one) and returns the bound port. */
    public int start(int port) throws IOException {
        http = PortalServer.serve(port, this::handle);
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    List<JsonObject> titles() {
        List<JsonObject> list = new ArrayList<>();
        for (String kind : new String[]{"movies", "series"}) {
            for (JsonElement e : cat.getAsJsonArray(kind)) list.add(e.getAsJsonObject());
        }
        return list;
    }

    static JsonObject info(JsonObject title) {
        return title.getAsJsonObject("info");
    }

    static List<String> cast(JsonObject title) {
        JsonElement names = info(title).has("actors") ? info(title).get("actors") : info(title).get("cast");
        List<String> list = new ArrayList<>();
        for (String name : names.getAsString().split(",")) {
            if (!name.isBlank()) list.add(name.trim());
        }
        return list;
    }

    JsonObject find(String kind, String tmdbId) {
        for (JsonElement e : cat.getAsJsonArray(kind.equals("movie") ? "movies" : "series")) {
            if (info(e.getAsJsonObject()).get("tmdb_id").getAsString().equals(tmdbId)) return e.getAsJsonObject();
        }
        return null;
    }

    void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = PortalServer.params(ex);
        String[] seg = ex.getRequestURI().getPath().split("/");
        if (!apiKey.equals(q.get("api_key"))) {
            PortalServer.send(ex, 401, "application/json", "{\"status_code\":7,\"status_message\":\"Invalid API key\"}");
            return;
        }
        JsonObject out = null;
        if (seg.length == 5 && seg[1].equals("3") && (seg[2].equals("movie") || seg[2].equals("tv"))) {
            JsonObject title = find(seg[2], seg[3]);
            if (title != null && seg[4].equals("videos")) out = videos(title);
            else if (title != null && seg[4].equals("credits")) out = credits(title);
        } else if (seg.length == 4 && seg[1].equals("3") && seg[2].equals("person") && seg[3].matches("\\d+")) {
            out = person(Integer.parseInt(seg[3]));
        }
        if (out == null) PortalServer.send(ex, 404, "application/json", "{\"status_code\":34,\"status_message\":\"The resource you requested could not be found.\"}");
        else PortalServer.send(ex, 200, "application/json", out.toString());
    }

    /** One trailer per title; its video key is drawn from the title's name. */
    JsonObject videos(JsonObject title) {
        String name = title.get("name").getAsString();
        JsonObject video = new JsonObject();
        // The key is the name's URL-safe Base64, space-padded and cut to eleven characters: a
        // YouTube id's length, but not linked to any real video.
        video.addProperty("key", Base64.getUrlEncoder().withoutPadding().encodeToString((name + "          ").getBytes(StandardCharsets.UTF_8)).substring(0, 11));
        video.addProperty("name", name + " - Trailer");
        video.addProperty("site", "YouTube");
        video.addProperty("type", "Trailer");
        JsonArray results = new JsonArray();
        results.add(video);
        JsonObject out = new JsonObject();
        out.add("id", info(title).get("tmdb_id"));
        out.add("results", results);
        return out;
    }

    JsonObject credits(JsonObject title) {
        JsonArray cast = new JsonArray();
        for (String name : cast(title)) {
            JsonObject member = new JsonObject();
            member.addProperty("id", people.indexOf(name) + 1);
            member.addProperty("name", name);
            member.addProperty("order", cast.size());
            cast.add(member);
        }
        JsonArray crew = new JsonArray();
        JsonObject director = new JsonObject();
        director.addProperty("name", info(title).get("director").getAsString());
        director.addProperty("job", "Director");
        // The crew lists only the director, with no department field.
        crew.add(director);
        JsonObject out = new JsonObject();
        out.add("id", info(title).get("tmdb_id"));
        out.add("cast", cast);
        out.add("crew", crew);
        return out;
    }

    /** A person and (append_to_response=movie_credits) the catalogue movies they play in. */
    JsonObject person(int id) {
        if (id < 1 || id > people.size()) return null;
        String name = people.get(id - 1);
        JsonArray roles = new JsonArray();
        for (JsonElement e : cat.getAsJsonArray("movies")) {
            JsonObject movie = e.getAsJsonObject();
            if (cast(movie).contains(name)) {
                JsonObject role = new JsonObject();
                role.addProperty("id", info(movie).get("tmdb_id").getAsInt());
                role.addProperty("title", movie.get("name").getAsString());
                role.addProperty("release_date", info(movie).get("releasedate").getAsString());
                roles.add(role);
            }
        }
        JsonObject credits = new JsonObject();
        credits.add("cast", roles);
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.addProperty("name", name);
        out.addProperty("known_for_department", "Acting");
        // movie_credits is always added, as if append_to_response=movie_credits were sent; TMDB
        // adds it only when asked. Series roles are never listed.
        out.add("movie_credits", credits);
        return out;
    }
}
