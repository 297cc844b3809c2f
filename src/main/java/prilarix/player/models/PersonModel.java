package prilarix.player.models;

import java.util.List;

/** A cast member in the film database, with the movies they played in. */
public class PersonModel {
    private String name;
    private String known_for_department;
    private Credits movie_credits;

    public String getName() { return name; }
    public String getKnown_for_department() { return known_for_department; }
    public List<Role> getRoles() { return movie_credits == null || movie_credits.cast == null ? List.of() : movie_credits.cast; }

    public static class Credits {
        private List<Role> cast;
    }

    /** One movie of a person: its title and release date. */
    public static class Role {
        private String title;
        private String release_date;

        public String getTitle() { return title; }
        public String getRelease_date() { return release_date; }
    }
}
