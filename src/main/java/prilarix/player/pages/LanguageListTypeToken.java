/*
 * Captures the generic List<LanguageModel> type so Gson can turn a JSON array into that list.
 */
package prilarix.player.pages;

import prilarix.player.models.LanguageModel;

import java.util.List;

import com.google.gson.reflect.TypeToken;

class LanguageListTypeToken extends TypeToken<List<LanguageModel>> {
    public final java.lang.reflect.Type type = getType();

    public LanguageListTypeToken() {
    }
}
