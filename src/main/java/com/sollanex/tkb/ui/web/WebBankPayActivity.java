/*
 * Shows a web page in a WebView, using the start URL and a bank id from the launching intent, and
 * returns a result when the page's JavaScript calls back. initView reads the extras, hides the app
 * bar for the YIPAY bank id and clears the WebView's state. initData then installs the clients and
 * loads the URL, and initWebViewSettings configures the view and adds the "injs" bridge. otherUrl
 * starts as the intent URL, and the client overwrites it with the current URL on every page start
 * and finish. A call to IntentGJKFragment leads to finishResult, which reports the result and ends
 * the activity.
 */
package com.sollanex.tkb.ui.web;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.OnClick;

import com.sollanex.tkb.R;
import com.sollanex.tkb.bus.RxBus;
import com.sollanex.tkb.bean.busi.DevInfo;
import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.ui.activity.base.BaseActivity;
import com.sollanex.tkb.utils.enums.PluginType;

public class WebBankPayActivity extends BaseActivity {
    private WebView web_view;
    private String otherUrl;
    /**
     * Read from the "bankId" extra. finishResult compares it with the YIPAY id again to decide how
     * the result is sent back.
     */
    private int bankId;
    @Override
    public int getLayoutID() {
        return R.layout.activity_webportals;
    }

    @Override
    public void initView (Bundle savedInstanceState) {
        Intent intent = getIntent();
        web_view = findViewById(R.id.web_view);
        AppBarLayout appBar = findViewById(R.id.wv_appBarLayout);
        // If the extra is missing, the value is 0.
        bankId = intent.getIntExtra("bankId",0);
        // finish() only asks for the activity to close, so the rest of initView still runs after
        // it.
        if(bankId == PluginType.YIPAY.getBankId()){
            appBar.setVisibility(View.GONE);
        }else{
            this.finish();
        }
        String fRouter = intent.getStringExtra("INTENTURL");

        // Drops the cache, the back history and the form entries left by earlier pages before the
        // first load.
        web_view.clearCache(true);
        web_view.clearHistory();
        web_view.clearFormData();
        web_view.requestFocusFromTouch();
        // This must be set before initData, because initData loads otherUrl.
        this.otherUrl = fRouter;
        initData();
        initWebViewSettings();
    }

    @OnClick({R.id.wv_left_image})
    public void toolbarOnClick(View view) {
        switch (view.getId()) {
            case R.id.wv_left_image:
                returnPage();
                break;
        }
    }

    private void initData() {
        //设置WebViewClient
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every page start shows the loading dialog, and the matching onPageFinished
                // dismisses it.
                otherUrl = view.getUrl();
                showLoading(getStringByRes(R.string.dialog_msg_h5_loading));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                otherUrl = view.getUrl();
                dismissLoadingDialog();
            }

            //证书错误时按默认处理取消加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        });

        web_view.setWebChromeClient(new WebChromeClient());
        //加载
        web_view.loadUrl(otherUrl);
    }

    //初始化
    private void initWebViewSettings() {
        WebSettings webSetting = web_view.getSettings();
        webSetting.setBuiltInZoomControls(true);
        webSetting.setSupportZoom(true);
        webSetting.setDisplayZoomControls(false);

        webSetting.setUseWideViewPort(true);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //清除cookie
        CookieSyncManager.createInstance(this);
        // Removes every stored WebView cookie, so the page starts with no saved session.
        // createInstance is needed on older platform versions before CookieManager is used.
        CookieManager.getInstance().removeAllCookie();

        webSetting.setJavaScriptEnabled(true);
        //注入js
        web_view.addJavascriptInterface(new JsBridge(), "injs");
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            web_view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            web_view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        //自动播放媒体
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets media start playing without a user tap.
            web_view.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This overrides the mode set above, and it is the value that takes effect.
            web_view.getSettings().setMixedContentMode(2);
        }
        //          启用数据库
        webSetting.setDatabaseEnabled(true);

        //缓存
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        // Turns on remote debugging of the WebView only for debuggable builds on API 19 or later,
        // where the method exists.
        if (Build.VERSION.SDK_INT >= 19
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    @Override
    public void devConnect(BtDevice btDevice) {

    }

    @Override
    public void devDisConnect(BtDevice btDevice) {

    }

    @Override
    public void findQRDevInfo(DevInfo devInfo) {

    }

    @Override
    public void findBTDevInfo(BtDevice btDevice) {

    }


    /**
     * Its methods are called from the page's JavaScript on a WebView thread, not on the UI thread.
     */
    public class JsBridge {
        @JavascriptInterface
        public void IntentGJKFragment(String result) {
            finishResult(result);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean controller = false;
        // Returning true consumes the back key, so the default back handling never runs. All other
        // keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnPage();
            controller = true;
        } else {
            controller = super.onKeyDown(keyCode, event);
        }
        return controller;
    }

    private void returnPage(){

    }

    private void finishResult(String result) {
        // For YIPAY, the string from the page goes out on RxBus under the event name and no
        // activity result is set. Any other bank gets result code 1007 with no data.
        if(bankId == PluginType.YIPAY.getBankId()){
            RxBus.getInstance().post("RXBUS_PAY_METHED_CALLBACK_YI_PAY",result);
        }else{
            setResult(1007);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog so that one opened by onPageStarted does not outlive the
        // activity.
        dismissLoadingDialog();
    }
}
