/*
 * Null-safe emptiness check and left-padding helpers. Both padding methods return str unchanged
 * when it already reaches size, and return null for a null str.
 */
package com.sollanex.tkb.utils;

public class StringUtil {

    public static boolean isEmpty(CharSequence str) {
        if (str == null || str.length() == 0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * A negative repeat throws NegativeArraySizeException.
     */
    public static String repeatChar(char ch, int repeat) {
        char[] buf = new char[repeat];
        for (int i = repeat - 1; i >= 0; i--) {
            buf[i] = ch;
        }
        return new String(buf);
    }
    public static String padLeftChar(String str, int size, char padChar) {
        if (str == null) {
            return null;
        }
        int pads = size - str.length();
        if (pads <= 0) {
            return str;
        }
        // Beyond 8192 pads it hands off to padLeftString, which then takes its cyclic branch, so
        // the two methods do not recurse into each other.
        if (pads > 8192) {
            return padLeftString(str, size, String.valueOf(padChar));
        }
        return repeatChar(padChar, pads).concat(str);
    }
    public static String padLeftString(String str, int size, String padStr) {
        if (str == null) {
            return null;
        }
        // A null or empty pad string falls back to a single space.
        if (isEmpty(padStr)) {
            padStr = " ";
        }
        int padLen = padStr.length();
        int strLen = str.length();
        int pads = size - strLen;
        if (pads <= 0) {
            return str;
        }
        if (padLen == 1 && pads <= 8192) {
            return padLeftChar(str, size, padStr.charAt(0));
        }

        // Longer pad strings repeat cyclically: padLeftString("7", 4, "ab") gives pads 3, so
        // "aba7"; a shorter need truncates, so ("12", 4, "xyz") gives "xy12".
        if (pads == padLen) {
            return padStr.concat(str);
        } else if (pads < padLen) {
            return padStr.substring(0, pads).concat(str);
        } else {
            char[] padding = new char[pads];
            char[] padChars = padStr.toCharArray();
            for (int i = 0; i < pads; i++) {
                padding[i] = padChars[i % padLen];
            }
            return new String(padding).concat(str);
        }
    }
}
