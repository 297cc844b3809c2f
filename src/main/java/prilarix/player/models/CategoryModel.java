package prilarix.player.models;

import com.google.gson.annotations.SerializedName;
import prilarix.player.base.StreamType;

/** A live, movie or series category of the provider, or one of the app's own (resume, all, favourites, locked). */
public class CategoryModel {
    @SerializedName("category_id")
    private String id;
    @SerializedName("category_name")
    private String name;
    private StreamType type;

    public CategoryModel() {
    }

    public CategoryModel(String id, String name, StreamType type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public void setType(StreamType type) { this.type = type; }
}
