/*
 * Shows one web page for the app: initView loads the URL passed in the "URL" extra, then installs
 * a chrome client for file uploads, a page client that updates the toolbar and sends device data,
 * and a JavaScript bridge named injs. Page events call webViewTitle and setTitleInfo, which use
 * the current URL to pick the title and the right-hand toolbar button. The text or drawable tag
 * that button gets later decides what toolbarOnClick does. The back key and the left toolbar image
 * both go through returnPage, which uses the URL to choose between a history jump, the page's own
 * JavaScript back handler or finishing. Location fields are filled from the last known fix and
 * from updates, and are sent to pages with the device data.
 */
package com.sollanex.tkb.ui.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.demo.ShareSDKUtils;

import com.amap.api.location.AMapLocation;
import com.jiongbull.jlog.JLog;
import com.sollanex.tkb.R;
import com.sollanex.tkb.base.MyApplication;
import com.sollanex.tkb.bean.busi.DevInfo;
import com.sollanex.tkb.bean.user.UserInfo;
import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.ui.activity.base.BaseActivity;
import com.sollanex.tkb.ui.activity.news.NewsSetActivity;
import com.sollanex.tkb.view.ImgReboundAnimationView;
import com.sollanex.tkb.utils.MacAddressUtil;
import com.sollanex.tkb.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import junit.framework.Assert;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class WebBaseActivity extends BaseActivity {

    /**
     * These fields are filled by the view binder when the layout is bound and set back to null by
     * its unbind, so they are only usable in between.
     */
    @BindView(R.id.wv_toolbar)
    Toolbar wvToolbar;
    @BindView(R.id.wv_left_image)
    ImageView wvToolbarLeftImage;

    @BindView(R.id.wv_center_text)
    TextView wvToolbarCenterText;
    @BindView(R.id.wv_right_text)
    TextView wvToolbarRightText;
    @BindView(R.id.wv_right_image)
    ImageView wvToolbarRightImage;
    @BindView(R.id.web_view)
    WebView webView;
    @BindView(R.id.failure_page)
    View failurePage;
    @BindView(R.id.image_default)
    ImageView imageDefault;
    @BindView(R.id.failure_text)
    TextView failureText;
    @BindView(R.id.imgreboundanimationview)
    ImgReboundAnimationView imgReboundAnimationView;


    /**
     * Pending callback from the single-Uri openFileChooser path; onActivityResult answers it under
     * FILECHOOSER_RESULTCODE and then clears it.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * The two request codes let onActivityResult tell which chooser path a result belongs to, and
     * so which pending callback to answer.
     */
    private final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 10001;
    private final static int FILECHOOSER_RESULTCODE = 10000;
    /**
     * Pending callback from onShowFileChooser. Only one is held at a time; an older one is
     * answered with null before it is replaced.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    private String mCameraPhotoPath;
    private UserInfo userInfo;
    /**
     * The last URL read in setTitleInfo. It persists between calls, so if webView is null the
     * previous URL still decides the toolbar buttons.
     */
    private String otherUrl;
    /**
     * Coordinates sent to pages by setDevideType; both stay 0.0 until getLocation or
     * locationChangeSuccess supplies a fix.
     */
    private double myLatitude;
    private double myLongitude;

    @Override
    public int getLayoutID() {
        return R.layout.activity_webportals;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // userInfo must be read before initData, because initData hands it to BaseWebViewClient.
        // The clients, bridge and settings are attached right after loadUrl within this same call.
        String url = getIntent().getStringExtra("URL");
        webView.loadUrl(url);
        userInfo = Utils.getUserInfo();
        initData();
        getLocation();
        webViewSetting();
    }


    @SuppressLint({"AddJavascriptInterface", "ObsoleteSdkInt"})
    private void webViewSetting() {
        // Makes JsBridge visible to page scripts as window.injs, so pages can call its finish and
        // showImgAnimation methods.
        webView.addJavascriptInterface(new JsBridge(this, webView), "injs");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 设置支持Javascript
        webSettings.setAllowFileAccess(true); // 设置允许访问文件数据
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setDisplayZoomControls(false); //是否显示缩放按钮
        webSettings.setBuiltInZoomControls(true); // 设置支持缩放
        webSettings.setSupportZoom(true);

        // On API 21 and up, HTTP content is also refused on HTTPS pages. API 19 and 20 get a
        // hardware layer only, API 11 to 18 use a software layer, and older levels keep the
        // default.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= 19) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < 19) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }


        //缓存设置
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // The app cache sits in the app's private files directory under /webcache.
        webSettings.setAppCachePath(getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME);
        webSettings.setDomStorageEnabled(true);
        initLoadsImg();

        // Remote debugging of page content is turned on only for debuggable builds on API 19 or
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // 调试H5
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    private static final String APP_CACAHE_DIRNAME = "/webcache";

    /**
     * Builds the JSON passed to the page's getDevideType function once an app page finishes
     * loading. devideType is nfc when mAdapter is non-null and bluetooth otherwise. UUID is new on
     * every call, and the rest carries device identifiers, app version, model and release, the
     * debug flag and the last coordinates. If a JSONException occurs, the object keeps only the
     * keys added before it.
     */
    private JSONObject setDevideType() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (mAdapter != null) {
                jsonObject.put("devideType", "nfc");
            } else {
                jsonObject.put("devideType", "bluetooth");
            }

            jsonObject.put("UUID", UUID.randomUUID().toString());
            jsonObject.put("MAC_NO", MacAddressUtil.getDeviceMacAddress(WebBaseActivity.this));
            jsonObject.put("IMEI", Utils.getImei(WebBaseActivity.this));
            jsonObject.put("VERSINNAME", Utils.getVersinName(WebBaseActivity.this));
            jsonObject.put("VERSIONCODE", Utils.getVersionCode(WebBaseActivity.this));

            jsonObject.put("PHONE_MODEL", android.os.Build.MODEL);
            jsonObject.put("DEV_VER", android.os.Build.MODEL + "-" + android.os.Build.VERSION.RELEASE);
            jsonObject.put("SDK_VER", "" + Utils.getSDK());

            jsonObject.put("ISDEBUG", MyApplication.instance.isTest());
            // 定位信息
            jsonObject.put("Mylatitude", myLatitude);
            jsonObject.put("Mylongitude", myLongitude);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Matches on host only, ignoring letter case: a URL whose host differs from WebUrlConfig.URL's
     * host only in case matches, but a subdomain does not. An empty URL or one with no host gives
     * false.
     */
    private boolean isAppUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(WebUrlConfig.URL).getHost());
    }

    private class JsBridge extends JsBridgeBase {

        private Activity activity;

        JsBridge(Activity context, WebView mWebView) {
            super(context, mWebView);
            this.activity = context;
        }

        @JavascriptInterface
        public void finish() {
            activity.finish();
        }

        @JavascriptInterface
        public void showImgAnimation(String param) { //参数 isShow 是否显示 url 要请求的url信息
            try {
                boolean isShow = false;
                String appendUrl = null;
                JSONObject jsonObject = new JSONObject(param);
                if (jsonObject.has("isShow")) {
                    isShow = jsonObject.getBoolean("isShow");
                }
                if (jsonObject.has("url")) {
                    appendUrl = jsonObject.getString("url");
                }
                final boolean finalIsShow = isShow;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (finalIsShow) {
                            imgReboundAnimationView.setVisibility(View.VISIBLE);
                        } else {
                            imgReboundAnimationView.setVisibility(View.GONE);
                        }
                    }
                });
                // The click listener is replaced on every call, so the url from the most recent
                // call is the one used.
                final String finalUrl = appendUrl; //要拼接的url
                imgReboundAnimationView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no url the click does nothing and the view stays visible. Otherwise
                        // it loads WebUrlConfig.URL plus the relative url and hides the view.
                        if (!TextUtils.isEmpty(finalUrl) && webView != null) {
                            WebUrlConfig.webviewThreadLoadUrl(WebBaseActivity.this, webView,
                                    WebUrlConfig.getUrlInfo(WebUrlConfig.URL + finalUrl));
                            imgReboundAnimationView.setVisibility(View.GONE);
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Below API 19, images are held back until onPageFinished switches automatic loading on, so
     * text renders first; from API 19 they load right away.
     */
    public void initLoadsImg() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
    }


    /**
     * 获取定位
     **/
    private void getLocation() {
        // Reads only the cached last fix, once at startup. With a null helper or no fix the
        // coordinates stay 0.0, and later fixes arrive through locationChangeSuccess.
        if (locationHelper != null) {
            AMapLocation aMapLocation = locationHelper.getLastLocation();
            if (aMapLocation != null) {
                myLatitude = aMapLocation.getLatitude();
                myLongitude = aMapLocation.getLongitude();
            }
        }
    }


    private void initData() {
        webView.setWebChromeClient(new WebChromeHandler(this) {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // If the page opens a new chooser while one is still pending, the earlier request
                // is completed as cancelled before its reference is overwritten.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                    mFilePathCallback = null;
                }
                mFilePathCallback = filePathCallback;

                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
                } catch (ActivityNotFoundException e) {
                    // Returning false with the callback cleared tells WebView that no chooser was
                    // shown, for example when no app can handle the intent.
                    mFilePathCallback = null;
                    return false;
                }
                return true;
            }

            // The one- and two-argument forms fill in defaults and delegate to the three-argument
            // form, which ignores acceptType and capture and always offers every file type.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                openFileChooser(valueCallback, "*/*");
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                openFileChooser(valueCallback, acceptType, null);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                mUploadMessage = valueCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");    //Intent.setType设置要过滤的文件类型
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }
        });


        BaseWebViewClient webViewClient = new BaseWebViewClient(this, webView, userInfo) {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Turns back on the image loading that initLoadsImg switches off below API 19.
                view.getSettings().setLoadsImagesAutomatically(true);
                //设置设备类型  UUID
                if (isAppUrl(url)) {
                    WebUrlConfig.webviewThreadLoadUrl(WebBaseActivity.this, view, "javascript:getDevideType(" + setDevideType() + ")");
                }
                webViewTitle(view, url);
                // Closes the loading dialog that onPageStarted opened.
                dismissLoadingDialog();
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Item detail pages hide the app toolbar; they are matched by the shop detail URL,
                // jump_itemDetail.html, or WebUrlConfig.URL followed by item. Every other page
                // shows the toolbar again.
                showLoading(getStringByRes(R.string.dialog_msg_h5_loading));
                super.onPageStarted(view, url, favicon);
                if (url.contains(WebUrlConfig.SC_DETAIL_URL) || url.contains("jump_itemDetail.html") || url.contains(WebUrlConfig.URL + "item")) {
                    if (wvToolbar != null)
                        wvToolbar.setVisibility(View.GONE);
                } else {
                    if (wvToolbar != null)
                        wvToolbar.setVisibility(View.VISIBLE);
                }
                webViewTitle(view, url);
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // errorDispose swaps the WebView for the failure page, and the title is then set
                // directly, without reading the page.
                errorDispose(view, errorCode);
                setTitleInfo("卡亭");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webViewTitle(view, url);
                // tel: links open the dialer with the number filled in instead of loading in the
                // WebView; returning true stops the WebView from handling them.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        };
        webView.setWebViewClient(webViewClient);

        try {
            // Hooks sharing into the WebView through this client. Any exception is printed and
            // ignored so the rest of the setup continues.
            ShareSDKUtils.prepare(webView, webViewClient);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 错误展示
     *
     * @param webView
     * @param errorCode
     */
    public void errorDispose(final WebView webView, int errorCode) {
        // Visibility changes use the webView field, but the retry listener reloads the WebView
        // passed in. A tap hides the failure page and shows the WebView again before the reload
        // result is known.
        this.webView.setVisibility(View.GONE);
        wvToolbar.setVisibility(View.VISIBLE);
        failurePage.setVisibility(View.VISIBLE);
        imageDefault.setBackgroundResource(R.mipmap.network_failure);
        failurePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
                failurePage.setVisibility(View.GONE);
                WebBaseActivity.this.webView.setVisibility(View.VISIBLE);
            }
        });
        // -2 is WebViewClient.ERROR_HOST_LOOKUP and -6 is ERROR_CONNECT; every other code gets the
        // generic try-again text.
        switch (errorCode) {
            case -2:
                failureText.setText("咦,网络跑丢了,点击屏幕重新加载");
                break;
            case -6:
                failureText.setText("咦,卡亭跑丢了,程序员正在找回中...");
                break;
            default:
                failureText.setText("请稍候再试!");
                break;
        }
    }


    /**
     * webview title 显示
     */
    private void webViewTitle(WebView view, String url) {
        // Tries these cases in order: empty URL, weidian.com, 95516, the social calculator page
        // (which also gets a title background), a page title of exactly "1" (shown as the wallet
        // name), any other non-empty page title, and finally the app name. The background is
        // cleared first so the calculator image does not carry over to the next page.
        if (view != null) {
            if (wvToolbar != null)
                wvToolbar.setBackgroundResource(0);
            if (TextUtils.isEmpty(url)) {
                setTitleInfo(getString(R.string.app_name));
            } else if (url.contains("weidian.com")) {
                setTitleInfo("微店");
            } else if (url.contains("95516")) {
                setTitleInfo("中国银联");
            } else if (url.contains("social_calculator_details.html")) {
                wvToolbar.setBackgroundResource(R.mipmap.social_calculator_title);
                setTitleInfo(view.getTitle());
            } else if (view != null && !TextUtils.isEmpty(view.getTitle()) && view.getTitle().equals("1")) {
                setTitleInfo("我的钱包");
            } else if (view != null && !TextUtils.isEmpty(view.getTitle())) {
                setTitleInfo(view.getTitle());
            } else {
                setTitleInfo(getString(R.string.app_name));
            }
        } else {
            setTitleInfo(getString(R.string.app_name));
        }
    }

    /**
     * 名称头部设置
     *
     * @param paramWebView 标题
     */
    private void setTitleInfo(String paramWebView) {
        // Along with the title, rebuilds the right side of the toolbar from webView's current URL.
        // Any exception while doing so is swallowed, which leaves whatever was already updated in
        // place.
        try {
            String title = paramWebView;
            if (TextUtils.isEmpty(paramWebView) || paramWebView.contains(getString(R.string.can_not_find_web))) {
                title = getString(R.string.app_name);
            }
            if (webView != null) {
                otherUrl = webView.getUrl();
            }
            if (!TextUtils.isEmpty(otherUrl)) {
                // Wallet pages always take the wallet name as their title. When the title is "1",
                // the share icon is set and its drawable id is stored as the tag that
                // toolbarOnClick reads.
                if (otherUrl.contains(WebUrlConfig.WALLET_URL)) {
                    if (("1".equals(title) || (webView != null && "1".equals(webView.getTitle()))) && wvToolbarRightImage != null) {
                        wvToolbarRightImage.setVisibility(View.VISIBLE);
                        wvToolbarRightImage.setImageDrawable(getResources().getDrawable(R.mipmap.icon_share));
                        wvToolbarRightImage.setTag(R.mipmap.icon_share);
                    }
                    title = getString(R.string.item_recy_name_my_wallet);
                }
                // The first URL match sets a right-hand button. For text buttons the text itself
                // is what toolbarOnClick compares later, and URLs matching none of these hide both
                // right-hand controls.
                if (otherUrl.contains(WebUrlConfig.getUrlInfo(WebUrlConfig.PUSH_URL))) {
                    setToolbarRightText(getString(R.string.setting));
                } else if (otherUrl.contains("prize_expressList.html")) {
                    setToolbarRightText(getString(R.string.management));
                } else if (otherUrl.contains("earnings.html")) {
                    setToolbarRightText(getString(R.string.withdraw));
                } else if (otherUrl.contains("generalize_bank_withdrawal.html")) {
                    setToolbarRightText(getString(R.string.withdrawals_record));
                } else if (otherUrl.contains("generalize_select_bank.html")) {
                    if (wvToolbarRightImage != null) {
                        wvToolbarRightImage.setVisibility(View.VISIBLE);
                        wvToolbarRightImage.setImageDrawable(getResources().getDrawable(R.mipmap.add_bank));
                        wvToolbarRightImage.setTag(R.mipmap.add_bank);
                    }
                } else {
                    if (wvToolbarRightText != null && wvToolbarRightImage != null) {
                        wvToolbarRightText.setVisibility(View.GONE);
                        wvToolbarRightImage.setVisibility(View.GONE);
                    }
                }
            }
            if (wvToolbarCenterText != null) {
                // 取不到标题时显示应用名
                if (TextUtils.isEmpty(title) || title.contains(getString(R.string.can_not_find_web))) {
                    title = getString(R.string.app_name);
                }
                wvToolbarCenterText.setText(title);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 右上角的 文字按钮 单独调用文字适配不同buttom
     */
    private void setToolbarRightText(String param) {
        // Empty text leaves the button as it was instead of hiding it.
        if (!TextUtils.isEmpty(param)) {
            wvToolbarRightText.setVisibility(View.VISIBLE);
            wvToolbarRightText.setText(param);
        }
    }

    @Override
    public void devConnect(BtDevice device) {
    }

    @Override
    public void devDisConnect(BtDevice device) {
    }

    @Override
    public void findBTDevInfo(BtDevice device) {
    }

    @Override
    public void findQRDevInfo(DevInfo info) {
    }

    @Override
    public void locationChangeSuccess(AMapLocation location, Date date) {
        super.locationChangeSuccess(location, date);
        // Keeps the coordinates current, so the next page-finished injection reports the newest
        // fix.
        if (location != null) {
            myLatitude = location.getLatitude();
            myLongitude = location.getLongitude();
        }
    }

    @Override
    protected void onDestroy() {
        // Loading is stopped and the WebView destroyed before the base class tears down. The
        // loading dialog is closed last, in case a page load left it showing.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
        dismissLoadingDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and sent to returnPage, so the system never finishes the
        // activity directly from this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.wv_left_image, R.id.wv_right_image, R.id.wv_right_text})
    public void toolbarOnClick(View view) {
        switch (view.getId()) {
            case R.id.wv_left_image:  //左边返回键 返回
                returnPage();
                break;
            case R.id.wv_right_text:   //右边的按钮  管理   设置
                // The right text button is handled by its visible text as set by setTitleInfo: 管理
                // calls jumpAddrMng, 设置 opens NewsSetActivity, and any text containing 提现 calls
                // pageJump. Other text does nothing.
                String tag = wvToolbarRightText.getText().toString().trim();
                if (tag.equals("管理")) {
                    webView.loadUrl("javascript:jumpAddrMng()");
                } else if (tag.equals("设置")) {
                    startActivity(new Intent(WebBaseActivity.this, NewsSetActivity.class));
                } else if (tag.contains("提现")) {
                    webView.loadUrl("javascript:pageJump()");
                }
                break;
            case R.id.wv_right_image:   //分享按钮 分享     钱包轮播 -》 绑定银行卡
                // The right image is handled by the drawable id that setTitleInfo stored as its
                // tag: add_bank calls pageJump, and icon_share loads the share URL.
                switch ((int) wvToolbarRightImage.getTag()) {
                    case R.mipmap.add_bank:
                        webView.loadUrl("javascript:pageJump()");
                        break;
                    case R.mipmap.icon_share:
                        webView.loadUrl(WebUrlConfig.getUrlInfo(WebUrlConfig.SHARE_URL));
                        break;
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        JLog.e(">>>>resultCode" + resultCode + ">>>>requestCode" + requestCode);
        // Each file-chooser callback is cleared after its answer, so the page gets exactly one
        // reply per request.
        switch (requestCode) {
            case FILECHOOSER_RESULTCODE:
                if (mUploadMessage == null) {
                    return;
                }
                // A cancelled result or one with no data sends null to the page.
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
                break;
            // For request code 10237 the page's payBackHandler is called whatever resultCode is.
            case 10237:
                webView.loadUrl("javascript:payBackHandler()");
                break;
            case FILECHOOSER_RESULTCODE_FOR_ANDROID_5:
                if (mFilePathCallback == null) {
                    return;
                }
                // parseResult turns the result into a Uri array, or null when it was not
                // RESULT_OK.
                mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                mFilePathCallback = null;
                break;
            default:
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILECHOOSER_RESULTCODE
                || uploadMessageAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILECHOOSER_RESULTCODE);
    }

    private void openImagePhotoChooserActivity() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
                takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
            } catch (Exception ex) {
                // Error occurred while creating the File
                JLog.e("WebViewSetting", "Unable to create Image File" + ex);
            }

            // Continue only if the File was successfully created
            if (photoFile != null) {
                mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            } else {
                takePictureIntent = null;
            }
        }
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");
        Intent[] intentArray;
        if (takePictureIntent != null) {
            intentArray = new Intent[]{takePictureIntent};
            System.out.println(takePictureIntent);
        } else {
            intentArray = new Intent[0];
        }
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        @SuppressLint("SimpleDateFormat") String imageStorageDir = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fileName = "img_" + imageStorageDir + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(fileName, ".jpg", storageDir);
        return imageFile;
    }


    /**
     * 当前界面是否是指定界面 true 是 false 不是
     */
    private boolean finishBack(String url) {
        // Treats the current page as the start of history when url contains the URL of the first
        // history entry, or when that entry has no title. For example, a first entry a.html and a
        // current a.html?x=1 give true, so returnPage finishes. An empty first URL gives false.
        WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
        if (!TextUtils.isEmpty((mWebBackForwardList.getItemAtIndex(0).getUrl()))) {
            if (url.contains(mWebBackForwardList.getItemAtIndex(0).getUrl())) {
                return true;
            } else if (TextUtils.isEmpty(mWebBackForwardList.getItemAtIndex(0).getTitle())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 从webview的历史（HistoryItem）记录栈中，获取指定URL在栈中的Index
     */
    private Integer getBackIndex(WebBackForwardList list, String targetStack) {
        // Searches backwards from the entry before the current one for the first URL containing
        // targetStack. With no match it falls back to the previous entry, or to 0 at the start.
        // For example, current index 4 with a match at index 1 returns 1, and no match returns 3.
        Integer stackIndex = Math.max(list.getCurrentIndex() - 1, 0);
        WebHistoryItem temp;
        for (int i = list.getCurrentIndex() - 1; i >= 0; i--) {
            temp = list.getItemAtIndex(i);
            if (temp.getUrl().contains(targetStack)) {
                stackIndex = i;
                break;
            }
        }
        return stackIndex;
    }

    /**
     * 栈历史记录回退
     *
     * @param targetStack String 目的地址，部分URL
     */
    private void goBack(String targetStack) {
        WebBackForwardList list = webView.copyBackForwardList();
        Integer backStep = getBackIndex(list, targetStack);
        Assert.assertNotNull(backStep);

        int currIndex = list.getCurrentIndex();
        // goBackOrForward takes a relative step: going from current index 4 to index 1 passes -3.
        webView.goBackOrForward(backStep - currIndex);
    }


    /**
     * 返回上一页
     */
    private void returnPage() {
        if (webView == null)
            finish();
        // Picks a back action by URL, and the first match wins. Some pages jump back to a named
        // page in history, some call the page's own JavaScript back handler so the page decides,
        // and some finish the activity.
        String url = webView.getUrl();
        JLog.e("返回时，当前页面>>>>>>>>", url + "");
        if (!TextUtils.isEmpty(url)) {
            if (url.contains(WebUrlConfig.SON_PAGE)) {
                goBack(WebUrlConfig.WATER_ELECTRICITY_COAL);
            } else if (url.contains("prize_expressList.html")) {
                goBack("prize_get.html");
            } else if (url.contains("prize_get.html")) {
                // prize_get.html depends on its form parameter: from the list it returns to
                // prizeList.html, from integral it steps back once, and otherwise the page's
                // pageBack handles it.
                if (url.contains("form=list")) {
                    goBack("prizeList.html");
                } else if (url.contains("form=integral")) {
                    webView.goBack();
                } else {
                    if (webView != null)
                        webView.loadUrl("javascript:pageBack()");
                }
            }//收奖
            else if (url.contains("prize_getSucc.html")) {
                if (url.contains("form=list")) {
                    goBack("prizeList.html");
                } else if (url.contains("form=integral")) {
                    goBack("integral_conversion.html");
                } else {
                    goBack("wheel.html");
                }
            } else if (url.contains("wheel.html") && !url.contains("integral_wheel.html")) {
                if (webView != null) {
                    webView.loadUrl("javascript:pageBack()");
                }
            } else if (url.contains("generalize_bank_withdrawal.html")) {
                goBack("generalize_earnings.html");
            } else if (url.contains("generalize_set_password.html") && url.contains("App=Client")) {
                finish();
            } else if (url.contains("weidian.com")) {
                // weidian.com pages use normal history, except the item page, which closes the
                // activity. So does a page with nothing left to go back to.
                if (webView.canGoBack() && !url.contains("//weidian.com/item.html")) {
                    webView.goBack();
                } else {
                    finish();
                }
            } else if (url.contains(WebUrlConfig.URL + "item") || url.contains("mallService.html")) {
                webView.loadUrl("javascript:shopPageBack()");
            } else if (url.contains("social_order_list.html")) { //社保页面统一返回逻辑
                webView.loadUrl("javascript:orderRecordback()");
            } else if (url.contains("social_all_order.html")) {
                webView.loadUrl("javascript:orderRecordback()");
            } else if (url.contains("social_user_details.html")) {
                webView.loadUrl("javascript:orderRecordback()");
            } else if (url.contains("social_personnel_details.html")) {
                webView.loadUrl("javascript:orderRecordback()");
            } else if (url.contains("social_security_homepage.html")) {
                finish();
            } else if (url.contains(".95516.com")) {  //银联域名
                finish();
            } else if (url.contains(WebUrlConfig.PUSH_URL)) {  // 推送列表
                finish();
            } else if (webView.canGoBack() && !finishBack(url)) {
                webView.goBack();
            } else {
                finish();
                webView.clearCache(true);
            }
        } else { //url 为空
            // With no URL yet, any pending load is stopped before finishing.
            if (webView != null)
                webView.stopLoading();
            finish();
        }
    }

}
