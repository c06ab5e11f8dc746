/*
 * Handles JPush broadcasts by switching on the intent action. Most actions are only logged, but a
 * notification-opened action builds a web page URL from the notification's extra JSON and starts
 * X5WebViewActivity with it. describeExtras turns every bundle entry into text for the first log
 * line and expands the extra JSON key by key. All work in onReceive sits inside one try block, so
 * a JSON parse error or any other exception is logged and the broadcast is dropped without being
 * rethrown.
 */
package com.sollanex.tkb.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.jiongbull.jlog.JLog;
import com.sollanex.tkb.ui.web.X5WebViewActivity;
import com.sollanex.tkb.ui.web.WebUrls;
import com.sollanex.tkb.utils.DateUtil;
import com.sollanex.tkb.utils.Utils;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * describe: 极光推送Receiver
 */

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // describeExtras runs before the action check, so every broadcast is logged with its
            // whole bundle.
            JLog.e("PushReceiver", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + describeExtras(bundle));

            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                JLog.e("PushReceiver", "[MyReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                JLog.e("PushReceiver", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
                String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
                JLog.e("PushReceiver", "[MyReceiver] 接收到推送下来的自定义消息:message " + message);
                JLog.e("PushReceiver", "[MyReceiver] 接收到推送下来的自定义消息:extras " + extras);
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                JLog.e("PushReceiver", "[MyReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                JLog.e("PushReceiver", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                JLog.e("PushReceiver", "[MyReceiver] 用户点击打开了通知");
                // 打开自定义的Activity
                Intent noticeIntent = new Intent(context, X5WebViewActivity.class);
                // These defaults apply when the extra string is empty or lacks a key: the
                // push-detail page from WebUrls, the current time, a fixed error text and a fixed
                // title.
                String url = WebUrls.getUrlInfo(WebUrls.PUSH_DETAIL);
                String date = DateUtil.getNow(DateUtil.FORMAT_LONG_CN_H_M);
                String msg = "出现异常,数据错误";

                String title = "新消息提醒";
                if (!TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    // A malformed extra string throws JSONException here; the outer catch logs it
                    // and no activity is started.
                    JSONObject extras = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    JLog.e(Utils.gson.toJson(bundle.getString(JPushInterface.EXTRA_EXTRA)));

                    if (extras.has("date")) {
                        date = extras.getString("date");
                    }
                    if (extras.has("message")) {
                        msg = extras.getString("message");
                    }
                    if (extras.has("title")) {
                        title = extras.getString("title");
                    }
                    if (extras.has("url")){
                        url = extras.getString("url");
                    }
                    // The url key is read first, so when needLogin is the string "0" the JSON url,
                    // or the default if that key is absent, is passed through WebUrls.getUrlInfo;
                    // any other needLogin value leaves url unchanged.
                    if (extras.has("needLogin")){
                        if ("0".equals(extras.getString("needLogin"))){
                            url = WebUrls.getUrlInfo(url);
                        }
                    }


                }
                // The three values are URI-encoded and appended with '&' straight onto url; for
                // example, a title of "A B" adds "&title=A%20B".
                String tempUrl = url + "&date=" + Uri.encode(date) + "&msg=" + Uri.encode(msg) + "&title=" + Uri.encode(title);
                // The new intent carries the whole push bundle as well as the built URL extra.
                noticeIntent.putExtras(bundle);
                noticeIntent.putExtra("URL", tempUrl);
                // NEW_TASK is needed because a receiver's Context is not an Activity; CLEAR_TOP
                // closes any activities above an X5WebViewActivity that is already in the task.
                noticeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(noticeIntent);

            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                JLog.e("PushReceiver", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
            } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                JLog.e("PushReceiver", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                JLog.e("PushReceiver", "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            JLog.e("PushReceiver", "[MyReceiver] onReceive error: " + e.toString());
        }

    }

    /**
     * Describes a bundle as lines of key and value: the notification id is read as an int, the
     * connection flag as a boolean, the extra JSON as one line per inner key, and every other key
     * as a string.
     */
    private static String describeExtras(Bundle bundle) {
        StringBuilder s = new StringBuilder();
        Set<String> sets = bundle.keySet();
        for (String key : sets) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                s.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                s.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    JLog.e("PushReceiver", "This message has no Extra data");
                    continue;
                }
                // A parse failure is caught here, so the remaining keys are still described and
                // onReceive carries on.
                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        // For example, an extra of {"a":"1","b":"2"} adds two lines ending in "[a
                        // - 1]" and "[b - 2]", each prefixed with the extra key, in json.keys()
                        // order.
                        s.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    JLog.e("PushReceiver", "Get message extra JSON error!");
                }

            } else {
                s.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return s.toString();
    }
}
