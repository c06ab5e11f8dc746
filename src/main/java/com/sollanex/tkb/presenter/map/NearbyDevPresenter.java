/*
 * Sends the given coordinates to "map/nearbyDev". The caller's callback receives the result under
 * a fixed tag.
 */
package com.sollanex.tkb.presenter.map;

import android.content.Context;

import com.google.gson.JsonObject;
import com.sollanex.tkb.base.callback.DataLoadCallback;
import com.sollanex.tkb.bean.map.MapRespBean;
import com.sollanex.tkb.net.request.HttpRequestHelper;

/**
 * 查询位置周边的共享蓝牙设备, 结果为 MapRespBean, 标签 REQUEST_KT_NEARBY_DEV
 */
public class NearbyDevPresenter {

    public static final String PATH_NEARBY_DEV = "map/nearbyDev";

    private final HttpRequestHelper requestHelper;

    public NearbyDevPresenter(Context context, DataLoadCallback callback) {
        this.requestHelper = new HttpRequestHelper(context, callback);
    }

    public void requestNearbyDev(double latitude, double longitude) {
        // The body is built by hand, so latitude and longitude go out as two JSON number members
        // under exactly these names.
        JsonObject req = new JsonObject();
        req.addProperty("latitude", latitude);
        req.addProperty("longitude", longitude);
        requestHelper.post(PATH_NEARBY_DEV, req, MapRespBean.class, "REQUEST_KT_NEARBY_DEV");
    }
}
