package prilarix.player.base;

import prilarix.player.models.EPGChannel;
import prilarix.player.models.MovieModel;

import io.realm.a0_2;
import io.realm.b0_2;

import retrofit2.Response;

/**
 * Stores a Retrofit response body: mode 0 targets MovieModel, and any other value targets
 * EPGChannel.
 */
public final class ResponseSaveTransaction implements a0_2 {
    public final int mode;
    public final Response response;

    public ResponseSaveTransaction(Response response, int mode) {
        this.mode = mode;
        this.response = response;
    }

    @Override
    public final void a(b0_2 realm) {
        switch (this.mode) {
            case 0:
                realm.E(MovieModel.class).f().d();
                // The body must be Iterable; anything else fails the cast.
                realm.x((Iterable) this.response.body());
                return;
            default:
                realm.E(EPGChannel.class).f().d();
                realm.x((Iterable) this.response.body());
                return;
        }
    }
}
