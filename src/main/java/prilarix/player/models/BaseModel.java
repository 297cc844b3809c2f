package prilarix.player.models;

import io.realm.RealmObject;
import prilarix.player.base.CategoryType;

/** Stored poster item of the movie and series grids. */
public abstract class BaseModel extends RealmObject {
    public abstract CategoryType getCategoryType();
}
