// Stand-in for the JLog logging library, which cannot be had here: logs to android.util.Log while
// debug is on (the default), as the library does; nothing is written to files.
package com.jiongbull.jlog;

import android.content.Context;
import android.util.Log;

public class JLog {

    private static final String DEFAULT_TAG = "JLog";
    private static final Settings settings = new Settings();

    public static Settings init(Context context) {
        return settings;
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (settings.isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (settings.isDebug()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (settings.isDebug()) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, Throwable tr) {
        if (settings.isDebug()) {
            Log.e(tag, String.valueOf(tr), tr);
        }
    }
}
