/*
 * Thin delegation layer over utils.HexUtils for converting between hex strings, byte arrays and
 * big-endian integers.
 */
package com.sollanex.tkb.btjar.utils;

import com.sollanex.tkb.utils.HexUtils;

/**
 * 蓝牙模块的十六进制转换，转换本身由 utils.HexUtils 完成（小写十六进制）
 */
public class HexConverter {

	public static byte[] hexToBytes(String hex) {
		return HexUtils.hexToBytes(hex);
	}

	public static String bytesToHexString(byte[] bytes) {
		// A null array returns null here and is never passed to HexUtils.
		if (bytes == null) {
			return null;
		}
		return HexUtils.bytesToHex(bytes);
	}

	/**
	 * Big-endian value of len bytes from offset.
	 */
	public static int byteToInt(byte[] bytes, int offset, int len) {
		return HexUtils.bytesToInt(bytes, offset, len);
	}

	public static String toHexString(byte[] bytes, int offset, int len) {
		return HexUtils.bytesToHexString(bytes, offset, len);
	}
}
