package prilarix.player;

import prilarix.player.base.CategoryLoader;
import server.BackendServer;
import server.PortalServer;
import server.SubtitleServer;
import server.TmdbServer;

/**
 * The stand-in servers of stubs/server on free loopback ports, with the app's hidden address settings
 * (CategoryLoader's statics) pointed at them. Started once per JVM by the tests and the start command.
 */
public final class StandIns {
    public static final PortalServer portal = new PortalServer();
    public static final BackendServer backend = new BackendServer();
    public static String portalUrl;

    public static synchronized void start() throws Exception {
        if (portalUrl != null) return;
        portalUrl = "http://127.0.0.1:" + portal.start(0) + "/";
        String backendUrl = "http://127.0.0.1:" + backend.start(0) + "/";
        String subtitles = "http://127.0.0.1:" + new SubtitleServer("subtitle-key").start(0) + "/api/v1/";
        CategoryLoader.apiUrl = CategoryLoader.apiPath = backendUrl;
        CategoryLoader.payUrl = CategoryLoader.altPayUrl = backendUrl + "pay/%s%";
        CategoryLoader.SUBTITLE_BASE_URL = subtitles + "subtitles?parent_tmdb_id=";
        CategoryLoader.SUBTITLE_DOWNLOAD_URL = subtitles + "download";
        CategoryLoader.SUBTITLE_API_KEY = "subtitle-key";
        CategoryLoader.TMDB_URL = "http://127.0.0.1:" + new TmdbServer("tmdb-key").start(0) + "/3/";
        CategoryLoader.TMDB_API_KEY = "tmdb-key";
        System.out.println("== stand-ins: portal " + portalUrl + " (account demo / demo1234), backend " + backendUrl);
    }
}
