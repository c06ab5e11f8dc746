/*
 * A web view that carries a two-way message bridge between page scripts and native handlers. After
 * each app page finishes loading, BridgeWebViewClient calls injectBridge, which defines
 * window.WebViewJavascriptBridge in the page. Page calls go through the AndroidBridge object into
 * BridgeInterface, are posted to the view's thread, and are dispatched to a handler from
 * registerHandler. Native calls run page script through loadUrl, and page replies return through
 * BridgeInterface.response. Each direction keeps its own callback table keyed by generated ids.
 */
package com.sollanex.tkb.ui.web.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.sollanex.tkb.ui.TkbApplication;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 带 JS 桥的 WebView: 本应用的页面加载完成后注入 window.WebViewJavascriptBridge,
 * 页面用 callHandler 调用 registerHandler 注册的本地处理者, 本地用 callHandler 调用页面注册的处理者
 */
public class BridgeWebView extends WebView {

    private static final String JS_OBJECT = "AndroidBridge";

    /**
     * The early return keeps a second injection from replacing the bridge and its pending
     * callbacks. str turns undefined or null into an empty string and JSON-encodes non-strings, so
     * native code always receives a string. A page callback gets an id such as cb_1; no callback
     * means an empty id.
     */
    private static final String BRIDGE_JS = "javascript:(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var callbacks={},handlers={},uid=0;"
            + "function str(d){return (d===undefined||d===null)?'':(typeof d==='string'?d:JSON.stringify(d));}"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:function(name,data,callback){var id='';"
            + "if(callback){id='cb_'+(++uid);callbacks[id]=callback;}"
            + JS_OBJECT + ".send(name,str(data),id);},"
            + "registerHandler:function(name,handler){handlers[name]=handler;},"
            + "_handleResponse:function(id,data){var cb=callbacks[id];if(cb){delete callbacks[id];cb(data);}},"
            + "_handleMessageFromNative:function(name,data,id){var h=handlers[name];"
            + "if(h){h(data,function(resp){if(id){" + JS_OBJECT + ".response(id,str(resp));}});}}"
            + "};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));"
            + "})();";

    /**
     * Native handlers by name; a later registration under the same name replaces the earlier one.
     */
    private final Map<String, JsBridgeHandler> handlers = new HashMap<>();
    /**
     * Native callbacks waiting for a page reply, keyed by native_cb_N ids; response removes each
     * entry when its reply arrives.
     */
    private final Map<String, JsCallback> callbacks = new HashMap<>();
    /**
     * Counter for native callback ids; pre-incremented, so the first id is native_cb_1.
     */
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // The page sees this object as AndroidBridge, the name the injected script calls send and
        // response on.
        addJavascriptInterface(new BridgeInterface(), JS_OBJECT);
    }

    /**
     * 注册本地处理者, 同名的替换
     */
    public void registerHandler(String handlerName, JsBridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /**
     * 调用页面注册的处理者, 页面的应答交给 callback
     */
    public void callHandler(String handlerName, String data, JsCallback callback) {
        // An empty id tells the page script that no reply is expected.
        String callbackId = "";
        if (callback != null) {
            callbackId = "native_cb_" + (++uniqueId);
            callbacks.put(callbackId, callback);
        }
        // JSONObject.quote turns each value into a quoted, escaped JS string literal. The leading
        // && guard makes the call do nothing if the bridge is not injected yet; any callback stays
        // registered.
        loadUrl("javascript:window.WebViewJavascriptBridge&&WebViewJavascriptBridge._handleMessageFromNative("
                + JSONObject.quote(handlerName) + "," + JSONObject.quote(data == null ? "" : data) + ","
                + JSONObject.quote(callbackId) + ");");
    }

    /**
     * 注入桥脚本, 页面加载完成时由 BridgeWebViewClient 调用
     */
    void injectBridge() {
        loadUrl(BRIDGE_JS);
    }

    /**
     * 页面是否在本应用的服务器(h5Host、nginxHost、httpHost)上; 只有这些页面可用 JS 桥与定位
     */
    public static boolean isAppPage(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        for (String appHost : new String[]{TkbApplication.h5Host, TkbApplication.nginxHost, TkbApplication.httpHost}) {
            if (host != null && appHost != null && host.equalsIgnoreCase(Uri.parse("http://" + appHost).getHost())) {
                return true;
            }
        }
        return false;
    }

    private void dispatch(final String handlerName, final String data, final String callbackId) {
        final JsBridgeHandler handler = handlers.get(handlerName);
        // The current page is checked again at call time, so a message is dropped if the view has
        // moved to a page outside the app hosts.
        if (handler == null || !isAppPage(getUrl())) {
            return;
        }
        handler.handler(data, new JsCallback() {
            @Override
            public void onCallBack(String response) {
                // A reply goes back only when the page passed a callback id. A null response is
                // sent as an empty string.
                if (callbackId != null && callbackId.length() > 0) {
                    loadUrl("javascript:WebViewJavascriptBridge._handleResponse("
                            + JSONObject.quote(callbackId) + "," + JSONObject.quote(response == null ? "" : response) + ");");
                }
            }
        });
    }

    /**
     * 页面可调用的对象; 其方法在 JS 线程上被调用, 转到主线程处理
     */
    private class BridgeInterface {

        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            // The bridge methods are not called on the view's thread. post moves the work there,
            // so handlers can touch the view and the maps are handled on that thread.
            post(new Runnable() {
                @Override
                public void run() {
                    dispatch(handlerName, data, callbackId);
                }
            });
        }

        @JavascriptInterface
        public void response(final String callbackId, final String data) {
            post(new Runnable() {
                @Override
                public void run() {
                    // remove makes each callback fire once; a repeated or unknown id is ignored.
                    JsCallback callback = callbacks.remove(callbackId);
                    if (callback != null) {
                        callback.onCallBack(data);
                    }
                }
            });
        }
    }
}
