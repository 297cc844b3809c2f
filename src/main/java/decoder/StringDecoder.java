package decoder;

/** Stand-in for the decoder of the app's hidden strings: it decodes nothing and returns an empty string. */
public final class StringDecoder {
    public static String decode(byte[] bytes) {
        return "";
    }
}
