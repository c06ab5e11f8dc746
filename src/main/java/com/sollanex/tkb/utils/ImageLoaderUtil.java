/*
 * Sets up Universal Image Loader once and shows images through it. init must run before
 * displayImage, because ImageLoader.getInstance() is a process-wide singleton that has to be
 * configured before it can load anything. The private constructor does all configuration, and the
 * static instance field only guards against configuring twice. displayImage adds per-call options
 * on top of that global configuration.
 */
package com.sollanex.tkb.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class ImageLoaderUtil {
    private static ImageLoaderUtil instance;
    /**
     * Builds a new options object on every call; RGB_565 uses 2 bytes per pixel against 4 for
     * ARGB_8888, so a 1000x1000 bitmap takes about 2 MB instead of 4 MB.
     */
    public static DisplayImageOptions defaultOptions(){

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        return options;
    }
    /**
     * Only the first call configures the loader; later calls ignore their context, and the check
     * is not synchronized.
     */
    public static void init(Context context){
        if(instance==null){
            instance = new ImageLoaderUtil(context);
        }
    }
    private ImageLoaderUtil(Context context){
        // Disk cache is capped at 100 * 1024 * 1024 = 104,857,600 bytes and at 100 files. LIFO
        // makes the newest request load first, which suits fast-scrolling lists.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(2)
                .threadPriority(3)
                .diskCacheSize(100 * 1024* 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache())
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator())
                .diskCacheFileCount(100)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .build();
        ImageLoader.getInstance().init(configuration);
    }
    public static void displayImage(String uri, ImageView imageView){

        ImageLoader.getInstance().displayImage(uri, imageView, defaultOptions());
    }
}
