/*
 * Holds one saved playback point as plain fields. Every field has a getter and every field except
 * tmdb_id has a setter, so tmdb_id stays null unless something fills it without a setter.
 */
package prilarix.player.models;

/** Saved resume point of a movie or episode: position in ms and percent watched. */
public class ResumeModel {
    private String stream_id;
    private String name;
    private long last_position;
    private int pro;
    private String tmdb_id;

    public String getStream_id() { return stream_id; }
    public String getName() { return name; }
    public long getLast_position() { return last_position; }
    public int getPro() { return pro; }
    public String getTmdb_id() { return tmdb_id; }
    public void setStream_id(String stream_id) { this.stream_id = stream_id; }
    public void setName(String name) { this.name = name; }
    public void setLast_position(long last_position) { this.last_position = last_position; }
    public void setPro(int pro) { this.pro = pro; }
}
