/*
 * Gson type token that captures the generic type List of CatchUpEpg for deserialization.
 */
package prilarix.player.pages.catchup;

import prilarix.player.models.CatchUpEpg;

import java.util.List;

class CatchUpEpgListToken extends com.google.gson.reflect.TypeToken<List<CatchUpEpg>> {
    public CatchUpEpgListToken() {}
}
