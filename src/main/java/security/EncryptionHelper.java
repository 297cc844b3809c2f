package security;

import android.util.Base64;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Encoding of the app backend's tokens and payloads: text as Base64, a digest token as the Base64 of
 * its SHA-256, and the payment payload as Base64 JSON. The protocol carries no secret key.
 */
public final class EncryptionHelper {

    public static String encrypt(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
    }

    public static String encode(String text) {
        try {
            return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String text) {
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public static String buildPaymentData(String payKey, String price, String deviceId) {
        JsonObject json = new JsonObject();
        json.addProperty("pay_key", payKey);
        json.addProperty("price", price);
        json.addProperty("device_id", deviceId);
        return encrypt(json.toString());
    }
}
