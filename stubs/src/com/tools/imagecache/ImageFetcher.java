// Stand-in for the com.tools.imagecache image fetcher, which cannot be had here: images are loaded
// and cached through universal-image-loader, which the application sets up.
package com.tools.imagecache;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

public class ImageFetcher {

    private final ImageSize imageSize;

    public ImageFetcher(Context context, int imageSize) {
        this(context, imageSize, imageSize);
    }

    public ImageFetcher(Context context, int imageWidth, int imageHeight) {
        this.imageSize = new ImageSize(imageWidth, imageHeight);
    }

    /** Loads the image named by data (a URL or a path), decoded to the fetcher's size, into the view; null clears it. */
    public void loadImage(Object data, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        if (data == null) {
            imageView.setImageDrawable(null);
            return;
        }
        ImageLoader.getInstance().displayImage(String.valueOf(data), imageView, imageSize);
    }
}
