package prilarix.player.base.helper;

import io.realm.Realm;
import prilarix.player.models.EPGChannel;
import prilarix.player.models.MovieModel;
import prilarix.player.models.SeriesModel;

/**
 * Store write that sets the favourite or lock flag of the stored channels, movies or series with
 * a given name. Modes: 3, 10, 12 channel favourite; 11, 13 channel lock; 5, 7, 14 movie
 * favourite; 8, 9 series favourite; 4 recent channel, which the store keeps no flag for (recent
 * channels are the names PreferenceHelper keeps).
 */
public final class ToggleRequest implements Realm.Transaction {
    public final int mode;
    public final String name;
    public final boolean value;

    /** Kind 1 sets the favourite flag of the channel, kind 0 its lock flag. */
    public ToggleRequest(int kind, String name, boolean value) {
        this.mode = kind == 1 ? 10 : 11;
        this.name = name;
        this.value = value;
    }

    /** Sets the flag of the mode again after the stored list was replaced. */
    public ToggleRequest(String name, int mode) {
        this.mode = mode;
        this.name = name;
        this.value = true;
    }

    @Override
    public void execute(Realm realm) {
        switch (mode) {
            case 4:
                return;
            case 5:
            case 7:
            case 14:
                for (MovieModel movie : realm.where(MovieModel.class).equalTo("name", name).findAll()) {
                    movie.setIs_favorite(value);
                }
                return;
            case 8:
            case 9:
                for (SeriesModel series : realm.where(SeriesModel.class).equalTo("name", name).findAll()) {
                    series.setIs_favorite(value);
                }
                return;
            case 11:
            case 13:
                for (EPGChannel channel : realm.where(EPGChannel.class).equalTo("name", name).findAll()) {
                    channel.setIs_locked(value);
                }
                return;
            default:
                for (EPGChannel channel : realm.where(EPGChannel.class).equalTo("name", name).findAll()) {
                    channel.setIs_favorite(value);
                }
        }
    }
}
