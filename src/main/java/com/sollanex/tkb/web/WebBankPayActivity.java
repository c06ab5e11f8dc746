/*
 * Activity that loads a payment page, passed in the INTENTURL extra, into a WebView with its
 * cache, history, form data and cookies cleared. findViews works in a fixed order: it clears the
 * WebView state, reads the URL, creates the wait indicator, applies the settings and JavaScript
 * bridge in initView, and then attaches the clients and starts loading in initData. The page ends
 * the activity with result code 1007 through the injs bridge. The left button finishes the
 * activity only when the WebView holds no URL.
 */
package com.sollanex.tkb.web;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sollanex.tkb.R;
import com.sollanex.tkb.ui.BaseActivity;
import com.sollanex.tkb.utils.AppLogger;
import com.sollanex.tkb.view.CustomDialogFragment;

public class WebBankPayActivity extends BaseActivity {
	private String url;
	private String otherUrl;
	private WebView wv_webportals;
	private WebSettings webSettings;
	private CustomDialogFragment customDialogFragment;
	private static String TAG = "WebBankPayActivity";
	private String path;

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void initData() {
		wv_webportals.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// otherUrl starts as the extra's value and follows each reported page URL.
				otherUrl = view.getUrl();
				// Whenever the page has a title, a fixed title is shown instead of it.
				if(!TextUtils.isEmpty(view.getTitle())){
					setTitleInfo("中国建设银行 帐号支付", false);
				}
				// Dismissal is skipped once the activity is finishing.
				if(WebBankPayActivity.this != null && !WebBankPayActivity.this.isFinishing()){
					customDialogFragment.dismiss();
				}
				AppLogger.logError(otherUrl);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				otherUrl = view.getUrl();

				// show is called only while the fragment is not added, so repeated page starts do
				// not add it twice.
				if (!customDialogFragment.isAdded()) {

					customDialogFragment
							.show(WebBankPayActivity.this
									.getSupportFragmentManager(), "dialog");
				}

				super.onPageStarted(view, url, favicon);
			}
		});

		wv_webportals.setWebChromeClient(new WebChromeClient());

		wv_webportals.loadUrl(otherUrl);
	}

	@SuppressLint("NewApi")
	private void initView() {
		webSettings = wv_webportals.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setDisplayZoomControls(true);
		webSettings.setUseWideViewPort(true);
		// LOAD_NO_CACHE, together with clearCache in findViews, makes every page come from the
		// network.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// The CookieSyncManager instance is created before CookieManager is used, as older
		// platform versions require. Removing all cookies affects every WebView in the process.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();

		// 激活JS功能
		webSettings.setJavaScriptEnabled(true);

		// 将JS映射到暴露的类
		wv_webportals.addJavascriptInterface(new BankPayJsBridge(), "injs");
	}

	@Override
	protected void findViews() {
		wv_webportals = (WebView) findViewById(R.id.wv_webportals);

		wv_webportals.clearCache(true);
		wv_webportals.clearHistory();
		wv_webportals.clearFormData();
		wv_webportals.requestFocusFromTouch();
		// INTENTURL carries the page to load. otherUrl begins as the same value.
		url = getIntent().getStringExtra("INTENTURL");
		otherUrl = url;
		Log.e("TAG", url);

		customDialogFragment = CustomDialogFragment
				.newInstance(getString(R.string.common_msg_label_waitting));

		// initView runs before initData so the settings and the bridge are in place before
		// loadUrl.
		initView();
		initData();

	}

	@Override
	public void setLeftBtn() {
		// returnPage runs before the base handler.
		returnPage();
		super.setLeftBtn();
	}

	/**
	 * 开放添加JS支持
	 *
	 */
	public class BankPayJsBridge {

		@JavascriptInterface
		public void IntentGJKFragment() {
			// The caller receives result code 1007 when the page calls injs.IntentGJKFragment().
			WebBankPayActivity.this.setResult(1007);
			WebBankPayActivity.this.finish();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_webportals;
	}

	@Override
	protected boolean showOpenNFCLog() {
		return false;
	}

	/**
	 * 页面返回事件
	 *
	 */
	private void returnPage(){
		String wvUrl;
		if(wv_webportals == null){
			this.finish();
		}
		// Loading is stopped and the activity finished only when the WebView reports an empty URL.
		// With a page loaded, this method does nothing.
		wvUrl = wv_webportals.getUrl();
		if(TextUtils.isEmpty(wvUrl)){
			if(wv_webportals != null)
			wv_webportals.stopLoading();
			this.finish();
		}
	}

}
