/*
 * Shrinks bitmaps to a rough JPEG size budget and encodes them as Base64 text; compressToSize
 * measures one JPEG encoding and, when it is too large, hands target dimensions to scaleBitmap.
 */
package com.sollanex.tkb.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtils {

	public static Bitmap compressToSize(Bitmap bitmap, double sizeLimit){//sizeLimit KB
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
		byte[] bytes = os.toByteArray();
		// Integer division, so the comparison works in whole kilobytes and a 1023-byte encoding
		// counts as 0 KB.
		int size = bytes.length / 1024;//KB

		if(size > sizeLimit){
			// Each side is divided by the square root of the ratio so that pixel area, and roughly
			// the encoded size, shrinks by the ratio: 400 KB against a 100 KB limit gives 4, so
			// width and height are halved.
			double scale = size / sizeLimit;
			bitmap = scaleBitmap(bitmap, bitmap.getWidth() / Math.sqrt(scale), bitmap.getHeight() / Math.sqrt(scale));
		}

		return bitmap;
	}

	private static Bitmap scaleBitmap(Bitmap bitmap, double wantWidth,
									  double wantHeight) {
		float width = bitmap.getWidth();
		float height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = ((float) wantWidth) / width;
		float scaleHeight = ((float) wantHeight) / height;
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height,
				matrix, true);
	}

	public static String bitmapToBase64(Bitmap bitmap) {

		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();

				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

}
