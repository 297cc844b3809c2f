/*
 * Clears the MovieModel table in mode 0, or the EPGChannel table in any other mode, then copies
 * the Retrofit response body, cast to Iterable, into it within one transaction.
 */
package prilarix.player.base;

import prilarix.player.models.EPGChannel;
import prilarix.player.models.MovieModel;

import io.realm.Realm;

import retrofit2.Response;

public final class ResponseSaveTransaction implements Realm.Transaction {
    public final int mode;
    public final Response response;

    public ResponseSaveTransaction(Response response, int mode) {
        this.mode = mode;
        this.response = response;
    }

    @Override
    public final void execute(Realm realm) {
        switch (this.mode) {
            case 0:
                realm.where(MovieModel.class).findAll().deleteAllFromRealm();
                // Deleting first means rows absent from the new body do not survive.
                realm.copyToRealm((Iterable) this.response.body());
                return;
            default:
                realm.where(EPGChannel.class).findAll().deleteAllFromRealm();
                realm.copyToRealm((Iterable) this.response.body());
                return;
        }
    }
}
