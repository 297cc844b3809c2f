package listeners;

import org.json.JSONObject;

/** Receives the reply of an online subtitle search (null when it failed). */
public interface SubtitleCallback {
    void onSubtitlesLoaded(JSONObject response);
}
