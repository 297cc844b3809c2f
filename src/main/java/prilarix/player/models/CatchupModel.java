/*
 * Groups the programmes of one catch-up day under its name and weekday. The setters fill it in
 * code, and they store the list they are given rather than a copy.
 */
package prilarix.player.models;

import java.util.List;

/** One day of catch-up programmes: its date, weekday name and events. */
public class CatchupModel {
    private String name;
    private String dayofweek;
    private List<CatchUpEpg> epgEvents;

    public String getName() { return name; }
    public String getDayofweek() { return dayofweek; }
    public List<CatchUpEpg> getEpgEvents() { return epgEvents; }
    public void setName(String name) { this.name = name; }
    public void setDayofweek(String dayofweek) { this.dayofweek = dayofweek; }
    public void setEpgEvents(List<CatchUpEpg> epgEvents) { this.epgEvents = epgEvents; }
}
