/*
 * Hosts the app's portal pages in a WebView and steers the hardware and action-bar back buttons
 * according to the current page. findViews reads the network type and device model, then initUI
 * checks the URLINFO extra, sets up the WebView with JavaScript, the "injs" bridge, zoom, caches
 * and storage, and loads the page. returnPage looks at the current URL and either finishes, opens
 * HomeActivity, restarts this activity on another portal page, hands back navigation to the page's
 * script, or jumps through history with goBack and getBackIndex. setTitleInfo builds a custom
 * action bar whose right-hand control depends on otherUrl, which initUI sets. errorDispose swaps
 * the WebView for a failure page.
 */
package com.sollanex.tkb.web;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.demo.ShareSDKUtils;

import com.sollanex.tkb.R;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.manager.UserManager;
import com.sollanex.tkb.manager.WelfareManager;
import com.sollanex.tkb.model.WXShare;
import com.sollanex.tkb.ui.BaseActivity;
import com.sollanex.tkb.ui.HomeActivity;
import com.sollanex.tkb.ui.TkbApplication;
import com.sollanex.tkb.ui.TopupResultActivity;
import com.sollanex.tkb.utils.AppLogger;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.PushInfoStore;
import com.sollanex.tkb.utils.UrlConstants;
import com.sollanex.tkb.view.LoadingDialog;

import java.net.URL;
import java.util.Timer;

public class WebPortalsActivity extends BaseActivity {

    /**
     * Appended to getFilesDir() to form the shared directory for the WebView database and app
     * cache.
     */
    private static final String APP_CACAHE_DIRNAME = "/webcache";
    /**
     * 超时未下载完毕TIMEOUT 35秒
     */
    private final int TIMEOUT = 35000;
    private final int TIMEOUT_ERROR = 9527;
    WebView wv_webportals;
    UserManager manager;
    WelfareManager mwManager;
    WXShare wxShare;
    /**
     * Set to true only in returnPage's fallback branch, just before WebView.goBack().
     */
    boolean isGoBack = false;
    /**
     * uid is re-read from UserPreference on every onResume; otherUrl is the start URL from initUI
     * and selects the action-bar variant in setTitleInfo.
     */
    String uid, otherUrl;
    LoadingDialog loadingDialog;
    View failurePage;
    private WebSettings webSettings;
    private ImageView imageDefault;
    private TextView failureText;
    private LinearLayout failureLinear;
    private Timer mTimer;
    private Handler mHandler = new TimeoutHandler(this);

    /**
     * Defaults kept until findViews replaces them with the network type and the stored "Model"
     * preference.
     */
    String netType = "无";
    String modelInfo = "无";

    /**
     * 返回查看当前页面的index,包含specUrl
     *
     * @param specUrl
     * @return
     */
    private Integer getBackIndex(String specUrl) {
        WebBackForwardList bfl = wv_webportals.copyBackForwardList();
        int l = bfl.getSize();
        int pos = -1;
        // Scans from newest to oldest, so the latest entry whose URL contains specUrl wins. For
        // example, history [a, prize_get, b, prize_get?x] with specUrl "prize_get" returns 3.
        // Returns -1 when nothing matches, including when the history is empty.
        for (int i = l - 1; i >= 0; i--) {
            WebHistoryItem historyItem = bfl.getItemAtIndex(i);
            String url = historyItem.getUrl();
            if (url.contains(specUrl)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * 指定位置返回
     *
     * @param specUrl
     */
    private void goBack(String specUrl) {
        Integer backIndex = getBackIndex(specUrl);
        if (backIndex < 0) {
            finish();
        } else {
            WebBackForwardList bfl = wv_webportals.copyBackForwardList();
            int current = bfl.getCurrentIndex();
            // goBackOrForward takes a relative step, so the target index minus the current index
            // is passed; target 1 with current 4 steps -3. When no entry matches, the activity
            // finishes instead.
            wv_webportals.goBackOrForward(backIndex - current);
        }
    }

    /**
     * The URLINFO extra as received; returnPage compares the current URL with its trimmed form to
     * decide when to finish.
     */
    private String urlInfo;

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    private void initUI() {
        urlInfo = getIntent().getStringExtra("URLINFO");
        // A missing or blank extra, or a string that java.net.URL rejects (no scheme, unknown
        // protocol), closes the activity before any view is set up.
        if (null == urlInfo || urlInfo.trim().length() == 0) {
            finish();
            return;
        } else {
            try {
                // 校验url格式
                new URL(urlInfo);
            } catch (Exception e) {
                finish();
                return;
            }
        }
        otherUrl = urlInfo;
        manager = new UserManager(this, getHelper());
        mwManager = new WelfareManager(this);
        failurePage = findViewById(R.id.failurePage);
        imageDefault = (ImageView) findViewById(R.id.imageDefault);
        failureLinear = (LinearLayout) findViewById(R.id.failureLinear);
        failureText = (TextView) findViewById(R.id.failureText);

        // 点击push消息进入时 保存已读
        if (UrlConstants.PUSH_INFO_URL.equals(urlInfo)) {
            PushInfoStore.getInstance(AppUtils.appContext).put("PUSHINFO_OTHER_KEY", "read");
        }

        wv_webportals = (WebView) findViewById(R.id.wv_webportals);
        // The Umeng analytics JS interface is constructed with this WebView, then the app's own
        // bridge is added under the name "injs" for page scripts.
        new com.umeng.analytics.MobclickAgentJSInterface(this, wv_webportals);
        wv_webportals.addJavascriptInterface(new WebPortalsJsBridge(this), "injs");

        webSettings = wv_webportals.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        //设置内置的缩放控件
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        // LOCAL CACHE
        webSettings.setDatabaseEnabled(true);

        // The database and the app cache use one directory, <files dir>/webcache; the app cache is
        // capped at 1024*1024*5 = 5,242,880 bytes.
        String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
        webSettings.setDatabasePath(cacheDirPath);
        webSettings.setAppCacheMaxSize(1024 * 1024 * 5);// 缓存网页的总大小
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setAppCacheEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_DEFAULT uses cached content while it is valid and the network otherwise.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);

        // CookieManager is a process-wide singleton, so this refuses cookies for every WebView in
        // the app.
        CookieManager.getInstance().setAcceptCookie(false);

        /**
         * 设置WebViewClient
         */
        wvClient = new WebPortalsViewClient(this);
        wv_webportals.setWebViewClient(wvClient);
        WebPortalsChromeClient chromeClient = new WebPortalsChromeClient(this);

        wv_webportals.setWebChromeClient(chromeClient);
        // Both clients are attached before prepare receives the WebView and the same client
        // instance, and the first load comes only after that.
        ShareSDKUtils.prepare(wv_webportals, wvClient);
        wv_webportals.loadUrl(urlInfo);
    }

    private WebViewClient wvClient;

    /**
     * 如果页面是指定url ,需要重定义方法
     *
     * @return
     */
    final String otherUrlIndexOf(String uiPath) {
        String result = uiPath;
        // Any path containing "pushDetail" maps to PUSH_DETAIL_PATH; all others are returned
        // unchanged.
        if (uiPath.indexOf("pushDetail") > -1) {
            result = UrlConstants.PUSH_DETAIL_PATH;
        }
        return result;
    }

    /**
     * 返回逻辑处理
     */
    final void returnPage() {
        if (wv_webportals == null) {
            finish();
        }
        String nowUrl = wv_webportals.getUrl();
        AppLogger.logDebug("返回时，当前页面>>>>>>>>", nowUrl + "");

        if (!TextUtils.isEmpty(nowUrl)) {
            String tempUrl = nowUrl;
            // Cuts the URL at "&clicktime", so ".../home.html?uid=1&clicktime=5" becomes
            // ".../home.html?uid=1" and the checks below ignore that parameter.
            if (nowUrl.indexOf("&clicktime") >= 0) {
                tempUrl = nowUrl.substring(0, nowUrl.indexOf("&clicktime"));
            }
            // The resolved page URL is searched for tempUrl, so this matches when the current URL
            // equals that page URL or is a leading part of it. Branch order matters: these
            // whole-page checks run before the file-name checks below.
            if (UrlConstants.resolveUrl(UrlConstants.HOME_PAGE_PATH).indexOf(tempUrl) >= 0) {//当前页面在首页下，直接返回到首页
                Intent intent = new Intent(WebPortalsActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            } else if ((UrlConstants.resolveUrl(UrlConstants.PRIZE_LIST_PATH).indexOf(tempUrl) >= 0) //列表
                    || (UrlConstants.resolveUrl(UrlConstants.WHEEL_PATH).indexOf(tempUrl) >= 0)//大转盘
                    ) {
                // The prize list and the wheel go back by reopening this activity on the home page
                // and closing the current instance.
                Intent intent = new Intent(WebPortalsActivity.this, WebPortalsActivity.class);
                intent.putExtra("URLINFO", UrlConstants.resolveUrl(UrlConstants.HOME_PAGE_PATH));
                startActivity(intent);
                finish();
            } else if (nowUrl.contains(UrlConstants.TOPUP_MARK)) {

                // Any URL carrying TOPUP_MARK goes back to the "my" page in a new instance of this
                // activity.
                Intent intent = new Intent(WebPortalsActivity.this, WebPortalsActivity.class);
                intent.putExtra("URLINFO", UrlConstants.resolveUrl(UrlConstants.MY_PAGE_PATH));
                startActivity(intent);
                finish();
            } else if (nowUrl.contains("prize_expressList.html")) {
                // 直接返回到 获奖记录页
                goBack("prize_get.html");
            } else if (nowUrl.contains("prize_get.html")) {
                if (nowUrl.contains("form=list")) {// 从获奖记录列表进入到获奖记录页面
                    // 返回到列表页
                    goBack("prizeList.html");
                } else {
                    // Prize pages reached any other way leave back navigation to the page's own
                    // pageBack() script.
                    if (wv_webportals != null) {
                        wv_webportals.loadUrl("javascript:pageBack()");
                    }
                }
            } else if (nowUrl.contains("prize_getSucc.html")) {
                // 在此之前 一定是在 获奖记录页面
                if (nowUrl.contains("form=list")) {
                    // 返回到列表页
                    goBack("prizeList.html");
                } else {
                    // 返回到大转盘
                    goBack("wheel.html");
                }

            } else if (nowUrl.contains("wheel.html")) {
                // 返回到各自entr位置
                if (wv_webportals != null) {
                    wv_webportals.loadUrl("javascript:pageBack()");
                }
            } else if (nowUrl.contains("itemDetail.html")) {
                // 商品详情页不处理返回
            } else if (!TextUtils.isEmpty(urlInfo)
                    && nowUrl.equals(urlInfo.trim())) {
                finish();
            } else {
                // Every other page steps one entry back in WebView history.
                isGoBack = true;
                wv_webportals.goBack();
            }
        } else {
            // A null or empty current URL stops any load and closes the activity.
            if (wv_webportals != null) {
                wv_webportals.stopLoading();
            }
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webportals;
    }

    @Override
    protected void findViews() {
        // The network type and model are read first, then initUI builds and loads the WebView.
        netType = AppUtils.getNetworkType(this);
        UserPreference pre = new UserPreference(this);
        modelInfo = pre.getStringData("Model", "");
        initUI();
    }

    @Override
    protected void onStop() {
        // 关闭loading
        if (wv_webportals != null)
            wv_webportals.loadUrl("javascript:closeLoading()");
        // The page is asked to run closeLoading() and the native LoadingDialog is dismissed, so
        // neither is still showing when the activity comes back.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onStop();
    }

    /**
     * 默认是一个 左边文字展示，右边是按钮 得布局
     */
    @Override
    public void setTitleInfo(String title, boolean isShowRightIcon) {
        // Replaces the action bar with the action_bar_tilte layout; the left button always goes to
        // BackClickListener.
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        bar.setCustomView(R.layout.action_bar_tilte);

        TextView mText = (TextView) findViewById(R.id.actionbar_title);
        ImageView mBack = (ImageView) findViewById(R.id.actionbar_left_btn);

        mBack.setOnClickListener(new BackClickListener(this));
        // 详情页面打开首页进入判断
        ImageView mRightIcon = (ImageView) findViewById(R.id.actionbar_right_btn);

        // The title acts as a code only when the start URL equals the resolved home URL: "1" shows
        // the title_home text with the green message icon, and "2" shows that text with the icon
        // hidden. Any other title is kept as given.
        if (otherUrl != null && UrlConstants.resolveUrl(UrlConstants.HOME_PAGE_PATH).equals(otherUrl)) {
            // 首页或者欢迎页，会显示图标
            // 设置参数 1的时候，右边为圆点图标 2 为消失 null 无效果
            if ("1".equals(title)) {
                title = getString(R.string.title_home);
                mRightIcon.setVisibility(View.VISIBLE);
                mRightIcon.setBackgroundResource(R.drawable.app_green_message);
            } else if ("2".equals(title)) {
                title = getString(R.string.title_home);
                mRightIcon.setVisibility(View.GONE);
            }
            mRightIcon.setOnClickListener(new RightButtonListener(this));
        } else if (otherUrl != null && otherUrl.indexOf(UrlConstants.SETTINGS_PAGE_PATH + "?uid=") >= 0) {// 账户信息页面，字体设置
            mRightIcon.setVisibility(View.GONE);
            TextView mTitleRightContent = (TextView) findViewById(R.id.actionbar_right_txt);
            mTitleRightContent.setVisibility(View.VISIBLE);
            mTitleRightContent.setText("设置");
            // 打开设置页面
            mTitleRightContent.setOnClickListener(new SettingsClickListener(this));
        } else if (otherUrl != null && otherUrl.contains("prize_expressList.html")) {// 物流查询的管理按钮
            mRightIcon.setVisibility(View.GONE);
            TextView mTitleRightContent = (TextView) findViewById(R.id.actionbar_right_txt);
            mTitleRightContent.setVisibility(View.VISIBLE);
            mTitleRightContent.setText("管理");
            mTitleRightContent.setOnClickListener(new ManageClickListener(this));
        } else {
            mRightIcon.setVisibility(View.GONE);
        }
        // Any title containing APP_NAME is replaced with the fixed app name.
        if (title.contains(TkbApplication.APP_NAME)) {
            title = "通卡宝";
        }
        mText.setText(title);
    }

    @Override
    protected boolean showOpenNFCLog() {
        return false;
    }

    /**
     * 页面失败逻辑处理
     *
     * @param view
     * @param errorCode
     */
    public void errorDispose(WebView view, int errorCode) {
        // 页面获取失败
        wv_webportals.setVisibility(View.GONE);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        failurePage.setVisibility(View.VISIBLE);
        // The failure page's tap listener holds the failing view for reloading. Only
        // ERROR_HOST_LOOKUP changes the image and text; other codes keep the layout's defaults.
        failurePage.setOnClickListener(new ReloadClickListener(this, view));
        // 如果网络异常
        if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
            imageDefault.setBackgroundResource(R.drawable.failure_iamge);
            failureText.setText("您的网络异常，点击屏幕重新加载");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Every back key press is consumed here, even when returnPage does nothing, as on
            // itemDetail.html.
            returnPage();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserPreference userPreference = new UserPreference(this);
        // uid is re-read each time the activity resumes, after any other screen has run.
        uid = userPreference.getUid();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // With RESULT_OK, any request code forwards the order id, sequence number and bank id
        // extras to TopupResultActivity and closes this page. Other results do nothing beyond the
        // base class.
        if (resultCode == RESULT_OK) {
            if (resultCode == RESULT_OK) {
                Intent intent1 = new Intent();
                intent1.setClass(WebPortalsActivity.this, TopupResultActivity.class);

                intent1.putExtra("com.sollanex.tkb.EXTRA_ORDER_ID", intent.getStringExtra("com.sollanex.tkb.EXTRA_ORDER_ID"));
                intent1.putExtra("com.sollanex.tkb.EXTRA_SEQ_NO", intent.getStringExtra("com.sollanex.tkb.EXTRA_SEQ_NO"));
                intent1.putExtra("com.sollanex.tkb.EXTRA_BANK_ID", intent.getStringExtra("com.sollanex.tkb.EXTRA_BANK_ID"));
                startActivity(intent1);
                finish();
            }
        }
    }

}
