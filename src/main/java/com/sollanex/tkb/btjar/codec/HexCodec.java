/*
 * Wrappers over HexUtils. The two whole-array and string methods return null for null input, while
 * the offset methods pass straight through.
 */
package com.sollanex.tkb.btjar.codec;

import com.sollanex.tkb.utils.HexUtils;

/**
 * 新版代码使用的十六进制转换，转换本身由 utils.HexUtils 完成（小写十六进制）
 */
public class HexCodec {

	public static byte[] hexStringToBytes(String hex) {
		if (hex == null) {
			return null;
		}
		return HexUtils.hexToBytes(hex);
	}

	public static String toHexString(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		return HexUtils.bytesToHex(bytes);
	}

	public static String bytesToHex(byte[] bytes, int offset, int len) {
		return HexUtils.bytesToHexString(bytes, offset, len);
	}

	/**
	 * Big-endian value of all the bytes.
	 */
	public static int bytesToInt(byte[] bytes) {
		// bytes.length is read first, so a null array throws NullPointerException here, unlike the
		// string methods.
		return HexUtils.bytesToInt(bytes, 0, bytes.length);
	}

	public static int bytesToInt(byte[] bytes, int offset, int len) {
		return HexUtils.bytesToInt(bytes, offset, len);
	}
}
