/*
 * Builds a device-sign request around the shared-BLE device info and posts it to "dev/sign". The
 * response arrives through the callback given to the constructor, under a fixed tag.
 */
package com.sollanex.tkb.presenter.connect;

import android.content.Context;

import com.sollanex.tkb.base.callback.DataLoadCallback;
import com.sollanex.tkb.bean.busi.ApduSetBean;
import com.sollanex.tkb.bean.card.ApduOrScriptRespBean;
import com.sollanex.tkb.bean.card.DevSignReqBean;
import com.sollanex.tkb.card.apdu.CardScriptExecutor;
import com.sollanex.tkb.net.request.HttpRequestHelper;
import com.sollanex.tkb.utils.enums.DevType;

/**
 * 蓝牙设备连接后, 把设备信息交服务端签名, 服务端返回要在设备上执行的指令或脚本
 */
public class ConnectPresenter {

    public static final String PATH_DEV_SIGN = "dev/sign";

    private final HttpRequestHelper requestHelper;

    public ConnectPresenter(Context context, DataLoadCallback callback) {
        this.requestHelper = new HttpRequestHelper(context, callback);
    }

    /**
     * 设备已连接: 结果为 ApduOrScriptRespBean, 标签 BLUE_DEVINFO_SIGN_APDU_BEHIND
     */
    public void onDevConnected() {
        ApduSetBean apduSetBean = new ApduSetBean();
        // The device info is built for DevType.BLE_SHARED, with no second argument.
        apduSetBean.setDevInfo(CardScriptExecutor.devInfo(DevType.BLE_SHARED, null));
        DevSignReqBean req = new DevSignReqBean();
        req.setApduSetBean(apduSetBean);
        // The fixed tag is how a callback that serves several requests recognises this response.
        requestHelper.post(PATH_DEV_SIGN, req, ApduOrScriptRespBean.class, "BLUE_DEVINFO_SIGN_APDU_BEHIND");
    }
}
