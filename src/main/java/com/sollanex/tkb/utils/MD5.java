/*
 * Produces MD5 digests of strings: the hex form comes from pay.Md5Util, while the raw 16-byte form
 * is computed here from the GBK bytes.
 */
package com.sollanex.tkb.utils;

import com.sollanex.tkb.utils.pay.Md5Util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要：字符串按 GBK 取字节（同 pay.Md5Util），结果为小写十六进制串或原始字节。
 */
public class MD5 {

	public static String GetMD5Code(String str) {
		return Md5Util.md5(str);
	}

	public static byte[] GetMD5ByteCode(String str) {
		try {
			return MessageDigest.getInstance("MD5").digest(str.getBytes("GBK"));
		} catch (NoSuchAlgorithmException e) {
			// Both checked failures are rethrown as IllegalStateException, so callers need no
			// checked handling; a null str throws NullPointerException.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
