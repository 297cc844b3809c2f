// Stand-in for Realm's Realm (Realm's native library cannot load on the JVM).
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * One in-memory store for the whole process (model class → rows), shared by every instance.
 * Rows are copies of what was written; model fields are read by name through reflection.
 * After a transaction commits, the live results of the classes it touched reload on the main
 * looper and then tell their listeners.
 */
public class Realm implements Closeable {
    private static final Map<Class<?>, List<Object>> STORE = new HashMap<>();
    private static final Map<RealmResults<?>, Boolean> LIVE = new WeakHashMap<>();
    private static final Map<String, Field> FIELDS = new ConcurrentHashMap<>();

    private static Context applicationContext;
    boolean closed;
    private Set<Class<?>> touched;

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    public static void init(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static Realm getDefaultInstance() {
        // Each call gives a new instance sharing the static store, whereas Realm caches one per
        // thread and throws when no default configuration was set.
        return new Realm();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        touch(clazz);
        return new RealmQuery<>(this, clazz);
    }

    public void executeTransaction(Transaction transaction) {
        List<RealmResults<?>> changed = new ArrayList<>();
        synchronized (STORE) {
            touched = new HashSet<>();
            try {
                // Writes made before an exception stay in the store, whereas Realm cancels the
                // transaction and rolls them back.
                transaction.execute(this);
            } finally {
                for (RealmResults<?> results : LIVE.keySet()) {
                    if (touched.contains(results.clazz) && results.isValid()) {
                        changed.add(results);
                    }
                }
                touched = null;
            }
        }
        if (!changed.isEmpty()) {
            post(() -> {
                for (RealmResults<?> results : changed) {
                    results.reload();
                }
            });
        }
    }

    /**
     * Runs the transaction after the caller's current message on its looper (the main looper for a
     * thread without one), so the objects the caller holds change only then, as Realm's do.
     */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess, Transaction.OnError onError) {
        Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        // The transaction runs on this looper thread rather than a background thread, and no task
        // is returned to cancel it.
        handler.post(() -> {
            try {
                new Realm().executeTransaction(transaction);
            } catch (RuntimeException e) {
                if (onError != null) {
                    handler.post(() -> onError.onError(e));
                }
                return;
            }
            if (onSuccess != null) {
                handler.post(onSuccess::onSuccess);
            }
        });
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        // Each object becomes a new row; no primary key is matched, so unlike Realm an existing
        // row is never updated.
        for (RealmModel object : objects) {
            copy(object);
        }
    }

    /**
     * The flags are ignored, and a duplicate primary key does not throw as in Realm.
     */
    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects, ImportFlag... flags) {
        List<E> managed = new ArrayList<>();
        for (E object : objects) {
            managed.add(copy(object));
        }
        return managed;
    }

    @Override
    public void close() {
        // Only marks the results of this instance invalid; later calls still work, whereas Realm
        // throws on a closed instance.
        closed = true;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    void touch(Class<?> clazz) {
        if (touched != null) {
            touched.add(clazz);
        }
    }

    void register(RealmResults<?> results) {
        synchronized (STORE) {
            LIVE.put(results, Boolean.TRUE);
        }
    }

    @SuppressWarnings("unchecked")
    static <E> List<E> select(Class<E> clazz, Predicate<Object> filter, Comparator<Object> order) {
        List<Object> rows = new ArrayList<>();
        synchronized (STORE) {
            for (Object row : STORE.getOrDefault(clazz, Collections.emptyList())) {
                if (filter.test(row)) {
                    rows.add(row);
                }
            }
        }
        if (order != null) {
            rows.sort(order);
        }
        return (List<E>) rows;
    }

    void delete(Class<?> clazz, Collection<?> rows) {
        Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<>());
        gone.addAll(rows);
        synchronized (STORE) {
            STORE.getOrDefault(clazz, new ArrayList<>()).removeIf(gone::contains);
            touch(clazz);
        }
        for (Object row : gone) {
            if (row instanceof RealmObject) {
                ((RealmObject) row).deleted = true;
            }
        }
    }

    /** Stores a copy of the object, and of the models it holds, and returns the stored copy. */
    @SuppressWarnings("unchecked")
    private <E> E copy(E object) {
        try {
            Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            Object row = constructor.newInstance();
            for (Class<?> c = object.getClass(); c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || f.isSynthetic()) {
                        continue;
                    }
                    f.setAccessible(true);
                    Object value = f.get(object);
                    if (value instanceof RealmModel) {
                        value = copy(value);
                    } else if (value instanceof Collection && !((Collection<?>) value).isEmpty()
                            && ((Collection<?>) value).iterator().next() instanceof RealmModel) {
                        List<Object> items = new ArrayList<>();
                        for (Object item : (Collection<?>) value) {
                            items.add(copy(item));
                        }
                        value = items;
                    }
                    f.set(row, value);
                }
            }
            synchronized (STORE) {
                STORE.computeIfAbsent(row.getClass(), k -> new ArrayList<>()).add(row);
                touch(row.getClass());
            }
            return (E) row;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static Object get(Object row, String name) {
        Field field = FIELDS.computeIfAbsent(row.getClass().getName() + "." + name, key -> {
            for (Class<?> c = row.getClass(); c != null; c = c.getSuperclass()) {
                try {
                    Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    return f;
                } catch (NoSuchFieldException e) {
                    // look in the superclass
                }
            }
            throw new IllegalArgumentException("Field not found: " + name);
        });
        try {
            return field.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
