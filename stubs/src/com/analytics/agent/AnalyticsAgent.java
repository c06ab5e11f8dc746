// Stand-in for the com.analytics.agent page statistics SDK, which cannot be had here: it keeps
// the page that is shown and logs page starts and ends with android.util.Log.
package com.analytics.agent;

import android.util.Log;

public class AnalyticsAgent {

    private static final String TAG = "AnalyticsAgent";
    private static String currentPage;

    public static void onPageStart(String page) {
        currentPage = page;
        Log.d(TAG, "onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        if (page != null && page.equals(currentPage)) {
            currentPage = null;
        }
        Log.d(TAG, "onPageEnd " + page);
    }

    public static String getCurrentPage() {
        return currentPage;
    }
}
