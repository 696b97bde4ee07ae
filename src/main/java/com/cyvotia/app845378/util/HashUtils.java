/*
 * Produces the hex MD5 digest of a string's bytes. It uses one MessageDigest held in a static
 * field, which is created again if the lookup at class load fails.
 */
package com.cyvotia.app845378.util;

import com.cyvotia.app845378.error.ErrorHandler;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 hashing helpers
 */
public final class HashUtils {

    static MessageDigest md = null;
    static {
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            ErrorHandler.handleException(e);
        }
    }

    public static String getMd5Hash(String s) {
        String digest = s;

        try {
            if (md == null) {
                md = MessageDigest.getInstance("MD5");
            }
            md.update(s.getBytes());
            byte[] messageDigest = md.digest();
            BigInteger number = new BigInteger(1, messageDigest);
            // A positive BigInteger drops leading zero bytes, e.g. a digest starting 0x0a prints
            // 31 hex digits; the loop pads it back to 32.
            digest = number.toString(16);

            while (digest.length() < 32) {
                digest = "0" + digest;
            }
        } catch (NoSuchAlgorithmException e) {
            ErrorHandler.handleException(e);
        }

        // If MD5 is unavailable, the input string is returned unchanged.
        return digest;
    }
}
