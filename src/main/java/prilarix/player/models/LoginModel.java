package prilarix.player.models;

/** The provider's user_info of the signed-in account; exp_date is in seconds. */
public class LoginModel {
    private String username;
    private String active_cons;
    private String max_connections;
    private Long exp_date;

    public String getUsername() { return username; }
    public String getActive_cons() { return active_cons; }
    public String getMax_connections() { return max_connections; }
    public Long getExp_date() { return exp_date; }
}
