/*
 * Sets the window status bar color on Lollipop (API 21) and later; on older versions it does
 * nothing.
 */
package com.sollanex.tkb.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;

public class StatusBarUtil {

    private static final int primaryColor = Color.parseColor("#108ee9");

    @TargetApi(21)
    public static void setStatusBarColor2(Activity activity, int color) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // -1 means "leave unchanged", so opaque white (0xFFFFFFFF, which is -1) can never be
            // applied.
            if (color != -1) {
                Window window = activity.getWindow();
                window.setStatusBarColor(color);
            }
        }
    }
}
