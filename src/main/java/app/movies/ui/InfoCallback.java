/*
 * Turns a Retrofit info response into a single ResultCallback result. Mode 0 casts the body to
 * MovieInfoResponse, and any other mode casts it to InfoSerie. A network failure, a non-success
 * status or an empty body all deliver null, so each receiver must accept null.
 */
package app.movies.ui;

import tasks.ResultCallback;

import prilarix.player.models.InfoSerie;
import prilarix.player.models.MovieInfoResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class InfoCallback implements Callback {

    public final int mode;
    public final ResultCallback callback;

    public InfoCallback(ResultCallback callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, Throwable error) {
        // Both modes report a failure the same way, with a null result and no error detail.
        switch (mode) {
            case 0: {
                this.callback.onResult(null);
                break;
            }
            default: {
                this.callback.onResult(null);
                break;
            }
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        switch (mode) {
            case 0: {
                // A 404 or an empty body is treated the same as a failure. For example, HTTP 500
                // gives onResult(null).
                MovieInfoResponse movieInfoResponse = (response.isSuccessful() && response.body() != null) ? (MovieInfoResponse) response.body() : null;
                this.callback.onResult(movieInfoResponse);
                break;
            }
            default: {
                InfoSerie infoSerie = (response.isSuccessful() && response.body() != null) ? (InfoSerie) response.body() : null;
                this.callback.onResult(infoSerie);
                break;
            }
        }
    }
}
