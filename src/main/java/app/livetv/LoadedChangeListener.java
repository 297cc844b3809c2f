package app.livetv;

import callbacks.VoidCallback;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

/** Runs the callback once, when the async channel query has loaded. */
public final class LoadedChangeListener implements RealmChangeListener<RealmResults> {
    public final VoidCallback callback;
    public final int kind;

    public LoadedChangeListener(VoidCallback callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onChange(RealmResults results) {
        results.removeChangeListener(this);
        this.callback.call();
    }
}
