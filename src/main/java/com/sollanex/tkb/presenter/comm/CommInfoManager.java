/*
 * Posts a common-info request with optional province and city to comm/commonInfo through its own
 * HttpRequestHelper. Instances come only from create, each tied to the callback it was given.
 */
package com.sollanex.tkb.presenter.comm;

import android.content.Context;

import com.google.gson.JsonObject;
import com.sollanex.tkb.base.callback.DataLoadCallback;
import com.sollanex.tkb.bean.comm.CommInfoRespBean;
import com.sollanex.tkb.net.request.HttpRequestHelper;

/**
 * 公共信息(版本, 天气, 签到, 未完成订单等)的请求
 */
public class CommInfoManager {

    private final HttpRequestHelper requestHelper;

    private CommInfoManager(Context context, DataLoadCallback callback) {
        requestHelper = new HttpRequestHelper(context, callback);
    }

    public static CommInfoManager create(Context context, DataLoadCallback callback) {
        return new CommInfoManager(context, callback);
    }

    /**
     * 请求公共信息, 省市可为 null; 结果为 CommInfoRespBean
     */
    public void requestCommonInfo(String province, String city, String tag) {
        JsonObject body = new JsonObject();
        // A null province or city is added as JSON null, not left out.
        body.addProperty("province", province);
        body.addProperty("city", city);
        requestHelper.post(HttpRequestHelper.PATH_COMMON_INFO, body, CommInfoRespBean.class, tag);
    }
}
