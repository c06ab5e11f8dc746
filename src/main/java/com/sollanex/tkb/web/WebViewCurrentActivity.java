/*
 * Activity hosting a scroll-aware WebView for the URL in the CurrentURL extra. It passes the
 * signed-in user's details and the device details to pages on the same origin as WebUrls.baseUrl,
 * and it shows an error layout when loading fails. findViews creates the wait indicator, initView
 * reads and checks the URL and binds views, and initData configures settings, bridges and clients
 * before loading. urlInfo is shared state: page, progress and navigation callbacks rewrite it,
 * while the title-bar coloring and the scroll listener test it. uid is reread in onResume for use
 * in onPageFinished, and returnPage maps the back key and the title back button onto history
 * navigation, with special rules for some fund pages.
 */
package com.sollanex.tkb.web;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.manager.UserManager;
import com.sollanex.tkb.model.UserInfo;
import com.sollanex.tkb.ui.BaseActivity;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.MacAddressUtil;
import com.sollanex.tkb.utils.WebUrls;
import com.sollanex.tkb.view.CustomDialogFragment;

import java.net.URL;
import java.util.UUID;

import junit.framework.Assert;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通卡宝webview
 *
 */
public class WebViewCurrentActivity extends BaseActivity {
	private static final String APP_CACAHE_DIRNAME = "/webcache";
	private CustomWebViewCurrent wv_webportals;
	private String urlInfo;// 网址

	private WebSettings webSettings;
	private CustomDialogFragment customDialogFragment;// 加载页面
	private TextView title;// 页面标题
	private ImageView img_title_back; // 后退按钮
	// 页面加载失败布局
	private View failurePage;
	private ImageView imageDefault;//图标
	private LinearLayout failureLinear;

	private TextView failureText;//内容
	private String uid;
	private UserManager manager;
	private RelativeLayout webtitleRelative;
	/**
	 * Same-origin test. It returns true only when scheme, host and effective port all match
	 * WebUrls.baseUrl, and it ignores case. A missing port counts as the scheme's default, so an
	 * https page with no port matches an https base on port 443. An empty or unparsable URL gives
	 * false.
	 */
	private boolean isAppPage(String pageUrl){
		if(TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(WebUrls.baseUrl)){
			return false;
		}
		try {
			URL page = new URL(pageUrl);
			URL base = new URL(WebUrls.baseUrl);
			int pagePort = page.getPort() == -1 ? page.getDefaultPort() : page.getPort();
			int basePort = base.getPort() == -1 ? base.getDefaultPort() : base.getPort();
			return page.getProtocol().equalsIgnoreCase(base.getProtocol())
					&& page.getHost().equalsIgnoreCase(base.getHost())
					&& pagePort == basePort;
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * Walks the history from newest to oldest, so the index left after the loop is 0 for a
	 * non-empty list and null for an empty one.
	 */
	private Integer getBackIndex(){
		WebBackForwardList webBackForwardList = wv_webportals.copyBackForwardList();
		Integer index = null;
		for(int i = webBackForwardList.getSize() - 1; i >= 0; i--){
			String url = webBackForwardList.getItemAtIndex(i).getUrl();
			index = i;
		}
		return index;
	}
	/**
	 * Searches from the newest history entry backward for the first URL containing backUrl as a
	 * substring. Returns -1 when no entry matches.
	 */
	private Integer getBackIndex(String backUrl){
		WebBackForwardList webBackForwardList = wv_webportals.copyBackForwardList();
		Integer index = -1;
		for(int i = webBackForwardList.getSize() - 1; i >= 0; i--){
			String url = webBackForwardList.getItemAtIndex(i).getUrl();
			if(url.contains(backUrl)){
				index = i;
				break;
			}
		}
		return index;
	}
	/**
	 * goBackOrForward takes a relative step: with the match at 2 and the current entry at 5, it
	 * moves -3. When nothing matches, the activity finishes.
	 */
	private void goBack(String backUrl){
		Integer index = getBackIndex(backUrl);
		if(index < 0){
			WebViewCurrentActivity.this.finish();
		}else{
			WebBackForwardList webBackForwardList = wv_webportals.copyBackForwardList();
			wv_webportals.goBackOrForward(index - webBackForwardList.getCurrentIndex());
		}
	}
	private void goBack1(){
		Integer index = getBackIndex();
		Assert.assertNotNull(index);
		WebBackForwardList webBackForwardList = wv_webportals.copyBackForwardList();
		wv_webportals.goBackOrForward(index - webBackForwardList.getCurrentIndex());
	}
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initData() {
		manager = new UserManager(this, getHelper());
		com.umeng.analytics.MobclickAgentJSInterface uc = new com.umeng.analytics.MobclickAgentJSInterface(this, wv_webportals);
		 /**
         * 开放添加JS支持
         *
         */
		wv_webportals.addJavascriptInterface(new CancelDialogJsBridge(), "injs");
		// Settings are applied before the clients are attached and before loadUrl.
		webSettings = wv_webportals.getSettings();
		// 如果访问的页面中要与Javascript交互, 则webview必须设置支持Javascript
		webSettings.setJavaScriptEnabled(true);
		// 设置Web能够同时加载html文件和js文件
		webSettings.setAllowFileAccess(true);
		// 支持缩放
		webSettings.setBuiltInZoomControls(true);
		// 支持缩放
		webSettings.setSupportZoom(true);
		// 显示缩放按钮
		webSettings.setDisplayZoomControls(true);

		//启用数据库
		webSettings.setDatabaseEnabled(true);

		//设置定位的数据库路径
		String dir = this.getFilesDir().getAbsolutePath()+APP_CACAHE_DIRNAME;
		// The database and the app cache share one directory under the app's private files folder.
		webSettings.setDatabasePath(dir);

		//设置应用缓存
		webSettings.setAppCacheMaxSize(1024*1024*5);//设置缓冲大小为5M
		webSettings.setAppCachePath(dir);
		webSettings.setAppCacheEnabled(true);
		// 页面加渲染优先级
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// 网页内容自适应
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		//h5地图支持
		webSettings.setDomStorageEnabled(true);
		webSettings.setGeolocationEnabled(true);
		// cookies限制
		CookieManager cManager = CookieManager.getInstance();
			// CookieManager is process-wide, so this refuses cookies for every WebView in the app.
			cManager.setAcceptCookie(false);
		// Clients are attached before loadUrl so the first page's start and finish events reach
		// them.
		wv_webportals.setWebViewClient(new CurrentWebViewClient());
		wv_webportals.setWebChromeClient(new CurrentChromeClient());

		wv_webportals.loadUrl(urlInfo);

		//滚动监听
		wv_webportals.setOnScrollChangedCallback(new CustomWebViewCurrent.OnScrollChangedCallback() {
			@Override
			public void onScroll(int l, int t, int oldl, int oldt) {
				// Only the fund income page reacts here. A vertical offset above 10 pixels makes
				// the title bar opaque, and 10 or less makes it transparent.
				if(urlInfo.contains("fund_income.html")) {
					if (t > 10)
						webtitleRelative.setBackgroundResource(R.color.menu_change);
					else
						webtitleRelative.setBackgroundResource(R.color.transparent);
				}
			}
		});
	}

	@SuppressLint("NewApi")
	private void initView() {
		urlInfo = getIntent().getStringExtra("CurrentURL");
		if(TextUtils.isEmpty(urlInfo)){
			this.finish();
		}else{
			try {
				// The URL is parsed only to reject malformed values, and the parsed object is
				// discarded.
				URL url = new URL(urlInfo);
			} catch (Exception e) {
				this.finish();
			}
		}
		wv_webportals = (CustomWebViewCurrent) findViewById(R.id.web_wcurrwnt);

		failurePage = findViewById(R.id.failure_page);
		imageDefault = (ImageView) findViewById(R.id.image_default);
		// 页面布局
		failureLinear = (LinearLayout) findViewById(R.id.failure_Linear);
		failureText = (TextView) findViewById(R.id.failure_text);
		img_title_back = (ImageView) findViewById(R.id.img_title_out);
		webtitleRelative = (RelativeLayout) findViewById(R.id.web_title_relative);
		// The title back button and the back key share returnPage.
		img_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnPage();
			}
		});
		title = (TextView) findViewById(R.id.title);
	}
	/**
	 * 错误处理
	 *
	 * @param view
	 */
	public void errorDispose(final WebView view,int errorCode) {
		// 错误页面显示
		wv_webportals.setVisibility(View.GONE);
		// The wait indicator is closed because no finished page will dismiss it after an error.
		if(customDialogFragment != null)
			customDialogFragment.dismiss();
		failurePage.setVisibility(View.VISIBLE);
		webtitleRelative.setBackgroundResource(R.color.menu_change);
		// A tap reloads the WebView that failed and swaps the layouts back before the new load
		// reports.
		failurePage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				view.reload();
				wv_webportals.setVisibility(View.VISIBLE);
				failurePage.setVisibility(View.GONE);
			}
		});
		// Only host-lookup and connect errors set an icon and a message. Other codes show the
		// failure layout with whatever it last displayed.
		if(errorCode == WebViewClient.ERROR_HOST_LOOKUP){
			imageDefault.setBackgroundResource(R.drawable.network_failure);
			failureText.setText("您的网络异常，点击屏幕重新加载");
		}
		else if(errorCode == WebViewClient.ERROR_CONNECT)
		{
			imageDefault.setBackgroundResource(R.drawable.network_failure);
			failureText.setText("呀！工程师正在抢救...");
		}
	}

	class CurrentWebViewClient extends WebViewClient {


		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// One JSON object collects the user fields and then the device fields. getUserName
			// receives the user part, and getDevideType receives the whole object, including the
			// user part when it was added.
			JSONObject userJson = new JSONObject();
			urlInfo = view.getUrl();
			if (view.getTitle() != null) {
				// Titles containing either of the two text fragments are replaced with the fixed
				// app title.
				if(view.getTitle().contains("找不到网页") || view.getTitle().contains("192.168.1.")){
					title.setText("通卡宝");
				}else{
					title.setText(view.getTitle());
				}
				// The fund pages get a transparent title bar, and every other page gets the menu
				// color.
				if (urlInfo.contains("fund.html") || urlInfo.contains("fund_my.html") || urlInfo.contains("fund_income.html")) {
					webtitleRelative.setBackgroundResource(R.color.transparent);
				} else
					webtitleRelative.setBackgroundResource(R.color.menu_change);
			}
			UserInfo user = manager.getCurrentUser();
			UserPreference pre = new UserPreference(WebViewCurrentActivity.this);
			String uuid = pre.getUuid();
			boolean appPage = isAppPage(urlInfo);
			// User data is sent only when the page is same-origin, the uid read in onResume is
			// non-blank, and the stored uuid is non-blank.
			if (appPage && uid != null && !"".equals(uid.trim())) {
				if(uuid != null && uuid.trim().length() > 0){
					try{
						if(uid != null){
							userJson.put("userID", uid);
							userJson.put("UID", uuid);
							if(user.nickName != null){
								userJson.put("nickname", user.nickName);
							}
							if(user.avatar != null)
							{
								// The avatar is decoded and re-encoded with Base64 DEFAULT flags,
								// which wrap the output with line breaks. An avatar that is not
								// valid Base64 makes decode throw IllegalArgumentException.
								userJson.put("imgUrl", Base64.encodeToString(Base64.decode(user.avatar,Base64.DEFAULT),Base64.DEFAULT));
							}

						}
					}catch (JSONException e){
						e.printStackTrace();
					}

					// The object is placed into the script through JSONObject.toString, so the
					// page must define a global getUserName that takes one object.
					wv_webportals.loadUrl("javascript:getUserName("+userJson+")");
				}
			}
			// 设备信息写入同一个对象
			try {
				// A null mAdapter reports bluetooth, and any other value reports nfc.
				if (null == mAdapter)
					userJson.put("devideType", "bluetooth");
				else{
					userJson.put("devideType","nfc");
				}
				// A new random UUID is made on every page finish, unlike the stored uuid sent as
				// UID.
				userJson.put("UUID", UUID.randomUUID().toString());
				userJson.put("MAC_NO", MacAddressUtil.getDeviceMacAddress(WebViewCurrentActivity.this));
				userJson.put("IMEI", AppUtils.getImei(WebViewCurrentActivity.this));
				userJson.put("VERSINNAME", AppUtils.getVersionName(WebViewCurrentActivity.this));
				userJson.put("VERSIONCODE", AppUtils.getVersionCode(WebViewCurrentActivity.this));
				userJson.put("PHONE_MODEL", Build.MODEL);
				userJson.put("DEV_VER", Build.MODEL + "-" + Build.VERSION.RELEASE);
				userJson.put("SDK_VER", "" + AppUtils.getSdkVersion());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Device data goes to any same-origin page, even when no user is signed in.
			if (appPage) {
				wv_webportals.loadUrl("javascript:getDevideType("+userJson+")");
			}
			// Progress already at 100 means the load has completed. onProgressChanged and the
			// cancelDialog bridge cover the other orderings.
			if(view.getProgress() == 100 && customDialogFragment != null){
				customDialogFragment.dismiss();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			urlInfo = view.getUrl();
			// Checking added, visible and removing together keeps a second page start from adding
			// the same fragment again.
			if (!customDialogFragment.isAdded() && !customDialogFragment.isVisible() && !customDialogFragment.isRemoving()) {
				customDialogFragment.show(
						WebViewCurrentActivity.this
								.getSupportFragmentManager(), "dialog");
			}
			super.onPageStarted(view, url, favicon);
		}


		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			urlInfo = view.getUrl();
			return super.shouldOverrideUrlLoading(view, url);
		}
		@Override
		public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
			// Loading stops first so the failure layout is not covered by a partial page. The
			// title then resets to the app title.
			wv_webportals.stopLoading();
			errorDispose(view,errorCode);
			title.setText("通卡宝");
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
	
	
	
	
	private class CurrentChromeClient extends WebChromeClient {
	
		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin,
				final GeolocationPermissions.Callback callback) {
			// Geolocation is granted only to origins that pass isAppPage. The false argument stops
			// the answer from being remembered, so each prompt is decided again.
			callback.invoke(origin, isAppPage(origin), false);
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {

			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			urlInfo = view.getUrl();
			// Closes the wait indicator when progress reaches 100, even if onPageFinished has not
			// fired yet.
			if(newProgress == 100 && customDialogFragment != null){
				customDialogFragment.dismiss();
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override   
        @Deprecated  
        public void onReachedMaxAppCacheSize(long requiredStorage, long quota,  
                                             WebStorage.QuotaUpdater quotaUpdater) { 
            // Each time the app cache reaches its limit, the quota becomes twice the required
            // size; for example, 6 MB required gives 12 MB.
            quotaUpdater.updateQuota(requiredStorage * 2);  
        } 
	}

	
	

	/**
	 * 开放添加JS支持
	 *
	 */
	public class CancelDialogJsBridge {

		@JavascriptInterface
		public void cancelDialog() {
			// JavaScript bridge calls arrive on a WebView background thread, so the dismissal is
			// posted to the UI thread, where the WebView and the fragment may be touched.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(wv_webportals.getProgress() == 100 && customDialogFragment != null){
						customDialogFragment.dismiss();
					}
				}
			});
		}
	}

	@Override
	protected void findViews() {
		// Created before initView and initData because the client callbacks read it as soon as
		// loading starts.
		customDialogFragment = CustomDialogFragment
				.newInstance(getString(R.string.common_msg_label_waitting));

		initView();
		initData();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.webview_wcurrent;
	}

	/**
	 * 返回事件
	 *
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every back press is consumed here, and returnPage decides between history navigation and
		// finishing.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			returnPage();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 页面返回事件
	 *
	 */
	private void returnPage(){
		if(wv_webportals == null){
			this.finish();
		}else{
			// String.valueOf turns a null URL into the text null, so the contains tests below
			// never receive null.
			String wvUrl = String.valueOf(wv_webportals.getUrl());
			// From a transaction detail page, the list page is loaded as a new history entry
			// rather than popped from history. From the list, history rewinds to the newest
			// fund_my.html entry, or the activity finishes if there is none.
			if(wvUrl.contains("fund_transDetail.html")) {
				wv_webportals.loadUrl(WebUrls.baseUrl+"/fund_transList.html");
			}
			else if(wvUrl.contains("fund_transList.html")){
				goBack("fund_my.html");
			}
			else if(wv_webportals.canGoBack()){
				wv_webportals.goBack();
			}else{
				// With no history left, loading stops before the activity closes.
				wv_webportals.stopLoading();
				this.finish();
			}
		}

	}

	@Override
	protected void onResume() {
		UserPreference pre = new UserPreference(this);
		// uid is read again on every resume, so a uid stored while this activity was in the
		// background is used by the next onPageFinished.
		uid = pre.getUid();
		super.onResume();
	}

	@Override
	protected boolean showOpenNFCLog() {
		return false;
	}
	
}
