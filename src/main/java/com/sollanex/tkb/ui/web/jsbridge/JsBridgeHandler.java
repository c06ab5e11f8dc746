package com.sollanex.tkb.ui.web.jsbridge;

/**
 * 页面通过 WebViewJavascriptBridge.callHandler(name, data, callback) 调用的本地处理者
 */
public interface JsBridgeHandler {

    void handler(String data, JsCallback callback);
}
