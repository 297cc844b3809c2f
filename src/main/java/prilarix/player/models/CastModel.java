package prilarix.player.models;

/** One cast member of a movie's credits. */
public class CastModel {
    private int id;
    private String name;

    public int getId() { return id; }
    public String getName() { return name; }
}
