/*
 * Posts home-info, column and click-record requests through one HttpRequestHelper per instance.
 * getInstance and create both return a new object on every call, so nothing is shared between
 * callers. Click records pass no data type, so only code and msg of their replies are parsed, and
 * they use fixed tags.
 */
package com.sollanex.tkb.presenter.comm;

import android.content.Context;

import com.google.gson.JsonObject;
import com.sollanex.tkb.base.callback.DataLoadCallback;
import com.sollanex.tkb.bean.comm.ColumnInfoBean;
import com.sollanex.tkb.bean.comm.ColumnInfoRespBean;
import com.sollanex.tkb.bean.comm.Gallrey;
import com.sollanex.tkb.bean.comm.HomeInfoRespBean;
import com.sollanex.tkb.bean.comm.Location;
import com.sollanex.tkb.net.request.HttpRequestHelper;
import com.sollanex.tkb.utils.Utils;

/**
 * 首页信息与广告点击的请求
 */
public class CommInfoPresenter {

    private final HttpRequestHelper requestHelper;

    private CommInfoPresenter(Context context, DataLoadCallback callback) {
        requestHelper = new HttpRequestHelper(context, callback);
    }

    /**
     * 每个调用方一个实例, 结果交给 callback
     */
    public static CommInfoPresenter getInstance(Context context, DataLoadCallback callback) {
        return new CommInfoPresenter(context, callback);
    }

    public static CommInfoPresenter create(Context context, DataLoadCallback callback) {
        return getInstance(context, callback);
    }

    /**
     * 请求首页信息(按缓存的定位所在省市), 结果为 HomeInfoRespBean
     *
     * @param type 请求类型
     */
    public void requestHomeInfo(int type, String tag) {
        JsonObject body = new JsonObject();
        body.addProperty("type", type);
        // Province and city are sent only when a cached location exists; without one the body
        // carries just type.
        Location location = Utils.getCacheLocation();
        if (location != null) {
            body.addProperty("province", location.getProvince());
            body.addProperty("city", location.getCity());
        }
        requestHelper.post(HttpRequestHelper.PATH_HOME_INFO, body, HomeInfoRespBean.class, tag);
    }

    public void request(int type, String tag) {
        requestHomeInfo(type, tag);
    }

    /**
     * 记录广告点击
     */
    public void recordAdClick(Gallrey gallrey) {
        JsonObject body = new JsonObject();
        // gallrey is read without a check, so it must not be null.
        body.addProperty("id", gallrey.getId());
        body.addProperty("link", gallrey.getLink());
        // The reply still reaches the callback under tag REQUEST_AD_CLICK, with null data.
        requestHelper.post(HttpRequestHelper.PATH_AD_CLICK, body, null, "REQUEST_AD_CLICK");
    }

    /**
     * 栏目的下级栏目, 结果为 ColumnInfoRespBean
     */
    public void requestColumnMoreChild(int columnId, String label, String tag) {
        JsonObject body = new JsonObject();
        body.addProperty("id", columnId);
        // A null label is sent as JSON null.
        body.addProperty("label", label);
        requestHelper.post("comm/columnChild", body, ColumnInfoRespBean.class, tag);
    }

    /**
     * 记录栏目点击
     */
    public void recordColumnClick(ColumnInfoBean columnInfo) {
        JsonObject body = new JsonObject();
        body.addProperty("id", columnInfo.getId());
        // The reply reaches the callback under tag REQUEST_COLUMN_CLICK, with null data.
        requestHelper.post("comm/columnClick", body, null, "REQUEST_COLUMN_CLICK");
    }
}
