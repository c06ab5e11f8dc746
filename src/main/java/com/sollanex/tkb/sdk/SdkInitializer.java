/*
 * Keeps a single lazily created instance. init configures the MobclickAgent analytics SDK for the
 * normal scenario and turns off its automatic activity-duration tracking.
 */
package com.sollanex.tkb.sdk;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 第三方统计 SDK 的进程级初始化: 普通统计场景, 页面时长由各页面自行统计
 */
public class SdkInitializer {

    private static SdkInitializer instance;

    /**
     * The method is synchronized, so two threads racing on the first call still create only one
     * instance.
     */
    public static synchronized SdkInitializer getInstance() {
        if (instance == null) {
            instance = new SdkInitializer();
        }
        return instance;
    }

    public void init(Context context) {
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.openActivityDurationTrack(false);
    }
}
