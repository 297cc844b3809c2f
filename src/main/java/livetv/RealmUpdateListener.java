package livetv;

import callbacks.VoidCallback;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import prilarix.player.models.EPGChannel;

/** Runs the page's callback once the channels it asked the store for are in (kind 1: catch-up), then stops listening. */
public final class RealmUpdateListener implements RealmChangeListener<RealmResults<EPGChannel>> {
    public final VoidCallback callback;
    public final int kind;

    public RealmUpdateListener(VoidCallback callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onChange(RealmResults<EPGChannel> results) {
        results.removeChangeListener(this);
        callback.call();
    }
}
