/*
 * Checks for blank text, always working on trimmed text.
 */
package com.cyvotia.app845378.util;

public final class StringUtils {

    /**
     * True for null, empty or blank text.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * Like isEmpty, and also true for the text "null", which JSON and feed values carry for a
     * missing value.
     */
    public static boolean isNull(String s) {
        // The text is trimmed and compared ignoring case, so " NULL " counts as null too.
        return isEmpty(s) || "null".equalsIgnoreCase(s.trim());
    }
}
