/*
 * Resolves the app's image cache directory, preferring the external cache while storage is
 * mounted, and its info subdirectory, creating each directory when it is absent. saveBitmap writes
 * JPEGs at quality 90 into that info subdirectory through AppUtils.appContext. It returns null
 * when the bitmap or that context is missing or the write fails.
 */
package com.sollanex.tkb.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 缓存目录：图片缓存目录与用户资料图片目录。
 */
public class CacheDirUtils {

	/** 图片缓存目录：有外部存储时用外部缓存目录，否则用内部缓存目录 */
	public static File getCacheDir(Context context) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalCacheDir();
		}
		// getExternalCacheDir can return null even while storage is mounted, so this check covers
		// that case as well as unmounted storage.
		if (dir == null) {
			dir = context.getCacheDir();
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/** 用户资料图片（头像、拍照）目录：缓存目录下的 info */
	public static File getDir(Context context) {
		File dir = new File(getCacheDir(context), "info");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/** 把图片以 JPEG 存入用户资料图片目录，文件名为 fileName + ".jpg" */
	public static File saveBitmap(Bitmap bitmap, String fileName) {
		if (bitmap == null || AppUtils.appContext == null) {
			return null;
		}
		File file = new File(getDir(AppUtils.appContext), fileName + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// The stream is closed in finally on both success and failure; a close error is only
			// printed and the file is still returned.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}
}
