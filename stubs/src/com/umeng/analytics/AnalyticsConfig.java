// Stand-in for the Umeng analytics SDK, which cannot be had here: keeps the channel and the
// encryption switch that the app sets.
package com.umeng.analytics;

public class AnalyticsConfig {

    private static String channel;
    private static boolean encrypt;

    public static void setChannel(String ch) {
        channel = ch;
    }

    public static String getChannel() {
        return channel;
    }

    public static void enableEncrypt(boolean enable) {
        encrypt = enable;
    }

    public static boolean isEncrypt() {
        return encrypt;
    }
}
