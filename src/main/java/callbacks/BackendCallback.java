package callbacks;

import prilarix.player.models.DataRequestBody;

/** Receives the app backend's answer to ApiClient.sendRequest, with the request code it was sent with. */
public interface BackendCallback {
    void onResponse(DataRequestBody body, int requestCode);
}
