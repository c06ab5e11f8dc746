/*
 * Hosts a JavaScript-bridge WebView that loads the URL from the "URL" intent extra and adapts the
 * native toolbar to each page. initView sets up the settings, registers the bridge handlers,
 * starts the load and then installs the chrome and page clients. The page client's start, finish
 * and error callbacks drive the loading dialog, toolbar visibility, title, right-hand buttons and
 * failure page. The label or tag that setTitleInfo puts on the right-hand views decides what
 * onClick does. Both the back key and the left image go through returnPage, and a pending
 * file-chooser callback waits in a field until onActivityResult answers it.
 */
package com.sollanex.tkb.ui.web;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.demo.X5ShareSDKUtils;

import com.bumptech.glide.Glide;
import com.jiongbull.jlog.JLog;
import com.sollanex.tkb.R;
import com.sollanex.tkb.bean.busi.DevInfo;
import com.sollanex.tkb.bean.comm.WxMiniProgram;
import com.sollanex.tkb.bean.user.SignInfo;
import com.sollanex.tkb.bean.user.UserInfo;
import com.sollanex.tkb.bean.webview.WebViewTitle;
import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.ui.activity.base.BaseActivity;
import com.sollanex.tkb.ui.NewsSetActivity;
import com.sollanex.tkb.ui.activity.user.LoginInputs;
import com.sollanex.tkb.ui.web.sonic.WebSessionClient;
import com.sollanex.tkb.ui.web.jsbridge.BridgeWebView;
import com.sollanex.tkb.ui.web.jsbridge.BridgeWebViewClient;
import com.sollanex.tkb.ui.web.jsbridge.JsBridgeHandler;
import com.sollanex.tkb.ui.web.jsbridge.JsCallback;
import com.sollanex.tkb.utils.ConstantUtil;
import com.sollanex.tkb.utils.ToastUtil;
import com.sollanex.tkb.utils.Utils;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;

import junit.framework.Assert;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用腾讯X5Web 浏览器
 */
public class X5WebViewActivity extends BaseActivity {
    /**
     * Click position sent to the page through clickTitle by both right-hand title buttons.
     */
    private static final String RIGHT_TITLE = "RIGHT_TITLE";
    @BindView(R.id.x5_web_view)
    BridgeWebView webView;
    @BindView(R.id.wv_toolbar)
    Toolbar wvToolbar;
    @BindView(R.id.wv_center_text)
    TextView wvCenterText;
    @BindView(R.id.wv_right_image)
    ImageView wvRightImage;
    @BindView(R.id.wv_right_text)
    TextView wvRightText;

    @BindView(R.id.failure_page)
    View failurePage;
    @BindView(R.id.image_default)
    ImageView imageDefault;
    @BindView(R.id.failure_text)
    TextView failureText;
    /**
     * Request codes for the two file-chooser paths; onActivityResult compares against them to
     * choose which pending callback to answer.
     */
    public static int FILECHOOSER_RESULTCODE = 1;
    public static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    /**
     * Pending upload callbacks: each is set when a chooser opens and cleared after one delivery,
     * so at most one of each is held.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageForAndroid5;

    /**
     * Never assigned in this class, so loadUrl always takes the plain webView.loadUrl branch.
     */
    private WebSessionClient sonicSessionClient = null;

    /**
     * Tag values marking the right text or right image as a button whose click is forwarded to the
     * page through clickTitle instead of a native action.
     */
    private static String RIGHT_TEXT_RELEASE_STR = "RIGHT_TEXT_RELEASE_STR";
    private static String RIGHT_IMAGE_SHARE_IMG = "RIGHT_IMAGE_SHARE_IMG";

    @OnClick({R.id.wv_left_image, R.id.wv_right_image, R.id.wv_right_text})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wv_left_image:
                returnPage();
                break;
            case R.id.wv_right_text:
                // The label is compared with literal text, so changing the text of the resources
                // set in setTitleInfo changes which branch runs; the tag check runs only when no
                // label matched.
                String rightTitleStr = wvRightText.getText().toString().trim();
                if (rightTitleStr.equals("管理")) {
                    webView.loadUrl("javascript:jumpAddrMng()");
                } else if (rightTitleStr.equals("设置")) {
                    startActivity(new Intent(this, NewsSetActivity.class));
                } else if (rightTitleStr.contains("提现")) {
                    webView.loadUrl("javascript:pageJump()");
                } else if (rightTitleStr.contains("关闭")) {
                    finish();
                } else if (wvRightText.getTag().equals(RIGHT_TEXT_RELEASE_STR)) {
                    if (webView != null) {
                        WebViewTitle webViewTitle = new WebViewTitle();
                        webViewTitle.setClickPosition(RIGHT_TITLE);
                        webViewTitle.setClickType("RIGHT_TITLE_TEXT");
                        clickTitle(webViewTitle);
                    }
                }
                break;
            case R.id.wv_right_image:

                // A string tag marks the reply icon shown on postDetails.html, and the page
                // handles that click itself; any other tag is treated as a drawable id.
                if (wvRightImage.getTag().equals(RIGHT_IMAGE_SHARE_IMG)) {
                    WebViewTitle webViewTitle = new WebViewTitle();
                    webViewTitle.setClickPosition(RIGHT_TITLE);
                    webViewTitle.setClickType("RIGHT_TITLE_IMG");
                    clickTitle(webViewTitle);
                    return;
                }
                // The case labels are the drawable ids that setTitleInfo stores as the tag next to
                // the icon it loads.
                Integer d = (Integer) wvRightImage.getTag();
                switch (d) {
                    case R.mipmap.icon_share:
                        String shareUrl = WebUrls.getUrlInfo(WebUrls.SHARE_URL);
                        webView.loadUrl(shareUrl);
                        break;
                    case R.mipmap.add_bank:
                        webView.loadUrl("javascript:pageJump()");
                        break;
                }
                break;
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_x5_web;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // titleStr is the page URL read from the "URL" extra.
        String titleStr = getIntent().getStringExtra("URL");
        JLog.e(titleStr);
        // Settings and the injs interface are applied before the first load is issued; the chrome
        // and page clients are installed right after, on the same thread.
        initSetting();

        initSonicAndLoadUrl(titleStr);

        initWebChromeClient();
        initWebViewClient();

        // Keeps the keyboard hidden on entry and resizes the window when it opens, so form fields
        // in the page stay visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * The device callbacks from BaseActivity are left empty on this screen.
     */
    @Override
    public void findQRDevInfo(DevInfo devInfo) {

    }

    @Override
    public void findBTDevInfo(BtDevice btDevice) {

    }

    @Override
    public void devConnect(BtDevice btDevice) {

    }

    @Override
    public void devDisConnect(BtDevice btDevice) {

    }

    /**
     * 设置chromClient
     */
    private void initWebChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {

            // All openFileChooser variants go to the single-Uri chooser, whatever accept type or
            // capture value is passed.
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
                openFileChooserImpl(uploadFile);
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile) {
                openFileChooserImpl(uploadFile);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                openFileChooserImpl(uploadFile);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                openFileChooserImplForAndroid5(filePathCallback);
                return true;
            }

            @Override
            public boolean onJsAlert(WebView arg0, String arg1, String arg2, final JsResult jsResult) {
                new AlertDialog.Builder(X5WebViewActivity.this).setMessage(arg2)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                jsResult.confirm();
                            }
                        }).create().show();

                return true;
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                // The title bar is rebuilt from the WebView's current title and URL, not only from
                // the received title string.
                setTitleInfo(webView);

                super.onReceivedTitle(webView, title);
            }

            @Override
            @Deprecated
            public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
                // Grants twice the requested space each time the app cache hits its quota; for
                // example, spaceNeeded of 5 MB sets the quota to 10 MB.
                quotaUpdater.updateQuota(spaceNeeded * 2);
                super.onReachedMaxAppCacheSize(spaceNeeded, totalUsedQuota, quotaUpdater);
            }

        });
    }

    /**
     * 设置webViewClient
     */
    private void initWebViewClient() {
        BridgeWebViewClient webViewClient = new BridgeWebViewClient(webView) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                JLog.e("onPageStarted>", url);
                // The loading dialog is skipped when the activity is already finishing, so no
                // dialog opens on a closing screen.
                if (!isFinishing()) showLoading(getStringByRes(R.string.dialog_msg_h5_loading));

                // Pages that match the detail URL, jump_itemDetail.html or the item path get no
                // native toolbar; any other page start shows it again, so visibility follows the
                // latest navigation.
                if (url.contains(WebUrls.SC_DETAIL_URL) || url.contains("jump_itemDetail.html") || url.contains(WebUrls.URL + "item")) {
                    if (wvToolbar != null)
                        wvToolbar.setVisibility(View.GONE);
                } else {
                    if (wvToolbar != null)
                        wvToolbar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                JLog.e("onPageFinished>", url);
                if (!isFinishing())
                    dismissLoadingDialog();
                // Turns automatic image loading back on after each page, undoing the false value
                // that initLoadsImg sets below API 19, so images appear once the page has
                // finished.
                view.getSettings().setLoadsImagesAutomatically(true);
                setTitleInfo(view);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // Swaps the WebView for the failure page before the title bar is refreshed.
                errorDispose(webView, errorCode);
                setTitleInfo(webView);
                super.onReceivedError(webView, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // tel: links open the dialer while result stays false; every other URL gets the
                // bridge client's decision.
                boolean result = false;
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse(url));
                    X5WebViewActivity.this.startActivity(intent);
                } else {
                    result = super.shouldOverrideUrlLoading(webView, url);
                }
                return result;
            }
        };
        // The client receives the activity before it is attached to the WebView.
        webViewClient.setActivity(this);
        webView.setWebViewClient(webViewClient);

        // Any exception from X5ShareSDKUtils.prepare is printed and swallowed, and the client
        // attached above stays in place.
        try {
            X5ShareSDKUtils.prepare(webView, webViewClient);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initSonicAndLoadUrl(String titleStr) {
        // Handlers are registered before the load is issued, so they exist when the page's scripts
        // first run.
        registerFun();
        loadUrl(titleStr);
    }


    /**
     * 基本配置
     */
    private void initSetting() {
        WebSettings webSettings = webView.getSettings();
        // 支持js调用java
        webView.addJavascriptInterface(new WebJsInterface(this, webView), "injs");

        // Separate private app directories hold the app cache, web databases and geolocation data;
        // getDir creates each one when it is missing, and mode 0 is private mode.
        String cacheDirPath = this.getDir("appcache", 0).getPath();
        webSettings.setAppCachePath(cacheDirPath);
        cacheDirPath = this.getDir("databases", 0).getPath();
        webSettings.setDatabasePath(cacheDirPath);
        cacheDirPath = this.getDir("geolocation", 0).getPath();
        webSettings.setGeolocationDatabasePath(cacheDirPath);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        if (Build.VERSION.SDK_INT >= 17) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 2: 兼容模式
            webView.getSettings().setMixedContentMode(2);
        }

        initLoadsImg();
        // Remote debugging of web contents is enabled only for debuggable builds on API 19 and
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            android.webkit.WebView.setWebContentsDebuggingEnabled(true);
        }
        // Creates the cookie sync manager and syncs cookies before the first page is requested.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    private void loadUrl(String titleStr) {
        // The timing covers only issuing the load, which returns before the page downloads, so the
        // logged cost is the call itself.
        long startTime = System.currentTimeMillis();
        if (sonicSessionClient != null) {
            sonicSessionClient.bindWebView(webView);
            sonicSessionClient.clientReady();
        } else {
            webView.loadUrl(titleStr);
        }
        long endTime = System.currentTimeMillis();
        JLog.d("time-cost", "cost time: " + (endTime - startTime));
    }

    /**
     * 处理标题栏数据
     */
    private void setTitleInfo(final WebView webView) {
        // Starts from the app name, which remains the title when there is no WebView or the page
        // title is empty.
        String titleStr = getString(R.string.app_name);
        if (webView != null) {
            titleStr = webView.getTitle();
            String urlStr = webView.getUrl();
            if (urlStr == null) urlStr = "";
            // The background is reset on every call, so the social calculator background from an
            // earlier page does not linger.
            if (wvToolbar != null)
                wvToolbar.setBackgroundResource(0);
            if (TextUtils.isEmpty(titleStr)) {
                titleStr = getString(R.string.app_name);
            }
            String url = urlStr;
            // Both right-hand views are hidden first and shown again only by the URL rules that
            // match, so only the current page decides them.
            wvRightText.setVisibility(View.GONE);
            if (url.contains("releaseArticle.html")) {
                wvRightText.setText(R.string.release_str);
                wvRightText.setTag(RIGHT_TEXT_RELEASE_STR);
                wvRightText.setVisibility(View.VISIBLE);
            }
            wvRightImage.setVisibility(View.GONE);
            if (url.contains("postDetails.html")) {
                wvRightImage.setVisibility(View.VISIBLE);
                // The tag is cleared while Glide loads into the view, and the action tag is
                // written only after into is called.
                wvRightImage.setTag(null);
                Glide
                        .with(this)
                        .load(R.mipmap.bbs_post_reply_icon)
                        .override(36, 42)
                        .into(wvRightImage);

                wvRightImage.setTag(RIGHT_IMAGE_SHARE_IMG);
            }
            // At most one of these title rules applies. For example, a wallet URL whose page title
            // is exactly "1" shows the share icon, tagged with its drawable id, and the title
            // becomes 我的钱包.
            if (url.contains("weidian.com")) {
                titleStr = "微店";
            } else if (url.contains("95516")) {
                titleStr = "中国银联";
            } else if (url.contains("social_calculator_details.html")) {
                wvToolbar.setBackgroundResource(R.mipmap.social_calculator_title);
            } else if (urlStr.contains(WebUrls.WALLET_URL)) {
                if (titleStr.equals("1")) {
                    if (wvRightImage != null) {
                        wvRightImage.setVisibility(View.VISIBLE);
                        wvRightImage.setTag(null);
                        Glide
                                .with(this)
                                .load(R.mipmap.icon_share)
                                .override(32, 36)
                                .into(wvRightImage);
                        wvRightImage.setTag(R.mipmap.icon_share);
                    }
                }

                titleStr = "我的钱包";
            }
            // At most one right-hand action is chosen in this chain. When nothing matches and
            // there is no back history, both views end up hidden, including any set by the release
            // or postDetails rules above.
            if (urlStr.contains(WebUrls.getUrlInfo(WebUrls.PUSH_URL))) {
                wvRightText.setText(R.string.setting);
                wvRightText.setTag(R.string.setting);
                wvRightText.setVisibility(View.VISIBLE);
            } else if (urlStr.contains("prize_expressList.html")) {
                wvRightText.setText(R.string.management);
                wvRightText.setTag(R.string.management);
                wvRightText.setVisibility(View.VISIBLE);
            } else if (urlStr.contains("earnings.html")) {
                wvRightText.setText(R.string.withdraw);
                wvRightText.setTag(R.string.withdraw);
                wvRightText.setVisibility(View.VISIBLE);
            } else if (urlStr.contains("generalize_bank_withdrawal.html")) {
                wvRightText.setText(R.string.withdrawals_record);
                wvRightText.setTag(R.string.withdrawals_record);
                wvRightText.setVisibility(View.VISIBLE);
            } else if (webView.canGoBack()) {
                if (wvRightImage.getVisibility() != View.VISIBLE) {
                    wvRightText.setText(R.string.shut_down);
                    wvRightText.setTag(R.string.shut_down);
                    wvRightText.setVisibility(View.VISIBLE);
                }
            } else if (urlStr.contains("generalize_select_bank.html")) {
                if (wvRightImage != null) {
                    wvRightImage.setVisibility(View.VISIBLE);
                    wvRightImage.setTag(null);
                    Glide
                            .with(this)
                            .load(R.mipmap.add_bank)
                            .override(19, 19)
                            .into(wvRightImage);
                    wvRightImage.setTag(R.mipmap.add_bank);
                }
            } else {
                if (wvRightText != null && wvRightImage != null) {
                    wvRightText.setVisibility(View.GONE);
                    wvRightImage.setVisibility(View.GONE);
                }
            }
        }
        wvCenterText.setText(titleStr);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnPage();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * 处理页面返回
     */
    private void returnPage() {
        // Chooses the back action from the current URL. Some pages jump to a fixed earlier page in
        // history, some ask the page's own JavaScript to go back, some close the screen, and the
        // rest step back through history.
        if (webView == null) finish();
        String url = webView.getUrl();
        JLog.e("返回时，当前页面>>>>>>>>", "" + url);
        if (!TextUtils.isEmpty(url))
            if (url.contains(WebUrls.SON_PAGE)) {
                // goBack jumps to the nearest earlier history entry whose URL contains the given
                // fragment.
                goBack(WebUrls.WATER_ELECTRICITY_COAL);
            } else if (url.contains("prize_expressList.html")) {
                goBack("prize_get.html");
            } else if (url.contains("prize_get.html")) {
                // The form query value picks the back target: list returns to prizeList.html,
                // integral steps back one page, and anything else leaves it to the page's
                // pageBack.
                if (url.contains("form=list")) {
                    goBack("prizeList.html");
                } else if (url.contains("form=integral")) {
                    webView.goBack();
                } else {
                    if (webView != null)
                        webView.loadUrl("javascript:pageBack()");
                }
            } else if (url.contains("prize_getSucc.html")) {
                if (url.contains("form=list")) {
                    goBack("prizeList.html");
                } else if (url.contains("form=integral")) {
                    goBack("integral_conversion.html");
                } else {
                    goBack("wheel.html");
                }
            } else if (url.contains("wheel.html") && !url.contains("integral_wheel.html")) {
                if (webView != null)
                    webView.loadUrl("javascript:pageBack()");
            } else if (url.contains("generalize_bank_withdrawal.html")) {
                goBack("generalize_earnings.html");
            } else if (url.contains("generalize_set_password.html") && url.contains("App=Client")) {
                finish();
            } else if (url.contains("weidian.com")) {
                // Weidian pages step back through history, except the item page or a page with no
                // history, which closes the screen.
                if (webView.canGoBack() && !url.contains("//weidian.com/item.html")) {
                    webView.goBack();
                } else {
                    finish();
                }
            } else if (url.contains(WebUrls.URL + "item") || url.contains("mallService.html")) {
                webView.loadUrl("javascript:shopPageBack()");
            } else if (url.contains("social_order_list.html")) {
                webView.loadUrl("javascript:orderRecordback()");
            } else if (url.contains("social_all_order.html")) {
                webView.loadUrl("javascript:orderRecordback()");
            } else if (url.contains("social_user_details.html")) {
                webView.loadUrl("javascript:orderRecordback()");
            } else if (url.contains("social_personnel_details.html")) {
                webView.loadUrl("javascript:orderRecordback()");
            } else if (url.contains("social_security_homepage.html")) {
                finish();
            } else if (url.contains(".95516.com")) {
                finish();
            } else if (url.contains(WebUrls.PUSH_URL)) {
                finish();
            } else {
                // When finishBack sees the first loaded page, the cache is cleared and the screen
                // closes. Otherwise a jump past a prepay_id entry is tried first, then a plain
                // one-step back.
                if (webView.canGoBack()) {
                    if (finishBack(url)) {
                        webView.clearCache(true);
                        finish();
                    } else {
                        if (!goBackIndex("prepay_id"))
                            webView.goBack();
                    }
                } else {
                    webView.clearCache(true);
                    finish();
                }
            }
        else {
            // An empty URL means nothing has loaded, so any pending load is stopped before
            // closing.
            if (webView != null) {
                webView.stopLoading();
            }
            finish();
        }
    }

    /**
     * Walks history backwards from one step back while the WebView can move that far. On the first
     * entry whose URL contains url, it jumps one entry past that match. For example, current index
     * 5 with a match at index 3 (offset -2) calls goBackOrForward(-3) and lands on index 2.
     * Returns whether a match was found; with no match the WebView stays where it is.
     */
    private boolean goBackIndex(String url) {
        boolean flag = false;
        WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
        int backIndex = -1;
        while (webView.canGoBackOrForward(backIndex)) {
            String urlTem = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() + backIndex).getUrl();
            if (urlTem.contains(url)) {
                flag = true;
                webView.goBackOrForward(--backIndex);
                break;
            }
            --backIndex;
        }
        return flag;
    }

    /**
     * Compares against history entry 0, the first page loaded. Returns false when that entry's URL
     * is empty, and true when the current URL contains it or that entry has an empty title.
     */
    private boolean finishBack(String url) {
        WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
        String backUrl = mWebBackForwardList.getItemAtIndex(0).getUrl();
        if (TextUtils.isEmpty(backUrl)) {
            return false;
        }
        if (url.contains(backUrl) || TextUtils.isEmpty(mWebBackForwardList.getItemAtIndex(0).getTitle())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Turns the absolute index from getBackIndex into a relative step; for example, current index
     * 4 with a match at index 1 calls goBackOrForward(-3).
     */
    private void goBack(String url) {
        WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
        Integer page = getBackIndex(mWebBackForwardList, url);
        Assert.assertNotNull(page);
        int backIndex = page - mWebBackForwardList.getCurrentIndex();
        webView.goBackOrForward(backIndex);
    }

    /**
     * Searches backwards from the entry before the current one. With no match it falls back to one
     * step back, clamped at 0, so a history holding only the current page at index 0 yields a step
     * of zero.
     */
    private Integer getBackIndex(WebBackForwardList webBackForwardList, String url) {
        for (int i = webBackForwardList.getCurrentIndex() - 1; i >= 0; i--) {
            if (webBackForwardList.getItemAtIndex(i).getUrl().contains(url)) {
                return i;
            }
        }
        return Math.max(webBackForwardList.getCurrentIndex() - 1, 0);
    }

    private void registerFun() {
        // The handler names are the contract with the page's JavaScript, which calls them by these
        // exact strings.
        webView.registerHandler("submitFromWeb", new JsBridgeHandler() {
            @Override
            public void handler(String data, JsCallback callback) {
                JLog.i("------registerHandler", "handler = submitFromWeb, data from web = " + data);
                callback.onCallBack("submitFromWeb exe, response data 中文 from Java");
            }
        });
        webView.registerHandler("finishPage", new JsBridgeHandler() {
            @Override
            public void handler(String data, JsCallback callback) {
                finish();
            }
        });
        webView.registerHandler("goWxMiniProgram", new JsBridgeHandler() {
            @Override
            public void handler(String data, JsCallback callback) {
                JLog.i("------goWxMiniProgram", data);
                // data is parsed as WxMiniProgram JSON with the shared Gson instance before the
                // mini program is opened.
                WxMiniProgram wxMiniProgram = Utils.gson.fromJson(data, WxMiniProgram.class);
                Utils.goWxMiniProgram(getApplicationContext(), wxMiniProgram);
            }
        });
        webView.registerHandler("setSign", new JsBridgeHandler() {
            @Override
            public void handler(String data, JsCallback callback) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Stores isSign, then adds today's points from the saved sign info to the
                    // cached user score; for example, a score of 120 with todayIntegral 5 becomes
                    // 125. Malformed JSON or a missing key raises JSONException, which is printed
                    // and ignored.
                    boolean isSign = jsonObject.getBoolean("isSign");
                    LoginInputs.setSignState(isSign);
                    UserInfo userInfo = Utils.getUserInfo();
                    SignInfo signInfo = LoginInputs.getSignInfo();
                    if (signInfo != null && userInfo != null) {
                        int userScore = userInfo.getUserScore();
                        userInfo.setUserScore(userScore + signInfo.getTodayIntegral());
                        Utils.saveUserInfo(userInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        webView.registerHandler("setUserScore", new JsBridgeHandler() {
            @Override
            public void handler(String data, JsCallback callback) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    UserInfo userInfo = Utils.getUserInfo();
                    if (userInfo != null) {
                        // Overwrites the cached score with the page's userScore; a missing key
                        // throws JSONException, which is printed, and the saved user stays
                        // unchanged.
                        userInfo.setUserScore(jsonObject.getInt("userScore"));
                        Utils.saveUserInfo(userInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    private void clickTitle(WebViewTitle webViewTitle) {

        // Sends the click description plus the current page URL as JSON to the page's clickTitle
        // handler and ignores the reply; without a WebView only a short wait toast is shown.
        if (webView != null) {
            webViewTitle.setPageUrl(webView.getUrl());
            String data = Utils.gson.toJson(webViewTitle);
            webView.callHandler("clickTitle", data, new JsCallback() {
                @Override
                public void onCallBack(String data) {
                }
            });
        } else {
            ToastUtil.showShort(X5WebViewActivity.this, "稍等一下哦!");
        }
    }

    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        // Stores the callback for deliverChosenFile and opens a chooser for openable images under
        // FILECHOOSER_RESULTCODE.
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        X5WebViewActivity.this.startActivityForResult(Intent.createChooser(i, "文件选择"), FILECHOOSER_RESULTCODE);

    }

    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        // Stores the array callback for deliverChosenFiles and builds the image chooser by hand
        // under FILECHOOSER_RESULTCODE_FOR_ANDROID_5.
        mUploadMessageForAndroid5 = uploadMsg;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "图片选择");

        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    public void deliverChosenFile(Intent intent, int resultCode) {
        // Answers the pending callback once, with the picked Uri or with null when the picker was
        // cancelled or returned no data, then clears it so later results are ignored.
        if (null == mUploadMessage) return;
        Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
        mUploadMessage.onReceiveValue(result);
        mUploadMessage = null;
    }

    public void deliverChosenFiles(Intent intent, int resultCode) {
        if (null == mUploadMessageForAndroid5) return;
        // Only intent.getData is read, so at most one Uri is delivered; a cancelled pick yields an
        // empty array, not null.
        Uri result = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();
        if (result != null) {
            mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
        } else {
            mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
        }
        mUploadMessageForAndroid5 = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            deliverChosenFile(data, resultCode);
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            deliverChosenFiles(data, resultCode);
        } else if (requestCode == ConstantUtil.WEBVIEW_PAY_INTENT_REQUESTCODE) {
            webView.loadUrl("javascript:payBackHandler()");
        }
    }

    public void errorDispose(final WebView webView, int errorCode) {
        // The webView parameter is the one reloaded, while the bound field is the view hidden and
        // restored. Each error replaces the failure page's tap listener, and the error code only
        // picks the message, with any unmatched code getting the generic retry text.
        this.webView.setVisibility(View.GONE);
        wvToolbar.setVisibility(View.VISIBLE);
        failurePage.setVisibility(View.VISIBLE);
        Glide
                .with(this)
                .load(R.mipmap.network_failure)
                .into(imageDefault);
        failurePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.reload();
                failurePage.setVisibility(View.GONE);
                X5WebViewActivity.this.webView.setVisibility(View.VISIBLE);
            }
        });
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

    public void initLoadsImg() {
        // Below API 19, automatic image loading starts off, and onPageFinished turns it back on
        // after each page.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
    }

    @Override
    protected void onPause() {
        // pauseTimers applies to all WebViews in the process, and onResume resumes them together
        // with this view.
        webView.onPause();
        webView.pauseTimers();
        super.onPause();
    }

    @Override
    protected void onResume() {
        webView.onResume();
        webView.resumeTimers();
        super.onResume();
    }

    //在onDestroy()中释放掉WebView
    @Override
    protected void onDestroy() {
        // Teardown order: pause timers, detach child views, stop loading, clear the cache and
        // history, then destroy last, since a destroyed WebView must not be used again.
        if (webView != null) {
            webView.pauseTimers();
            webView.removeAllViews();
            webView.stopLoading();
            webView.clearCache(true);
            webView.clearHistory();
            webView.destroy();
        }
        dismissLoadingDialog();
        super.onDestroy();
    }
}
