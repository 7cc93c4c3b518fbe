/*
 * Delegates to Bouncy Castle's Base64, so encode and decode round-trip binary data through
 * standard-alphabet text.
 */
package utils;

import org.bouncycastle.util.encoders.Base64;

/**
 * Base64 text for binary data.
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        return Base64.toBase64String(data);
    }

    public static byte[] decode(String data) {
        return Base64.decode(data);
    }
}
