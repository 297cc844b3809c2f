// Stand-in for Realm's OrderedRealmCollection: a list backed by the store.
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
    boolean isValid();
}
