/*
 * Wraps standard Java security calls: it parses one X.509 certificate from a stream, takes its
 * public key and RSA-encrypts bytes with that key. It extends DigestUtils, so the MD5 helper and
 * the 16-byte block can also be reached through this class. None of the methods close the stream
 * they read; the caller owns it and must close it.
 */
package com.sollanex.tkb.helper.nio.cert;

import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class CertUtils extends DigestUtils {
	public static Certificate loadCertificate(
			InputStream inStream) throws CertificateException {

		CertificateFactory certificateFactory = CertificateFactory
				.getInstance("X.509");
		return certificateFactory.generateCertificate(inStream);
	}

	/**
	 * Builds a new Cipher on each call, so calls share no state. With no padding the input is
	 * encrypted as one block and must not be longer than the key's modulus in bytes; longer input
	 * makes doFinal throw.
	 */
	public static byte[] rsaEncrypt(byte[] data, PublicKey publicKey)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		return cipher.doFinal(data);
	}

	public static PublicKey loadPublicKey(InputStream inStream)
			throws CertificateException {
		return loadCertificate(inStream).getPublicKey();
	}
}
