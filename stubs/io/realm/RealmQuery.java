// Stand-in for Realm's RealmQuery (Realm's native library cannot load on the JVM).
package io.realm;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Conditions on one model class, joined by AND; or() starts another alternative, and
 * beginGroup()/endGroup() bracket conditions as in Realm. Fields are named as in the model.
 */
public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final Deque<Group> groups = new ArrayDeque<>();
    private Comparator<Object> order;

    /** One bracket level: the alternatives closed so far and the conditions of the open one. */
    private static final class Group {
        Predicate<Object> done;
        Predicate<Object> open = row -> true;

        Predicate<Object> result() {
            return done == null ? open : done.or(open);
        }
    }

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        groups.push(new Group());
    }

    private RealmQuery<E> where(String field, Predicate<Object> test) {
        // The field is looked up only when a row is tested, so an unknown name throws then rather
        // than here as in Realm, and a dotted link path is not followed.
        return add(row -> test.test(Realm.get(row, field)));
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        Group group = groups.peek();
        group.open = group.open.and(condition);
        return this;
    }

    private static boolean same(Object value, Object wanted) {
        if (value instanceof Number && wanted instanceof Number) {
            return ((Number) value).longValue() == ((Number) wanted).longValue();
        }
        return Objects.equals(value, wanted);
    }

    private static String fold(Object value, Case casing) {
        return casing == Case.INSENSITIVE ? value.toString().toLowerCase(Locale.ROOT) : value.toString();
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return where(field, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        return where(field, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String field, Long value) {
        return where(field, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        return where(field, v -> same(v, value));
    }

    public RealmQuery<E> notEqualTo(String field, String value) {
        return where(field, v -> !Objects.equals(v, value));
    }

    public RealmQuery<E> in(String field, String[] values) {
        List<String> list = Arrays.asList(values);
        return where(field, list::contains);
    }

    public RealmQuery<E> contains(String field, String value) {
        return contains(field, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String field, String value, Case casing) {
        String part = fold(value, casing);
        return where(field, v -> v != null && fold(v, casing).contains(part));
    }

    public RealmQuery<E> or() {
        Group group = groups.peek();
        group.done = group.result();
        group.open = row -> true;
        return this;
    }

    public RealmQuery<E> beginGroup() {
        groups.push(new Group());
        return this;
    }

    public RealmQuery<E> endGroup() {
        return add(groups.pop().result());
    }

    public RealmQuery<E> sort(String field) {
        return sort(field, Sort.ASCENDING);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> sort(String field, Sort sortOrder) {
        Comparator<Object> by = Comparator.comparing(row -> (Comparable) Realm.get(row, field),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        if (sortOrder == Sort.DESCENDING) {
            by = by.reversed();
        }
        order = order == null ? by : order.thenComparing(by);
        return this;
    }

    public long count() {
        return Realm.select(clazz, groups.getLast().result(), null).size();
    }

    public E findFirst() {
        List<E> rows = Realm.select(clazz, groups.getLast().result(), order);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>(realm, clazz, groups.getLast().result(), order);
        results.rows = Realm.select(clazz, results.filter, order);
        realm.register(results);
        return results;
    }

    /** The rows are loaded on the main looper; the listeners are told once they are in. */
    public RealmResults<E> findAllAsync() {
        // Rows load on the main looper, not on a background thread as in Realm.
        RealmResults<E> results = new RealmResults<>(realm, clazz, groups.getLast().result(), order);
        realm.register(results);
        Realm.post(results::reload);
        return results;
    }
}
