/*
 * Wraps android.util.Base64, passing NO_WRAP on every call, so output is one line and decode reads
 * the same form.
 */
package com.cyvotia.app845378.util;

/**
 * Base64 without line breaks, since the cache store formats are line based.
 */
public final class Base64 {

    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }

    public static byte[] encodeBytesToBytes(byte[] source) {
        return android.util.Base64.encode(source, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String s) {
        return android.util.Base64.decode(s, android.util.Base64.NO_WRAP);
    }

    public static String decodeAsString(String s) {
        // The bytes are turned into text with the platform default charset.
        return new String(decode(s));
    }
}
