/*
 * Holds one programme of an EPG listing and derives its progress, its length as text and its
 * timeshift address from the start and stop seconds. getProgress reads the device clock, so its
 * value changes from call to call while the programme runs.
 */
package prilarix.player.models;

/** One EPG programme of a channel (get_simple_data_table / get_short_epg listing); start and stop are in seconds. */
public class CatchUpEpg {
    private String title;
    private String start;
    private String description;
    private long start_timestamp;
    private long stop_timestamp;
    private int now_playing;
    private int has_archive;

    public String getTitle() { return title; }
    public String getStart() { return start; }
    public String getDescription() { return description; }
    public long getStart_timestamp() { return start_timestamp; }
    public long getStop_timestamp() { return stop_timestamp; }
    public int getNow_playing() { return now_playing; }
    public int getHas_archive() { return has_archive; }

    public int getProgress() {
        long length = stop_timestamp - start_timestamp;
        // A zero or negative length returns 0, which also keeps the division below from dividing
        // by zero.
        if (length <= 0) return 0;
        long elapsed = System.currentTimeMillis() / 1000L - start_timestamp;
        // Elapsed time is clamped to 0..length, so the result is 0 to 100; start 1000, stop 4600
        // and now 1900 give 900 * 100 / 3600 = 25.
        return (int) (Math.max(0L, Math.min(length, elapsed)) * 100L / length);
    }

    public String getReadableDuration() {
        long minutes = (stop_timestamp - start_timestamp) / 60L;
        // Whole minutes only: 5400 seconds give 90 minutes, shown as "1h 30m", and 2700 seconds
        // give "45m".
        return minutes >= 60L ? minutes / 60L + "h " + minutes % 60L + "m" : minutes + "m";
    }

    /** Timeshift address of this programme: host/timeshift/user/pass/minutes/yyyy-MM-dd:HH-mm/streamId.ts. */
    public String getUrl(String host, String user, String pass, String streamId) {
        // start must hold at least 16 characters, the date in 0 to 9 and HH:mm in 11 to 15; the
        // time's colon becomes a dash.
        String startAt = start.substring(0, 10) + ":" + start.substring(11, 16).replace(':', '-');
        return (host.endsWith("/") ? host : host + "/") + "timeshift/" + user + "/" + pass + "/" + (stop_timestamp - start_timestamp) / 60L + "/" + startAt + "/" + streamId + ".ts";
    }
}
