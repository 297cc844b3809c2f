/*
 * Handles the PIN dialog's buttons: mode 0 is OK and any other mode is Cancel, which only
 * dismisses. OK runs a fixed chain of checks and shows only the first failure as an error on its
 * field. When every check passes, it builds six encoded tokens and a JSON body holding the MAC
 * address, new PIN, app type and version. It sends them through ApiClient with owner as the
 * callback, so nothing is saved until owner.onResponse sees a successful reply.
 */
package app.ui;

import android.view.View;

import api.ApiClient;

import codec.RequestEncoder;

import prilarix.player.app.MyApp;
import prilarix.player.base.CategoryLoader;
import prilarix.player.models.DataRequestBody;

import org.json.JSONObject;

import utils.MetadataHelper;

public final class PasswordClickListener implements View.OnClickListener {
    public final int mode;
    public final ParentControlFragment owner;

    public PasswordClickListener(ParentControlFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // The checks run in this order: current PIN present, new PIN present, new PIN
                // exactly four characters, confirmation present, current PIN matching
                // savedPassword, and confirmation matching the new PIN. Comparisons ignore case.
                // If the new PIN is "12345", the length error appears even when the current PIN is
                // wrong.
                if (owner.passwordInput.getText().toString().isEmpty()) {
                    owner.passwordInput.setError(owner.words.getParent_pass_cant_empty());
                } else if (owner.newPasswordInput.getText().toString().isEmpty()) {
                    owner.newPasswordInput.setError(owner.words.getNew_pass_cant_empty());
                } else if (!(owner.newPasswordInput.getText().toString().length() == 4)) {
                    owner.newPasswordInput.setError(owner.words.getNew_pass_length());
                } else if (owner.confirmPasswordInput.getText().toString().isEmpty()) {
                    owner.confirmPasswordInput.setError(owner.words.getConfirm_pass_cant_empty());
                } else if(!owner.savedPassword.equalsIgnoreCase(owner.passwordInput.getText().toString())) {
                    owner.passwordInput.setError(owner.words.getPass_incorrect());
                } else if(!owner.newPasswordInput.getText().toString().equalsIgnoreCase(owner.confirmPasswordInput.getText().toString())) {
                    owner.confirmPasswordInput.setError(owner.words.getConfirm_pass_not_matched());
                }else{
                    // Request signatures built from the device key and the current time
                    long now = System.currentTimeMillis();
                    var deviceKey = MetadataHelper.getIdentifier(owner.getContext());
                    // Multiplication binds before concatenation, so with now = 1000 the encoded
                    // text is the identifier followed by "1000" and then "2000"; the newline strip
                    // keeps each token on one line.
                    String timestampToken = RequestEncoder.encode(deviceKey + now + 2L * now).replaceAll("[\\n\\r]", "");
                    var accountSeed = MetadataHelper.getIdentifier(owner.getContext());
                    // Encodes the identifier, three underscores and accountKey.
                    String accountToken = RequestEncoder.encode(accountSeed + "___" + owner.accountKey).replaceAll("[\\n\\r]", "");
                    var timedSeed = MetadataHelper.getIdentifier(owner.getContext());
                    // Encodes the identifier, three underscores, accountKey, two underscores and
                    // the same timestamp used by the other tokens.
                    String sessionToken = RequestEncoder.encode(timedSeed + "___" + owner.accountKey + "__" + now).replaceAll("[\\n\\r]", "");
                    timedSeed = MetadataHelper.getIdentifier(owner.getContext());
                    String timeToken = RequestEncoder.encode(timedSeed + now).replaceAll("[\\n\\r]", "");
                    deviceKey = MetadataHelper.getIdentifier(owner.getContext());
                    String deviceToken = RequestEncoder.encode(deviceKey).replaceAll("[\\n\\r]", "");
                    deviceKey = MetadataHelper.getIdentifier(owner.getContext());
                    String deviceDigest = RequestEncoder.encodeSecondary(deviceKey).replaceAll("[\\n\\r]", "");
                    String appType;
                    // savedPassword keeps the current PIN until the backend accepts the new one;
                    // onResponse then saves it.
                    String newPassword = owner.newPasswordInput.getText().toString();
                    String macAddress = owner.prefsHelper.getMacAddress();
                    // The parent_control value sent is the new PIN, not the current one.
                    String password = newPassword;
                    appType = owner.prefsHelper.getDeviceType();
                    String version = MyApp.versionName;
                    JSONObject json = new JSONObject();

                    // Failures from put are ignored, so a failed key is simply left out of the
                    // body.
                    try {
                        json.put("mac_address", macAddress);
                        json.put("parent_control", password);
                        json.put("app_type", appType);
                        json.put("version", version);
                    } catch (Exception e) {
                    }
                    // The reply arrives at owner through BackendCallback.onResponse.
                    String payload = RequestEncoder.encodeJson(json);
                    (new ApiClient()).sendRequest(owner, 3000, new DataRequestBody(payload), CategoryLoader.apiUrl, CategoryLoader.apiPath, timestampToken, accountToken, sessionToken, timeToken, deviceToken, deviceDigest);
                }

                break;
            default:
                // Cancel closes the dialog without touching preferences.
                owner.dismiss();
                break;
        }

    }
}
