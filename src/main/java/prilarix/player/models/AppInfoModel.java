/*
 * Holds the backend's reply about this device as Gson parses it, filling the private fields by
 * their names; only expired_date is mapped to another name, by its annotation. The nested types
 * hold the saved playlists and the payment settings. The setters let the app change the trial
 * state, the payment flag and the playlist list after parsing.
 */
package prilarix.player.models;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** The app backend's answer about this device: subscription state, price, payment and the saved playlists. */
public class AppInfoModel {
    @SerializedName("expired_date")
    private String expiredDate;
    private int is_trial;
    private String price;
    private String device_key;
    private PayModel pay;
    private boolean is_google_pay;
    /**
     * Stays null when the reply has no result key, so check it before looping over the playlists.
     */
    private List<UrlModel> result;
    private String version;

    public String getExpiredDate() { return expiredDate; }
    public int getIs_trial() { return is_trial; }
    public String getPrice() { return price; }
    public String getDevice_key() { return device_key; }
    public PayModel getPay() { return pay; }
    public List<UrlModel> getResult() { return result; }
    public String getVersion() { return version; }
    public void setIs_trial(int is_trial) { this.is_trial = is_trial; }
    public void setIs_google_pay(boolean is_google_pay) { this.is_google_pay = is_google_pay; }
    public void setResult(List<UrlModel> result) { this.result = result; }

    /** A saved playlist: id, name, address and whether it is protected ("1"). */
    public static class UrlModel {
        private String id;
        private String name;
        private String url;
        /**
         * Kept as text, so compare it with the string "1" and not as a number or boolean.
         */
        private String is_protected;

        public String getId() { return id; }
        public String getName() { return name; }
        public String getUrl() { return url; }
        public String getIs_protected() { return is_protected; }
        public void setId(String id) { this.id = id; }
        public void setName(String name) { this.name = name; }
        public void setUrl(String url) { this.url = url; }
    }

    /** Payment settings: whether paying is enabled and the payment path. */
    public static class PayModel {
        /**
         * Stays false when the pay object lacks this key.
         */
        private boolean enabled;
        private String path;

        public boolean isEnabled() { return enabled; }
        public String getPath() { return path; }
    }
}
