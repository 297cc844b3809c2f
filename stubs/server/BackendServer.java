// Stand-in for the app's own backend (what ApiClient.sendRequest reaches). As a licence server it
// always refuses: app info and activation answer an ended subscription, payment checks answer
// "false". Saving the parental PIN is done for real (kept per device for the server's lifetime).
// Requests are JSON {"data": Base64 JSON payload} with the app's Base64 tokens in headers; answers
// are JSON {"status", "data": Base64 JSON}. Plain JDK HttpServer on loopback.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {
    final String price = PortalServer.load().get("price").getAsString();
    /** Parental PIN per device (mac_address). */
    public final Map<String, String> pins = new ConcurrentHashMap<>();
    HttpServer http;

    /** Starts on loopback at port (0 = any free one) and returns the bound port. */
    public int start(int port) throws IOException {
        http = PortalServer.serve(port, this::handle);
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    void handle(HttpExchange ex) throws IOException {
        JsonObject request = JsonParser.parseString(PortalServer.body(ex)).getAsJsonObject();
        JsonObject payload = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(request.get("data").getAsString()), StandardCharsets.UTF_8)).getAsJsonObject();
        String device = payload.has("mac_address") ? payload.get("mac_address").getAsString() : "";
        JsonObject out = new JsonObject();
        if (payload.has("parent_control")) {
            pins.put(device, payload.get("parent_control").getAsString());
            out.addProperty("status", "true");
        } else if (payload.has("pay_key")) {
            out.addProperty("status", "false");
            out.addProperty("data", PortalServer.b64("{\"status\":\"false\"}"));
        } else {
            JsonObject info = new JsonObject();
            info.addProperty("mac_address", device);
            info.addProperty("device_key", Integer.toHexString(device.hashCode()).toUpperCase());
            info.addProperty("expired_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L)));
            info.addProperty("is_trial", 0);
            info.addProperty("price", price);
            info.add("pay", JsonParser.parseString("{\"enabled\":false,\"path\":\"\"}"));
            info.add("result", JsonParser.parseString("[]"));
            if (pins.containsKey(device)) info.addProperty("parent_control", pins.get(device));
            out.addProperty("status", "false");
            out.addProperty("data", PortalServer.b64(info.toString()));
        }
        PortalServer.send(ex, 200, "application/json", out.toString());
    }
}
