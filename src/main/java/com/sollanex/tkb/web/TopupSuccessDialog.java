/*
 * Shows a bottom-anchored alert dialog, as tall as the display, whose only content is a WebView
 * loading a given URL. initAlertDialog builds and shows the dialog, configures the WebView's
 * settings and cache, registers a JavaScript bridge named injs, creates the client and starts
 * loading. The client shows a wait indicator when a page starts and dismisses it when the page
 * finishes. The page's script can open a URL in WebBaseActivity or close the dialog through the
 * bridge. The client and the bridge share the dialog, activity and current URL fields.
 */
package com.sollanex.tkb.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.demo.ShareSDKUtils;

import com.sollanex.tkb.R;
import com.sollanex.tkb.utils.AppLogger;
import com.sollanex.tkb.view.CustomDialogFragment;

@SuppressLint("SetJavaScriptEnabled")
public class TopupSuccessDialog {
	private WebView successWebview;
	private AlertDialog dialog;
	private Activity activity;
	private WebSettings webSettings;
	private String current_url;
	private CustomDialogFragment customDialogFragment;
	private FragmentManager manager;
	private WebViewClient wvClient;
	private static final String APP_CACAHE_DIRNAME = "/webcache";
	/**
	 * Builds the client that records the shown URL in current_url and ties the wait indicator to
	 * page loading. It is kept in wvClient so initAlertDialog can pass it on.
	 */
	private void initWebViewClient(){

		successWebview.setWebViewClient(wvClient);
		wvClient = new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				current_url = view.getUrl();
				if(customDialogFragment != null)
					customDialogFragment.dismiss();
				AppLogger.logError("" + current_url);
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				current_url = view.getUrl();
				// The fragment is shown only while it is not added, visible or being removed, so a
				// second page start during one load does not add the same fragment again.
				if (!customDialogFragment.isAdded() && !customDialogFragment.isVisible() && !customDialogFragment.isRemoving()) {
					customDialogFragment.show(manager, "dialog");
				}
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				current_url = view.getUrl();
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// A load error closes the whole dialog instead of showing an error page. The
				// isShowing check makes a repeated error harmless.
				if(dialog != null && dialog.isShowing()){
					dialog.cancel();
				}
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		};
	}
	/**
	 * An empty or null url finishes the given activity instead of loading anything. The dialog has
	 * already been shown by then.
	 */
	public void initAlertDialog(Activity activity, String url, FragmentManager manager) {
		this.activity = activity;
		this.current_url = url;
		dialog  = new AlertDialog.Builder(activity).create();
		View view = activity.getLayoutInflater().inflate(R.layout.activity_topup_succes_share,null);
		Animation anim = AnimationUtils.loadAnimation(activity, R.anim.alertdialog_anim);
		view.setAnimation(anim);
		Window window = dialog.getWindow();
		
		int screenWidth  = activity.getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
	    WindowManager.LayoutParams lp = window.getAttributes();
	    // The dialog is shown before its window gets content and layout, so the AlertDialog's own
	    // layout, which is installed on first show, does not replace the custom view.
	    dialog.show();
		window.setContentView(view);
		window.setGravity(Gravity.BOTTOM);
		// The width fills the screen and the height equals the full display height, so with bottom
		// gravity the dialog covers the screen.
		window.setLayout(LayoutParams.MATCH_PARENT, screenHeight);
		
		// The lookup goes through the dialog, which finds the view only after setContentView
		// above.
		successWebview = (WebView) dialog.findViewById(R.id.topup_success_webview) ;
		webSettings = successWebview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Page script reaches TopupSuccessJsBridge as window.injs.
		successWebview.addJavascriptInterface(new TopupSuccessJsBridge(), "injs");
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);

		//启用数据库
		webSettings.setDatabaseEnabled(true);

		//设置定位的数据库路径
		String dir = activity.getFilesDir().getAbsolutePath()+APP_CACAHE_DIRNAME;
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
		// CookieManager is a process-wide singleton, so this refuses cookies for every WebView in
		// the app, not just this one.
		cManager.setAcceptCookie(false);

		initWebViewClient();
		if(TextUtils.isEmpty(current_url)){
			activity.finish();
		}else{
			ShareSDKUtils.prepare(successWebview,wvClient);
			
			successWebview.loadUrl(current_url);
		}
		// The wait indicator and manager are assigned after loadUrl has been called. The client's
		// onPageStarted reads both.
		customDialogFragment = CustomDialogFragment
				  .newInstance(activity.getString(R.string.common_msg_label_waitting));
		this.manager = manager;
	}
	
	/**
	 * js 交互
	 * 分享/关闭弹出层
	 */
	public class TopupSuccessJsBridge {
	
		@JavascriptInterface
		public void TopupSuccessShare(String url) {
			// Opens the page-supplied URL as the URL extra of WebBaseActivity, then cancels this
			// dialog.
			Intent intent = new Intent(activity, WebBaseActivity.class);
			intent.putExtra("URL", url);
			activity.startActivity(intent);
			if(dialog != null && dialog.isShowing()){
				dialog.cancel();
			}
		}
		@JavascriptInterface
		public void closeDialog() {
			
			if(dialog != null && dialog.isShowing()){
				dialog.cancel();
			}
		}

	}


}
