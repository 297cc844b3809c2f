/*
 * Holds one stored live channel. ToggleRequest finds channels by name and sets is_favorite or
 * is_locked on each match, so channels that share a name change together.
 */
package prilarix.player.models;

import io.realm.RealmObject;

/** Stored live channel: a get_live_streams entry or an M3U live entry, with the app's favourite and lock flags. */
public class EPGChannel extends RealmObject {
    private int num;
    private String name;
    private String stream_id;
    private String stream_icon;
    private String category_id;
    private String category_name;
    private String tv_archive;
    private String url;
    /**
     * Both flags start false and are independent, so a channel can be favourite and locked at
     * once.
     */
    private boolean is_favorite;
    private boolean is_locked;
    private int favoriteIndex;

    public int getNum() { return num; }
    public String getName() { return name; }
    public String getStream_id() { return stream_id; }
    public String getStream_icon() { return stream_icon; }
    public String getCategory_id() { return category_id; }
    public String getCategory_name() { return category_name; }
    public String getUrl() { return url; }
    public boolean is_favorite() { return is_favorite; }
    public boolean is_locked() { return is_locked; }
    public void setIs_favorite(boolean is_favorite) { this.is_favorite = is_favorite; }
    public void setIs_locked(boolean is_locked) { this.is_locked = is_locked; }
    public void setFavoriteIndex(int favoriteIndex) { this.favoriteIndex = favoriteIndex; }
}
