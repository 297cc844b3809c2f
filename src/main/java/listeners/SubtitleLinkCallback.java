package listeners;

import org.json.JSONObject;

/** Receives the reply of an online subtitle download-link request (null when it failed). */
public interface SubtitleLinkCallback {
    void onSubtitleLinkLoaded(JSONObject response);
}
