package io.realm;

/**
 * Stand-in for Realm's RealmObject (Realm's native library cannot load on the JVM): base of the
 * models the in-memory store keeps.
 */
public abstract class RealmObject {
}
