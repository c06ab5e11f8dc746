/*
 * Holds one selected image as a Bitmap, which stays null until set.
 */
package com.sollanex.tkb.utils;

import android.graphics.Bitmap;

/**
 * 选中的一张图片。
 */
public class ImageItem {
	private Bitmap bitmap;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
