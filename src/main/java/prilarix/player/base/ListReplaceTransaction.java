package prilarix.player.base;

import common.ListenerEvent;

import events.EventListener;
import events.EventOwner;

import prilarix.player.models.EPGChannel;
import prilarix.player.models.EpisodeModel;
import prilarix.player.models.MovieModel;
import prilarix.player.models.SeriesModel;

import io.realm.a0_2;
import io.realm.b0_2;
import io.realm.m_2;

import java.util.List;

/**
 * Mode selects which model classes are handled first and how the items are then handed to the
 * realm. Modes 0 to 2 use D, all others use x.
 */
public final class ListReplaceTransaction implements a0_2, ListenerEvent {
    public final int mode;
    public final List items;

    public ListReplaceTransaction(int mode, List list) {
        this.mode = mode;
        this.items = list;
    }

    /**
     * This constructor ignores owner and fixes mode 7, which lands in the default MovieModel
     * branch.
     */
    public ListReplaceTransaction(EventOwner owner, List list) {
        this.mode = 7;
        this.items = list;
    }

    @Override
    public void a(b0_2 realm) {
        switch (this.mode) {
            case 0:
                realm.E(EPGChannel.class).f().d();
                realm.D(this.items);
                return;
            case 1:
                realm.E(MovieModel.class).f().d();
                realm.D(this.items);
                return;
            case 2:
                // Episodes are handled before their series.
                realm.E(EpisodeModel.class).f().d();
                realm.E(SeriesModel.class).f().d();
                realm.D(this.items);
                return;
            case 3:
                realm.E(SeriesModel.class).f().d();
                realm.x(this.items, new m_2[0]);
                return;
            case 4:
                realm.E(SeriesModel.class).f().d();
                realm.x(this.items, new m_2[0]);
                return;
            case 5:
                realm.E(EPGChannel.class).f().d();
                realm.x(this.items, new m_2[0]);
                return;
            default:
                realm.E(MovieModel.class).f().d();
                realm.x(this.items, new m_2[0]);
                return;
        }
    }

    /**
     * Only the cast has an effect: a non-EventListener throws ClassCastException and null throws
     * NullPointerException.
     */
    @Override
    public void invoke(Object obj) {
        ((EventListener) obj).getClass();
    }
}
