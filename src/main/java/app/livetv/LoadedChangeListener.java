package app.livetv;

import callbacks.VoidCallback;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import prilarix.player.models.EPGChannel;

/** Runs the callback once, when the async channel query has loaded (kind 0 Live TV, 1 catch-up). */
public final class LoadedChangeListener implements RealmChangeListener<RealmResults<EPGChannel>> {
    public final VoidCallback callback;
    public final int kind;

    public LoadedChangeListener(VoidCallback callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onChange(RealmResults<EPGChannel> results) {
        results.removeChangeListener(this);
        this.callback.call();
    }
}
