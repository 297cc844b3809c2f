/*
 * Turns a Retrofit reply into a yes/no for resultHandler.onChecked. Transport failures go to
 * onFailed instead.
 */
package callbacks;

import com.google.gson.JsonObject;

import app.ui.ResultHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Answer of a playlist check: kind 0 the M3U server check (any success), 1 the portal login (user_info.auth 1). */
public final class ApiResponseCallback implements Callback {
    public final ResultHandler resultHandler;
    public final int kind;

    public ApiResponseCallback(ResultHandler resultHandler, int kind) {
        this.resultHandler = resultHandler;
        this.kind = kind;
    }

    @Override
    public void onResponse(Call call, Response response) {
        // The M3U check counts any 2xx status as valid and never reads the body.
        if (kind == 0) {
            resultHandler.onChecked(response.isSuccessful());
            return;
        }
        JsonObject body = (JsonObject) response.body();
        // The login is accepted only on a 2xx reply whose body has user_info.auth equal to 1; for
        // example, auth 0 gives false.
        resultHandler.onChecked(response.isSuccessful() && body != null && body.has("user_info")
                && body.getAsJsonObject("user_info").get("auth").getAsInt() == 1);
    }

    @Override
    public void onFailure(Call call, Throwable error) {
        resultHandler.onFailed();
    }
}
