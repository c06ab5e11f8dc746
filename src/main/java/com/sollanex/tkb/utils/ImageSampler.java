/*
 * Decodes an image file at a power-of-two sample size so that neither side exceeds 1000 pixels;
 * the static image list and counter are shared state this method does not touch.
 */
package com.sollanex.tkb.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 图片抽样
 */
public class ImageSampler {
    public static ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();//记录所有图片


    public static int imageCount = 0;//图片计数


    /**
     * 图片抽样：按2的幂缩小，直到宽高都不超过1000
     */
    public static Bitmap decodeSampledBitmap(String path) throws IOException {
        BitmapFactory.Options ops = new BitmapFactory.Options();
        BufferedInputStream buf = new BufferedInputStream(new FileInputStream(new
                File(path)));
        ops.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the dimensions are read, and the stream is then used
        // up, so the file is opened again for the real decode.
        BitmapFactory.decodeStream(buf, null, ops);
        buf.close();
        int width = ops.outWidth;
        int height = ops.outHeight;
        int scale = 0;
        int size = 1000;
        // Example: 3000x2000 needs two shifts to reach 750x500, which gives inSampleSize 4.
        while (width >> scale > size || height >> scale > size) {
            scale++;
        }
        int inSampleSize = (int) Math.pow(2, scale);
        buf = new BufferedInputStream(new FileInputStream(new File(path)));
        ops.inSampleSize = inSampleSize;
        ops.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeStream(buf, null, ops);
        buf.close();
        return bitmap;
    }
}
