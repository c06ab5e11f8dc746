/*
 * Checks a share thumbnail against a 32 KiB size limit and turns bytes into hex through HexUtils.
 */
package com.sollanex.tkb.utils;

/**
 * 分享缩略图与二进制数据的辅助方法。
 */
public class ThumbUtils {

	/** 微信分享缩略图的大小上限（字节） */
	public static final int MAX_THUMB_SIZE = 32 * 1024;

	/** 缩略图是否可以发送：非空且不超过 32K */
	public static boolean prepare(byte[] thumbData) {
		// The limit is inclusive, so exactly 32768 bytes passes.
		return thumbData != null && thumbData.length <= MAX_THUMB_SIZE;
	}

	/** 二进制数据的十六进制串 */
	public static String encode(byte[] data) {
		return HexUtils.bytesToHex(data);
	}
}
