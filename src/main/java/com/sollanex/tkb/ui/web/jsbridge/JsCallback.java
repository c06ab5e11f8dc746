package com.sollanex.tkb.ui.web.jsbridge;

/**
 * JS 桥回调: 把结果数据交回调用方
 */
public interface JsCallback {

    void onCallBack(String data);
}
