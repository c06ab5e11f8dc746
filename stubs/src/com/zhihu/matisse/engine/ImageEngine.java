// Stand-in for the Matisse image picker, which cannot be had here: how the picker loads images.
package com.zhihu.matisse.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {

    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);
}
