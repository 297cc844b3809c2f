package prilarix.player.pages.catchup;

import prilarix.player.models.CatchUpEpg;

import java.util.List;

/**
 * Subclass that keeps List<CatchUpEpg> as a type argument readable at runtime.
 */
class CatchUpEpgListToken extends r9.a_2<List<CatchUpEpg>> {
    public CatchUpEpgListToken() {}
}
