package prilarix.player.models;

/** Body sent to and answered by the app backend: the (encrypted) data, plus status and playlist fields in answers. */
public class DataRequestBody {
    private String data;
    private String status;
    private String id;
    private String name;
    private String url;

    public DataRequestBody() {
    }

    public DataRequestBody(String data) {
        this.data = data;
    }

    public DataRequestBody(String id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }

    public String getData() { return data; }
    public String getStatus() { return status; }
    public String getId() { return id; }
    public String getName() { return name; }
    public String getUrl() { return url; }
}
