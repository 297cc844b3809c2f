package prilarix.player.base;

import prilarix.player.models.AppInfoModel;

import reflect.TypeReference;

/**
 * Subclassing records AppInfoModel as a type argument that reflection can read despite erasure.
 */
class AppInfoTypeToken extends TypeReference<AppInfoModel> {
    public AppInfoTypeToken() {}
}
