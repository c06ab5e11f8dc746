package com.sollanex.tkb.utils.security;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，结果为 32 位小写十六进制串。
 */
public class PasswordEncryptor {

	private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

	/** 字符串按 UTF-8 取字节后做 MD5；null 返回 null */
	public static String encrypt(String str) {
		if (str == null) {
			return null;
		}
		try {
			return encrypt(str.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String encrypt(byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] md = digest.digest(data);
			char[] out = new char[md.length * 2];
			for (int i = 0; i < md.length; i++) {
				out[i * 2] = HEX_DIGITS[(md[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX_DIGITS[md[i] & 0x0f];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
