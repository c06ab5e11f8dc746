/*
 * Sends a scanned QR string to the server for parsing. The result reaches the caller's callback
 * under a fixed tag.
 */
package com.sollanex.tkb.presenter.scan;

import android.content.Context;

import com.sollanex.tkb.base.callback.DataLoadCallback;
import com.sollanex.tkb.bean.luac.ScanCodeReqBean;
import com.sollanex.tkb.bean.luac.ScanCodeResBean;
import com.sollanex.tkb.net.request.HttpRequestHelper;

/**
 * 扫码结果解析: 本地不能识别的二维码交服务端解析
 */
public class QrScanPresenter {

    private final HttpRequestHelper requestHelper;

    /**
     * The constructor is private, so instances come only from getInstance.
     */
    private QrScanPresenter(Context context, DataLoadCallback callback) {
        requestHelper = new HttpRequestHelper(context, callback);
    }

    /**
     * Despite the name, this returns a new presenter on every call, each with its own helper and
     * callback.
     */
    public static QrScanPresenter getInstance(Context context, DataLoadCallback callback) {
        return new QrScanPresenter(context, callback);
    }

    /**
     * 结果为 ScanCodeResBean, 标签 REQUEST_SCAN_CODE_RESULT
     */
    public void requestScanCode(String qrCode) {
        ScanCodeReqBean req = new ScanCodeReqBean();
        // The raw scanned text travels in the request's gzhQR field.
        req.setGzhQR(qrCode);
        requestHelper.post(HttpRequestHelper.PATH_SCAN_CODE, req, ScanCodeResBean.class, "REQUEST_SCAN_CODE_RESULT");
    }
}
