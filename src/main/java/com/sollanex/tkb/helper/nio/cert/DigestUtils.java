/*
 * Holds a fixed 16-byte block and an MD5 helper that returns the 16-byte digest of its input. The
 * helper uses a new MessageDigest on each call.
 */
package com.sollanex.tkb.helper.nio.cert;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {
	public final static byte[] ZERO_BLOCK = new byte[16];

	public static byte[] md5(byte[] in) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(in);
		return md.digest();
	}


}
