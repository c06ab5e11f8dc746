// Stand-in for the Umeng analytics SDK, which cannot be had here: it keeps the session and page
// state the app reports and logs it with android.util.Log instead of sending it anywhere.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    /** 统计场景类型 */
    public enum EScenarioType {
        E_UM_NORMAL,
        E_UM_GAME
    }

    private static boolean debugMode = false;
    private static boolean activityDurationTrack = true;
    private static long sessionContinueMillis = 30 * 1000L;
    private static EScenarioType scenarioType = EScenarioType.E_UM_NORMAL;
    private static String currentPage;
    private static Context resumedContext;
    private static long lastPauseTime;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void openActivityDurationTrack(boolean open) {
        activityDurationTrack = open;
    }

    public static void setSessionContinueMillis(long millis) {
        sessionContinueMillis = millis;
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        scenarioType = type;
    }

    /** There is no server here, so no online configuration is fetched. */
    public static void updateOnlineConfig(Context context) {
        log("updateOnlineConfig: no online configuration is available");
    }

    public static void onPageStart(String page) {
        currentPage = page;
        log("onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        if (page != null && page.equals(currentPage)) {
            currentPage = null;
        }
        log("onPageEnd " + page);
    }

    public static void onResume(Context context) {
        // A resume within the continue interval after the last pause keeps the same session.
        boolean newSession = lastPauseTime == 0
                || System.currentTimeMillis() - lastPauseTime > sessionContinueMillis;
        resumedContext = context;
        log("onResume " + name(context) + (newSession ? " (new session)" : ""));
    }

    public static void onPause(Context context) {
        if (resumedContext == context) {
            resumedContext = null;
        }
        lastPauseTime = System.currentTimeMillis();
        log("onPause " + name(context));
    }

    /** Called before the process is killed: ends the session. */
    public static void onKillProcess(Context context) {
        resumedContext = null;
        currentPage = null;
        lastPauseTime = 0;
        log("onKillProcess");
    }

    public static String getCurrentPage() {
        return currentPage;
    }

    public static boolean isActivityDurationTrack() {
        return activityDurationTrack;
    }

    public static EScenarioType getScenarioType() {
        return scenarioType;
    }

    private static String name(Context context) {
        return context == null ? "null" : context.getClass().getSimpleName();
    }

    private static void log(String msg) {
        if (debugMode) {
            Log.d(TAG, msg);
        }
    }
}
