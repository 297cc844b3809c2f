package prilarix.player.pages;

import prilarix.player.models.LanguageModel;

import java.util.List;

import reflect.TypeReference;

/**
 * Subclassing keeps List<LanguageModel> in the generic superclass, which erasure would otherwise
 * drop. This lets Gson parse languages.json into typed models.
 */
class LanguageListTypeToken extends TypeReference<List<LanguageModel>> {
    public LanguageListTypeToken() {
    }
}
