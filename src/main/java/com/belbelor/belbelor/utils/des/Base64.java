package com.belbelor.belbelor.utils.des;

/**
 * Standard Base64 for DesUtil: encode writes one line with no wrapping, decode reads it back.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
