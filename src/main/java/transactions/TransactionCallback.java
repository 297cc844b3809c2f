package transactions;

import io.realm.Realm;

/** Runs the given work on the main thread once a store write has committed (kind 17). */
public final class TransactionCallback implements Realm.Transaction.OnSuccess {
    public final int kind;
    public final Runnable then;

    public TransactionCallback(int kind, Runnable then) {
        this.kind = kind;
        this.then = then;
    }

    @Override
    public void onSuccess() {
        this.then.run();
    }
}
