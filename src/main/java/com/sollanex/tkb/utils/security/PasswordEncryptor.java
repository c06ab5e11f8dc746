/*
 * Turns a password into a string in two ways. encrypt gives a bare MD5 hex digest. hash and
 * matches share a salted format: the hex salt, a colon, then the hex PBKDF2 key. matches rebuilds
 * that same string from the stored salt, so both must derive the key identically.
 */
package com.sollanex.tkb.utils.security;

import com.sollanex.tkb.utils.HexUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * MD5 摘要，结果为 32 位小写十六进制串；本地保存的密码只存 hash() 的加盐摘要。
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
				// Masking with 0x0f drops sign extension. Byte 0xA5 is -91; shifting gives -6 and
				// masking gives 10, so the first character is 'a' and the pair written is "a5".
				out[i * 2] = HEX_DIGITS[(md[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX_DIGITS[md[i] & 0x0f];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 本地保存用的密码校验值："随机盐:PBKDF2 摘要"，均为十六进制；null 返回 null */
	public static String hash(String password) {
		if (password == null) {
			return null;
		}
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		String saltHex = HexUtils.bytesToHex(salt);
		// PBKDF2 gets the UTF-8 bytes of the hex text as its salt, not the 16 raw bytes; matches
		// depends on this when it reuses the stored prefix.
		return saltHex + ":" + pbkdf2(password, saltHex);
	}

	/** password 是否与 hash() 所得的 stored 相符 */
	public static boolean matches(String password, String stored) {
		// A null password, or a stored value that is null or has no colon, never matches.
		int colon = stored == null ? -1 : stored.indexOf(':');
		if (password == null || colon < 0) {
			return false;
		}
		String saltHex = stored.substring(0, colon);
		return stored.equals(saltHex + ":" + pbkdf2(password, saltHex));
	}

	private static String pbkdf2(String password, String saltHex) {
		try {
			// Uses 10000 rounds of HMAC-SHA1 and a 256-bit key; changing either makes every value
			// stored earlier stop matching.
			PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), saltHex.getBytes("UTF-8"), 10000, 256);
			return HexUtils.bytesToHex(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded());
		} catch (UnsupportedEncodingException | NoSuchAlgorithmException | InvalidKeySpecException e) {
			throw new IllegalStateException(e);
		}
	}
}
