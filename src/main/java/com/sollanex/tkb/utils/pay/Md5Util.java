/*
 * Turns a string into its MD5 digest, written as 32 lowercase hex digits. md5 encodes the text as
 * GBK and hands the bytes to md5Hex, which digests and hex-formats them.
 */
package com.sollanex.tkb.utils.pay;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    private static char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 对字符串md5加密
     *
     * @param s
     * @return
     */
    public static String md5(String s) {

        // A null input, or a runtime without GBK support, yields null rather than a hash.
        if (s != null) {
            try {
                return md5Hex(s.getBytes("GBK"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    private synchronized static String md5Hex(byte[] bytes) {

        MessageDigest algrothm;
        String md5 = null;
        try {
            algrothm = MessageDigest.getInstance("MD5");

            algrothm.update(bytes);

            byte[] data = algrothm.digest();
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < data.length; i++) {
                // ORing with 0xFFFFFF00 forces eight hex digits, so substring(6) keeps exactly
                // two, leading zero included: byte 0x0A gives "ffffff0a" and then "0a".
                stringBuilder.append(Integer.toHexString(0xFFFFFF00 | (data[i] & 0xFF)).substring(6));
            }

            md5 = stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5;
    }
}
