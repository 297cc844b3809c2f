// Stand-in for Realm's RealmModel: the type of anything the store can keep.
package io.realm;

public interface RealmModel {
}
