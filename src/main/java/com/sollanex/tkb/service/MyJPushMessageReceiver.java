/*
 * Receives JPush tag, tag-check and alias operation results and forwards each one to the shared
 * JPushResultHandler instance before calling the superclass version, so the handler always sees
 * the result first.
 */
package com.sollanex.tkb.service;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.sollanex.tkb.common.push.JPushResultHandler;

/**
 * describe: 极光推送
 */

public class MyJPushMessageReceiver extends JPushMessageReceiver {

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // The same Context and message object are passed on unchanged; an exception thrown by the
        // handler would skip the super call.
        JPushResultHandler.getInstance().onTagOperatorResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        JPushResultHandler.getInstance().onCheckTagOperatorResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        JPushResultHandler.getInstance().onAliasOperatorResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }
}
