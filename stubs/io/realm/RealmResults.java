// Stand-in for Realm's RealmResults (Realm's native library cannot load on the JVM).
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * The rows of a query as a live list: it reloads on the main looper after a transaction that
 * touched its class commits (or once an async query has run), then tells its listeners.
 */
public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    final Realm realm;
    final Class<E> clazz;
    final Predicate<Object> filter;
    final Comparator<Object> order;
    volatile List<E> rows = new ArrayList<>();
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new ArrayList<>();

    RealmResults(Realm realm, Class<E> clazz, Predicate<Object> filter, Comparator<Object> order) {
        this.realm = realm;
        this.clazz = clazz;
        this.filter = filter;
        this.order = order;
    }

    void reload() {
        rows = Realm.select(clazz, filter, order);
        for (RealmChangeListener<RealmResults<E>> listener : new ArrayList<>(listeners)) {
            if (listeners.contains(listener)) {
                listener.onChange(this);
            }
        }
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    @Override
    public boolean isValid() {
        return !realm.closed;
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.add(listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.remove(listener);
    }

    public void removeAllChangeListeners() {
        listeners.clear();
    }

    public boolean deleteAllFromRealm() {
        List<E> gone = rows;
        realm.delete(clazz, gone);
        rows = new ArrayList<>();
        return !gone.isEmpty();
    }
}
