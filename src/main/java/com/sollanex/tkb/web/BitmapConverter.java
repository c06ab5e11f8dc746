/*
 * Encodes a bitmap as lossless PNG bytes for sharing.
 */
package com.sollanex.tkb.web;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 微信分享用的图片转换。
 */
public class BitmapConverter {

	/** 图片按 PNG 压缩成字节数组；needRecycle 为 true 时随后回收图片 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Recycling comes after compress because encoding needs the pixels; the caller must not
		// use bmp afterward.
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
