// Stand-in for Realm's RealmObject (Realm's native library cannot load on the JVM).
package io.realm;

/** Base of the models the in-memory store keeps; a row removed from the store is no longer valid. */
public abstract class RealmObject implements RealmModel {
    transient boolean deleted;

    public final boolean isValid() {
        return !deleted;
    }
}
