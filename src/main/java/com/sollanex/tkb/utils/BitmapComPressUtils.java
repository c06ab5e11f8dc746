/*
 * Decodes an image file at a power-of-two sample size small enough to fit a bounding box in either
 * orientation, and saves a bitmap as a JPEG through CacheDirUtils under a name taken from the
 * current time, returning the saved file's absolute path.
 */
package com.sollanex.tkb.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;

/**
 * 图片压缩：按给定宽高抽样解码，压缩为 JPEG 保存。
 */
public class BitmapComPressUtils {

	/**
	 * 解码图片文件，按 2 的幂抽样，使宽高不超过 maxWidth × maxHeight（横竖方向不限）。
	 * 路径为空或文件无法解码时返回 null。
	 */
	public static Bitmap getDecordeImage(Context context, String path, int maxWidth, int maxHeight) {
		if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode fills only outWidth and outHeight without allocating pixels; the same
		// options object is then reused for the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		// The long side is matched to the larger limit and the short side to the smaller, so a
		// portrait photo fits a landscape box. Example: 4000×3000 into 1280×720 gives 2000 at 2,
		// then 1000 and 750 at 4 (750 is over 720), then 500 and 375 at 8, so inSampleSize is 8.
		int longSide = Math.max(options.outWidth, options.outHeight);
		int shortSide = Math.min(options.outWidth, options.outHeight);
		int maxLong = Math.max(maxWidth, maxHeight);
		int maxShort = Math.min(maxWidth, maxHeight);
		int inSampleSize = 1;
		while (longSide / inSampleSize > maxLong || shortSide / inSampleSize > maxShort) {
			inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 以 JPEG 存入用户资料图片目录（CacheDirUtils.saveBitmap），返回文件路径；保存失败返回 null */
	public static String saveBitmap(Context context, Bitmap bitmap) {
		// The file is named after the current time in milliseconds, giving millis.jpg in the info
		// directory.
		File file = CacheDirUtils.saveBitmap(bitmap, String.valueOf(System.currentTimeMillis()));
		return file == null ? null : file.getAbsolutePath();
	}
}
