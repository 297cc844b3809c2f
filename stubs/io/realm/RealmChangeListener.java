// Stand-in for Realm's RealmChangeListener: told on the main looper when a result set was reloaded.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
