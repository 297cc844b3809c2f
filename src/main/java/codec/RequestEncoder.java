package codec;

import org.json.JSONObject;

import security.EncryptionHelper;

/** Encodes the parental-control request for the app backend, in the same encoding as EncryptionHelper. */
public final class RequestEncoder {

    public static String encode(String text) {
        return EncryptionHelper.encrypt(text);
    }

    public static String encodeSecondary(String text) {
        return EncryptionHelper.encode(text);
    }

    public static String encodeJson(JSONObject json) {
        return EncryptionHelper.encrypt(json.toString());
    }
}
