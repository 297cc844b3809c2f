/*
 * Captures AppInfoModel as a Gson TypeToken so its generic type survives erasure.
 */
package prilarix.player.base;

import prilarix.player.models.AppInfoModel;

import com.google.gson.reflect.TypeToken;

class AppInfoTypeToken extends TypeToken<AppInfoModel> {
    public AppInfoTypeToken() {}
}
