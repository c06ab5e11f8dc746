/*
 * Tracks JPush alias set and delete requests by sequence number. handle records each request in
 * pending under its sequence and starts the matching SDK call with that same sequence.
 * onAliasOperatorResult later looks up the result's sequence, drops the entry and logs success or
 * failure. Tag and check-tag results are only logged.
 */
package com.sollanex.tkb.common.push;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

/**
 * 极光推送别名操作: 按序号发出设置(2)或删除(3)别名的请求, 结果由 MyJPushMessageReceiver 交回
 */
public class JPushResultHandler {

    private static final String TAG = "JPushResultHandler";

    /**
     * 操作类型
     */
    public static final int ACTION_SET = 2;
    public static final int ACTION_DELETE = 3;

    /**
     * 下一个请求的序号
     */
    public static int sequence = 1;

    private static JPushResultHandler instance;

    /**
     * Requests awaiting an alias result, keyed by the sequence passed to the SDK; an entry leaves
     * when its result arrives or when its type is neither set nor delete.
     */
    private final SparseArray<MessageRequest> pending = new SparseArray<>();

    public static synchronized JPushResultHandler getInstance() {
        if (instance == null) {
            instance = new JPushResultHandler();
        }
        return instance;
    }

    /**
     * 请求: type 为操作类型, enabled 为别名操作, message 为别名
     */
    public static class MessageRequest {
        public int type;
        public boolean enabled;
        public String message;
    }

    public void handle(Context context, int sequence, MessageRequest request) {
        // Null or disabled requests send nothing and are not recorded.
        if (request == null || !request.enabled) {
            return;
        }
        // Recorded before the SDK call so the result can find it; reusing a sequence replaces the
        // earlier request.
        pending.put(sequence, request);
        switch (request.type) {
            case ACTION_SET:
                JPushInterface.setAlias(context, sequence, request.message);
                break;
            case ACTION_DELETE:
                JPushInterface.deleteAlias(context, sequence);
                break;
            default:
                // Any other type sends nothing, so its entry is taken back out.
                pending.remove(sequence);
                break;
        }
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
        // With no matching entry, request is null and the success log shows an empty type.
        MessageRequest request = pending.get(message.getSequence());
        pending.remove(message.getSequence());
        // Only error code 0 counts as success; otherwise just the code is logged.
        if (message.getErrorCode() == 0) {
            Log.i(TAG, "alias operation " + (request == null ? "" : request.type) + " succeeded: " + message.getAlias());
        } else {
            Log.e(TAG, "alias operation failed, errorCode=" + message.getErrorCode());
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
        Log.i(TAG, "tag operation result: " + message);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
        Log.i(TAG, "check tag result: " + message);
    }
}
