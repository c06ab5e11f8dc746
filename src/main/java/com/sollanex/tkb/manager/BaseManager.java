/*
 * Base for managers that send server requests on behalf of an Activity. The Activity is kept for
 * building NioRequest objects. Shared calls submit or cancel a trade and flag a card as unread in
 * the per-user push store.
 */
package com.sollanex.tkb.manager;

import android.app.Activity;
import android.content.Intent;

import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.exception.NetworkException;
import com.sollanex.tkb.helper.nio.NioRequest;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.PushInfoStore;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseManager {
    Activity activity;

    public BaseManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Reads the JSON map stored under the current uid, sets cardNo to "unread", writes the map
     * back and broadcasts PUSH_CHANGE. Nothing happens when the uid is null or empty. A stored
     * value that is not valid JSON is only logged, and then neither the store nor the broadcast is
     * touched.
     */
    public void markUnread(String cardNo) {
        String userName = new UserPreference(AppUtils.appContext).getUid();
        if (userName != null && userName.length() > 0) {
            try {
                String uidcardnos = PushInfoStore.getInstance(AppUtils.appContext).get(userName);
                JSONObject uidcardjson = new JSONObject(uidcardnos);
                uidcardjson.put(cardNo, "unread");
                PushInfoStore.getInstance(AppUtils.appContext).put(userName, uidcardjson.toString());

                Intent intent = new Intent("PUSH_CHANGE");
                AppUtils.appContext.sendBroadcast(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends request 1004. The reply is not read, so only an exception from sendDefault signals
     * failure; cancelTrade below works the same way with request 1003.
     */
    public  void submitTrade(String seqNo, int amount, int goodsId, int busiCode) throws NetworkException {
        NioRequest get = new NioRequest(activity, 1004);
        get.putBody("SEQ_NO", seqNo);
        get.putBody("txmamt", amount);
        get.putBody("GOODS_ID", goodsId);
        get.putBody("BUSI_CODE", busiCode);
        get.sendDefault();
    }

    public  void cancelTrade(String seqNo) throws NetworkException {
        NioRequest get = new NioRequest(activity, 1003);
        get.putBody("SEQ_NO", seqNo);
        get.sendDefault();
    }



}
