/*
 * Hosts a single WebView screen for the app's web pages, loading the URL passed in the intent's
 * "URL" extra. Startup runs findViews, then initView, then initData. These configure WebSettings,
 * register the "injs" JavaScript bridge, start location updates and install custom chrome and view
 * clients. The clients show a loading dialog, set titles from page URLs, push device info to pages
 * under WebUrls.baseUrl, swap in a failure page on errors and run file-chooser requests. Results
 * come back through onActivityResult, which answers the stored upload callbacks. The back key and
 * title-bar back button both go through returnPage, which picks a history step or a page
 * JavaScript handler by matching the current URL.
 */
package com.sollanex.tkb.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.demo.ShareSDKUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.sollanex.tkb.R;
import com.sollanex.tkb.manager.WelfareManager;
import com.sollanex.tkb.manager.UserManager;
import com.sollanex.tkb.ui.BaseActivity;
import com.sollanex.tkb.ui.NewsSetActivity;
import com.sollanex.tkb.ui.TkbApplication;
import com.sollanex.tkb.ui.map.MapNavigationActivity;
import com.sollanex.tkb.utils.ToastUtil;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.WebUrls;
import com.sollanex.tkb.utils.BitmapUtils;
import com.sollanex.tkb.utils.GpsChecker;
import com.sollanex.tkb.utils.AppLogger;
import com.sollanex.tkb.utils.MacAddressUtil;
import com.sollanex.tkb.utils.ConstantUtil;
import com.sollanex.tkb.view.CustomDialogFragment;
import com.sollanex.tkb.view.ImgReboundAnimationView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import junit.framework.Assert;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScript is switched on in webWebportalsSetting, which is what this lint suppression covers.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebBaseActivity extends BaseActivity implements OnClickListener {

	private WebView webWebportals;
	private String intentUrl;
	private WelfareManager moreWelfareManager;
	private UserManager userManager;
	private TextView failurePageText;
	private View failurePage;
	private CustomWebViewClient uiWebViewClient;
	private ImageButton pageTitleImgbtn;
	private View pageTitle;
	private TextView pageTitleText;
	/**
	 * URL captured by each setTitleInfo call; it decides which title-bar actions are shown and
	 * wired.
	 */
	private String otherUrl;
	private ImgReboundAnimationView imgReboundAnimationView;
	/**
	 * Written by mAMapLocationListener and read by the bridge and setDevideType; stays 0.0 until
	 * the first fix arrives.
	 */
	public double Mylongitude;
	public double Mylatitude;
	private ImageView imageDefault;
	private CustomDialogFragment customDialogFragment; //耗时等待dialog
	private AMapLocationClient aMapLocationClient;

	// 应用缓存的目录
	private static final String APP_CACAHE_DIRNAME = "/webcache";
	/**
	 * One request code shared by every file-chooser path, so onActivityResult tells them apart
	 * only by SDK level.
	 */
	private static final int FILE_CHOOSER_REQUEST_CODE = 1;
	private Bitmap bitmap;
	/**
	 * Camera output location kept with a "file:" prefix, so Uri.parse later yields a file URI that
	 * can serve as the chooser result.
	 */
	private String cameraImagePath;
	/**
	 * Multi-URI callback from onShowFileChooser; it must be answered exactly once and then
	 * cleared, or later chooser requests are left pending.
	 */
	private ValueCallback<Uri[]> uploadMessageAboveL;
	/**
	 * Single-URI callback from the older openFileChooser overloads, handled the same way as the
	 * array form.
	 */
	private ValueCallback<Uri> uploadMessage;

	@Override
	protected void findViews() {
		intentUrl = getIntent().getStringExtra("URL");
		webWebportals = (WebView) findViewById(R.id.wv_webportals);
		customDialogFragment = CustomDialogFragment.newInstance(getString(R.string.common_msg_label_waitting));
		customDialogFragment.setRoundLoading(false);
		// The load is requested before initView and initData apply the settings, bridge and
		// clients.
		webWebportals.loadUrl(intentUrl);
		// Both managers must exist before initView, because webWebportalsSetting passes them into
		// the JsInterface bridge.
		userManager = new UserManager(this, getHelper());
		moreWelfareManager = new WelfareManager(this);
		initView();
		initData();

	}

	@Override
	protected boolean showOpenNFCLog() {
		return false;
	}

	/**
	 * Returns true when url contains the URL of history entry 0, meaning the view is back at the
	 * page it started on. With entry 0 "h/a.html" and url "h/a.html?x=1", the result is true.
	 * returnPage then finishes instead of stepping back.
	 */
	private boolean finishBack(String url) {
		WebBackForwardList mWebBackForwardList = webWebportals.copyBackForwardList();
		if(!TextUtils.isEmpty(mWebBackForwardList.getItemAtIndex(0).getUrl())) {
			if(url.contains(mWebBackForwardList.getItemAtIndex(0).getUrl())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Bridge exposed to page scripts as "injs". Every method here first checks the inherited
	 * fromAppPage() and does nothing when it returns false.
	 */
	private class JsInterface extends WebJsBridge {


		private Activity activity;

		public JsInterface(Activity context, WebView webView, WelfareManager moreWelfareManager, UserManager userManager) {
			super(context, webView, moreWelfareManager, userManager);
			this.activity = context;
		}

		@JavascriptInterface
		public void finish() {
			// Bridge methods are called on a WebView background thread, not the UI thread.
			if (!fromAppPage()) return;
			this.activity.finish();
		}

		@JavascriptInterface
		public void intentNavigation(String ddMapInfo) {
			if (!fromAppPage()) return;
			if (GpsChecker.isGpsEnabled(activity)) {
				boolean netWorkState = AppUtils.isNetworkConnected(activity);
				if (netWorkState) {
					Intent mapIntent = new Intent(activity, MapNavigationActivity.class);
					try {
						JSONObject jsonObject = new JSONObject(ddMapInfo);
						// 传入定位数据
						if(Mylatitude > 0 && Mylongitude > 0) {
							jsonObject.put("Mylatitude", Mylatitude);
							jsonObject.put("Mylongitude", Mylongitude);
						} else if(TkbApplication.latitude > 0 && TkbApplication.longitude > 0) {
							jsonObject.put("Mylatitude", TkbApplication.latitude);
							jsonObject.put("Mylongitude", TkbApplication.longitude);
						} else {
							ToastUtil.showToast(activity, "暂无定位数据!");
							return;
						}
						mapIntent.putExtra("LATLNG", jsonObject.toString());
						activity.startActivity(mapIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					ToastUtil.showToastResIdWithDuration(activity,
							R.string.common_toast_net_content_fail, Toast.LENGTH_SHORT);
				}
			}

		}

		@JavascriptInterface
		public void showImgAnimation(String jsonStr) {
			if (!fromAppPage()) return;
			try {
				String url = null;
				JSONObject jsonObject = new JSONObject(jsonStr);
				boolean isShow = jsonObject.has("isShow") ? jsonObject.getBoolean("isShow") : false;
				url = jsonObject.has("url") ? jsonObject.getString("url") : null;
				// Final copies are needed so the anonymous Runnable and listener below can capture
				// the parsed values.
				final boolean finalIsShow = isShow;
				final String finalUrl = url;
				// Visibility changes are posted to the UI thread because this method runs on the
				// bridge thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(finalIsShow) {
							imgReboundAnimationView.setVisibility(View.VISIBLE);
						} else {
							imgReboundAnimationView.setVisibility(View.GONE);
						}
					}
				});

				imgReboundAnimationView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// An empty url leaves the tap without effect. Otherwise "a.html" becomes
						// WebUrls.baseUrl + "a.html" with the common parameters added, and the
						// image is hidden.
						if(!TextUtils.isEmpty(finalUrl) && webWebportals != null) {
							WebUrls.loadUrlOnUiThread(WebBaseActivity.this, webWebportals, WebUrls.appendCommonParams(WebUrls.baseUrl + finalUrl));
							imgReboundAnimationView.setVisibility(View.GONE);
						}
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_webportals;
	}

	private void initData() {
		// The three openFileChooser overloads serve older WebView file inputs. Each stores the
		// single-URI callback and opens a generic content picker for any MIME type.
		WebChromeClient mWebChromeClient = new CustomWebChromeClient(this){
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				uploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				WebBaseActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_REQUEST_CODE);
			}

			public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
				uploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				WebBaseActivity.this.startActivityForResult(
						Intent.createChooser(i, "File Browser"),
						FILE_CHOOSER_REQUEST_CODE);
			}

			@Override
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				uploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				WebBaseActivity.this.startActivityForResult(
						Intent.createChooser(i, "File Chooser"),
						FILE_CHOOSER_REQUEST_CODE);
			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				// Any earlier pending request is settled with null before it is replaced, so the
				// WebView is not left waiting on it.
				if (uploadMessageAboveL != null) {
					uploadMessageAboveL.onReceiveValue(null);
				}
				uploadMessageAboveL = filePathCallback;
				Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera option is offered only when some activity can take pictures and the
				// output file was created. A failed createImageFile is logged and drops the camera
				// option.
				if(takePictureIntent.resolveActivity(getPackageManager()) != null) {
					File photoFile = null;
					try {
						photoFile = createImageFile();
						takePictureIntent.putExtra("PhotoPath", cameraImagePath);
					} catch (IOException ex) {
						AppLogger.logError("Image file creation failed" + ex);
					}
					if(photoFile != null) {
						// This path is what onActivityResult falls back to when the camera returns
						// no data intent.
						cameraImagePath = "file:" + photoFile.getAbsolutePath();
						takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
					} else {
						takePictureIntent = null;
					}
				}
				Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
				contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
				contentSelectionIntent.setType("*/*");

				Intent[] intentArray;
				if (takePictureIntent != null) {
					intentArray = new Intent[]{takePictureIntent};
				} else {
					// An empty initial-intents array leaves only the content picker in the
					// chooser.
					intentArray = new Intent[0];
				}
				Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
				chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
				chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
				startActivityForResult(chooserIntent, FILE_CHOOSER_REQUEST_CODE);
				// Returning true tells the WebView the app owns this request and will call
				// filePathCallback later.
				return true;
			}
		};

		webWebportals.setWebChromeClient(mWebChromeClient);

			uiWebViewClient = new CustomWebViewClient(this,
				getHelper(), webWebportals, bar) {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (url != null && url.startsWith(WebUrls.baseUrl)) {
					WebUrls.loadUrlOnUiThread(WebBaseActivity.this, view, "javascript:getDevideType(" + setDevideType() + ")");
				}
				if(!TextUtils.isEmpty(view.getTitle())) {
					if(url.contains("weidian.com/item.html?itemID")) {
						pageTitleText.setText("商品详情");
					} else {
						pageTitleText.setText(view.getTitle());
					}
					// setTitleInfo runs after the in-page title text is set, so the action-bar
					// title can be overridden by URL rules independently.
					if(url.contains("95516")) {
						setTitleInfo("中国银联", false);
					}
					else if (url.contains("social_calculator_details.html")){
						actionbarLayout.setBackgroundResource(R.mipmap.social_calculator_title);
					} else {
						setTitleInfo(view.getTitle(), false);
					}
				}

				if (customDialogFragment != null && !customDialogFragment.isHidden()) {
					customDialogFragment.dismissDialog();
				}

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The dialog is shown only if the activity isn't finishing and the fragment isn't
				// already added, visible or being removed. Adding an already-added fragment would
				// throw.
				if(WebBaseActivity.this != null && (! WebBaseActivity.this.isFinishing())
						&& !customDialogFragment.isAdded() && !customDialogFragment.isVisible() && !customDialogFragment.isRemoving()) {
					customDialogFragment.showCheckInDialog(getSupportFragmentManager());
				}
				super.onPageStarted(view, url, favicon);
				// The in-page title bar appears only for the item-detail URL patterns. The same
				// check is repeated in shouldOverrideUrlLoading.
				if (url.contains("weidian.com") || url.contains("jump_itemDetail.html")) {
					pageTitle.setVisibility(View.VISIBLE);
				} else {
					pageTitle.setVisibility(View.GONE);
				}
				if(url.contains("95516")) {
					setTitleInfo("中国银联", false);
				}
				else if (url.contains("social_calculator_details.html")){
					actionbarLayout.setBackgroundResource(R.mipmap.social_calculator_title);
				}
				else if(view != null && !TextUtils.isEmpty(view.getTitle()) && view.getTitle().equals("1")) {
					setTitleInfo("我的钱包", false);
				} else {
					setTitleInfo("通卡宝", false);
				}

			}


			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// errorDispose replaces the WebView with the retry page, then the title is reset
				// to the app name.
				errorDispose(view, errorCode);
				setTitleInfo("通卡宝", false);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				if(url.contains("weidian.com") || url.contains("jump_itemDetail.html")) {
					pageTitle.setVisibility(View.VISIBLE);
				} else {
					pageTitle.setVisibility(View.GONE);
				}
				return super.shouldOverrideUrlLoading(webView, url);
			}
		};
		webWebportals.setWebViewClient(uiWebViewClient);
		try {
			// Share setup failures are only printed, so the page still works without sharing.
			ShareSDKUtils.prepare(webWebportals, uiWebViewClient);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		failurePage = findViewById(R.id.failure_page);
		imageDefault = (ImageView) findViewById(R.id.image_default);
		failurePageText = (TextView) findViewById(R.id.failure_text);
		//页面标题
		pageTitle = findViewById(R.id.web_page_title);
		pageTitleImgbtn = (ImageButton) findViewById(R.id.page_title_imgbtn);
		pageTitleImgbtn.setOnClickListener(this);
		pageTitleText = (TextView) findViewById(R.id.page_title_text);
		imgReboundAnimationView = (ImgReboundAnimationView) findViewById(R.id.imgreboundanimationview);
		// Location updates start here, before the bridge that reads the coordinates is registered.
		getLocation();
		// setting webwebportals
		webWebportalsSetting();
	}

	private void getLocation() {
		aMapLocationClient = new AMapLocationClient(this);
		AMapLocationClientOption aMapLocationClientOption = new AMapLocationClientOption();

		// The listener is attached before startLocation so no fix is missed.
		aMapLocationClient.setLocationListener(mAMapLocationListener);
		aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 600*1000 milliseconds, which is ten minutes between fixes. Updates continue until
		// onDestroy stops the client.
		aMapLocationClientOption.setInterval(600*1000);
		aMapLocationClient.setLocationOption(aMapLocationClientOption);
		aMapLocationClient.startLocation();
	}

	@Override
	protected void onDestroy() {
		if (aMapLocationClient != null) {
			// The client is stopped, then released, before the activity is torn down.
			aMapLocationClient.stopLocation();
			aMapLocationClient.onDestroy();
		}
		super.onDestroy();
	}

	private AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			// A null callback value is ignored, keeping the last known coordinates.
			if(aMapLocation != null) {
				Mylatitude = aMapLocation.getLatitude();
				Mylongitude = aMapLocation.getLongitude();
			}
		}
	};

	/**
	 * Builds the device-info object handed to getDevideType. "nfc" is reported when the inherited
	 * mAdapter is set, otherwise "bluetooth". A new random UUID is generated on every call, so
	 * each finished page receives a different one. Coordinates are 0.0 before the first fix. A
	 * JSONException is printed and the partly filled object is still returned.
	 */
	private JSONObject setDevideType() {
		JSONObject devideTypeObj = new JSONObject();
		try {
			if (mAdapter != null) {
				devideTypeObj.put("devideType", "nfc");
			} else {
				devideTypeObj.put("devideType", "bluetooth");
			}
			devideTypeObj.put("UUID", UUID.randomUUID().toString());
			devideTypeObj.put("MAC_NO", MacAddressUtil.getDeviceMacAddress(this));
			devideTypeObj.put("IMEI", AppUtils.getImei(this));
			devideTypeObj.put("VERSINNAME", AppUtils.getVersionName(this));
			devideTypeObj.put("VERSIONCODE", AppUtils.getVersionCode(this));
			devideTypeObj.put("PHONE_MODEL", android.os.Build.MODEL);
			devideTypeObj.put("DEV_VER", android.os.Build.MODEL + "-" + android.os.Build.VERSION.RELEASE);
			devideTypeObj.put("SDK_VER", AppUtils.getSdkVersion() + "");
			devideTypeObj.put("ISDEBUG", AppUtils.isTestMode());
			devideTypeObj.put("Mylatitude",Mylatitude);
			devideTypeObj.put("Mylongitude",Mylongitude);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return devideTypeObj;
	}

	@Override
	public void setTitleInfo(String title, boolean titleSize) {
		super.setTitleInfo(title, titleSize);
		if (webWebportals != null) {
			// Each call stores the current URL, so the rules below always reflect the page shown
			// right now.
			otherUrl = webWebportals.getUrl();
		}

		// The back arrow is re-bound on every call, so it always routes through returnPage.
		img_title_back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
					returnPage();
                }
            });
		
		if(!TextUtils.isEmpty(otherUrl)) {
			if(otherUrl.contains(WebUrls.walletUrl)) {
				// The share icon is shown only when the raw title is "1". The check runs before
				// the title is replaced with the wallet string.
				if("1".equals(title)) {
					img_icon_nfcstate.setVisibility(View.VISIBLE);
					img_icon_nfcstate.setImageDrawable(getResources().getDrawable(R.drawable.icon_share));
				}
				title = getString(R.string.common_item_my_wallet);
			}
			// The push URL must match with its common parameters appended, because the comparison
			// is a substring check on the full URL.
			if(otherUrl.contains(WebUrls.appendCommonParams(WebUrls.pushUrl))) {
				setTitleText("设置");
			}
			if(otherUrl.contains("prize_expressList.html")) {
				setTitleText("管理");
			}
			if(otherUrl.contains("earnings.html")) {
				setTitleText("提现");
			} else if (otherUrl.contains("generalize_bank_withdrawal.html")) {
				setTitleText("提现记录");
			} else if (otherUrl.contains("generalize_select_bank.html")) {
				title_right_img.setVisibility(View.VISIBLE);
				title_right_img.setImageDrawable(getResources().getDrawable(R.drawable.add_bank));
				// The drawable id is stored as the tag so onClick can tell which action the right
				// image stands for.
				title_right_img.setTag(R.drawable.add_bank);
			}
			// The three title-bar views get click handlers only when a current URL exists.
			tv_title_text.setOnClickListener(this);
			title_right_img.setOnClickListener(this);
			img_icon_nfcstate.setOnClickListener(this);
		}
		// Empty titles, titles containing the app's server address and the page-not-found text all
		// fall back to the app name.
		if(TextUtils.isEmpty(title) || title.contains(TkbApplication.ip) || title.contains("找不到网页")) {
			title = "通卡宝";
		}
		txt.setText(title);
	}

	private void setTitleText(String text) {
		tv_title_text.setVisibility(View.VISIBLE);
		tv_title_text.setText(text);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
            case R.id.page_title_imgbtn:
                finish();
                break;
            case R.id.title_right_img:
            	// The tag holds the drawable id set in setTitleInfo; only the add-bank icon
            	// triggers pageJump.
            	int tag = (int) title_right_img.getTag();
            	if(tag == R.drawable.add_bank) {
					webWebportals.loadUrl("javascript:pageJump()");
            	}
            	break;
            case R.id.tv_title_text:
            	// The action is chosen by the visible label. Any label containing the withdraw
            	// word covers both withdraw labels set in setTitleInfo.
            	String titleText = tv_title_text.getText().toString().trim();
				if(titleText.equals("管理")) {
					webWebportals.loadUrl("javascript:jumpAddrMng()");
				} else if(titleText.equals("设置")) {
					startActivity(new Intent(this, NewsSetActivity.class));
				} else if(titleText.contains("提现")) {
					webWebportals.loadUrl("javascript:pageJump()");
				}
				break;
            case R.id.img_icon_nfcstate:
                webWebportals.loadUrl(WebUrls.appendCommonParams(WebUrls.shareUrl));
                break;
            default:
		    break;
		}
	}

	private void webWebportalsSetting() {
		// Umeng analytics JavaScript support is attached to this WebView before the app's own
		// bridge is added.
		new com.umeng.analytics.MobclickAgentJSInterface(this, webWebportals);
		// Page scripts reach JsInterface under the name "injs".
		webWebportals.addJavascriptInterface(new JsInterface(this, webWebportals, moreWelfareManager, userManager), "injs");
		WebSettings settings = webWebportals.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setUseWideViewPort(true);   //true:支持屏幕放大
		settings.setLoadWithOverviewMode(true);
		settings.setDisplayZoomControls(false);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// From Lollipop on, mixed HTTP/HTTPS content is always allowed.
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			webWebportals.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webWebportals.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			webWebportals.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		settings.setDatabaseEnabled(true); //启用数据库
		settings.setAppCacheEnabled(true); //启用缓存
		// The app cache lives in the app's private files directory under "/webcache".
		String cacheDirPath = getFilesDir().getAbsolutePath()+APP_CACAHE_DIRNAME;
		settings.setAppCachePath(cacheDirPath);

		// 设置是否开启 DOM storage API 功能
		settings.setDomStorageEnabled(true);

		initLoadsImg();

		// Turn on web contents debugging on 4.4 and above for debuggable builds
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Remote WebView debugging is enabled only when the app is built with the debuggable
			// flag.
			WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		}
	}
	
	/**
	 *	4.4以上开启图片自动加载
	 */
	@SuppressLint("NewApi")
	public void initLoadsImg(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webWebportals.getSettings().setLoadsImagesAutomatically(true);
		}else{
			webWebportals.getSettings().setLoadsImagesAutomatically(false);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Results are handled in three phases. A non-OK result first answers the pending upload
		// callback for this SDK level with null. Request codes 1010 and the pay code are then
		// handled whatever the result. Only OK results reach the last switch.
		super.onActivityResult(requestCode, resultCode, intent);
		AppLogger.logError(">>>>resultCode" + resultCode + ">>>>requestCode" + requestCode);
		if (resultCode != RESULT_OK) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                }
            } else {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
            }
        }
		switch (requestCode) {
			case 1010:
				webWebportals.reload();
				break;
			case ConstantUtil.WEBVIEW_PAY_INTENT_REQUESTCODE:
				webWebportals.loadUrl("javascript:payBackHandler()");
				break;
			default:
				break;
		}
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case FILE_CHOOSER_REQUEST_CODE:
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						// The camera usually returns a null intent when EXTRA_OUTPUT is set, so
						// cameraImagePath is used. With a data string, the picked content wins.
						// For example, a photo capture yields a single element [file:/…/img_…jpg].
						if (uploadMessageAboveL != null) {
							Uri[] results = null;
							if (intent == null) {
								if (cameraImagePath != null) {
									results = new Uri[]{Uri.parse(cameraImagePath)};
								}
							} else {
								String dataString = intent.getDataString();
								if (dataString != null) {
									results = new Uri[]{Uri.parse(dataString)};
								} else if (cameraImagePath != null) {
									results = new Uri[]{Uri.parse(cameraImagePath)};
								}
							}
							uploadMessageAboveL.onReceiveValue(results);
							uploadMessageAboveL = null;
						}
					} else {
						if (uploadMessage != null) {
							Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
							uploadMessage.onReceiveValue(result);
							uploadMessage = null;
						}
					}
					break;
				case 10:
					// Request 10 crops the user's picture file taken from AppUtils.getUidPngFile;
					// request 11 crops whatever URI was returned.
					cropPhoto(Uri.fromFile(AppUtils.getUidPngFile(userManager, this)));
					break;
				case 11:
					if (intent != null) {
						cropPhoto(intent.getData());
					}
					break;
				case 12:
					if (intent != null) {
						try {
							String imageData = null;
							bitmap = null;
							// Because cropPhoto asks for return-data, the cropped bitmap arrives
							// in the "data" extra. It is Base64-encoded, sent to takePhotoCallBack
							// and then recycled.
							bitmap = (Bitmap) intent.getParcelableExtra("data");
							imageData = BitmapUtils.bitmapToBase64(bitmap);
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("strBase64", imageData);
							webWebportals.loadUrl("javascript:takePhotoCallBack(" + jsonObject + ")");
							if (bitmap != null) {
								bitmap.recycle();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Creates a uniquely named "img_<yyyyMMdd_HHmmss>_…jpg" file in the public Pictures directory.
	 * createTempFile adds a random part so repeated calls in the same second don't collide.
	 */
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "img_" + timeStamp + "_";
		File storageDir = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES);
		File imageFile = File.createTempFile(
				imageFileName,  /* prefix */
				".jpg",         /* suffix */
				storageDir      /* directory */
		);
		return imageFile;
	}

	public void cropPhoto(Uri uri) {
		// Starts the camera crop action whose result comes back as request 12. From KitKat on, the
		// URI is resolved to a file path and rewrapped as a file URI. Output is AppUtils.maxSize
		// square, with a 1:1 aspect except for one manufacturer, and faces are not detected.
		Intent intent = new Intent("com.android.camera.action.CROP");
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			String filePath = AppUtils.getFilePathFromUri(this, uri);
			intent.setDataAndType(Uri.fromFile(new File(filePath)), "image/*");
		} else {
			intent.setDataAndType(uri, "image/*");
		}
		if (Build.MANUFACTURER.contains("HUAWEI")) {
			intent.putExtra("aspectX", 9998);
			intent.putExtra("aspectY", 9999);
		} else {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
		}
		intent.putExtra("crop", true);
		intent.putExtra("outputX", AppUtils.maxSize);
		intent.putExtra("outputY", AppUtils.maxSize);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 12);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here; navigation depends entirely on returnPage.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnPage();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Chooses the back action by matching the current URL against a fixed list, first match wins.
	 * Some pages step to a named history entry via goBack. Others call a page JavaScript handler
	 * that navigates itself. Some finish the activity. The rest use normal history unless the view
	 * is at its starting page.
	 */
	private void returnPage() {
		if(webWebportals == null) {
			finish();
		}
		String currUrl = webWebportals.getUrl();
		AppLogger.logErrorTagged("返回时，当前页面>>>>>>>>", currUrl + "");
		if(!TextUtils.isEmpty(currUrl)) {
			if (currUrl.contains(WebUrls.lifePayFormUrl)) {
				goBack(WebUrls.lifePayUrl);	
			} else if(currUrl.contains("prize_expressList.html")) {		// 当前填写地址页面
				goBack("prize_get.html");
			} else if (currUrl.contains("prize_get.html")) {			// 抽奖详情页
				if(currUrl.contains("form=list")) {
					goBack("prizeList.html");
				} else if(currUrl.contains("form=integral")) { 
					webWebportals.goBack();
				} else {
					if(webWebportals != null) {
						webWebportals.loadUrl("javascript:pageBack()");
					}
				}
			} else if (currUrl.contains("prize_getSucc.html")) {		// 抽奖成功页
				if(currUrl.contains("form=list")) {
					goBack("prizeList.html");
				} else if(currUrl.contains("form=integral")) { 
					goBack("integral_conversion.html");
				} else {
					goBack("wheel.html");
				}
			} else if (currUrl.contains("wheel.html") && !currUrl.contains("integral_wheel.html")) {					// 轮盘页面
				if(webWebportals != null) {
					webWebportals.loadUrl("javascript:pageBack()");
				}
			} else if (currUrl.contains("generalize_bank_withdrawal.html")) {		// 提现记录页面
				goBack("generalize_earnings.html");
			} else if (currUrl.contains("generalize_set_password.html") && currUrl.contains("App=Client")) {
				finish();
			} else if(currUrl.contains("weidian.com")) {
				// Under that host, the item page finishes directly even when history exists.
				if(webWebportals.canGoBack() && !currUrl.contains("//weidian.com/item.html")) {
					webWebportals.goBack();
				} else {
					finish();
				}
			} else if (currUrl.contains(WebUrls.baseUrl + "item") || currUrl.contains("mallService.html")) {		// 商品详情，商品服务
				// 商品详情页返回
				webWebportals.loadUrl("javascript:shopPageBack()");
			} else if(currUrl.contains("social_order_list.html")){
				webWebportals.loadUrl("javascript:orderRecordback()");
			} else if(currUrl.contains("social_all_order.html")){
				webWebportals.loadUrl("javascript:orderRecordback()");
			} else if(currUrl.contains("social_user_details.html")){
				webWebportals.loadUrl("javascript:orderRecordback()");
			} else if(currUrl.contains("social_personnel_details.html")){
				webWebportals.loadUrl("javascript:orderRecordback()");
			} else if(currUrl.contains("social_security_homepage.html")){
				finish();
			} else if(currUrl.contains(".95516.com")){
				finish();
			} else if (webWebportals.canGoBack() && !finishBack(currUrl)) {
				webWebportals.goBack();
			} else {
				finish();
				webWebportals.clearCache(true);
			}
		} else {
			// An empty current URL means nothing is shown, so loading is stopped and the screen
			// closes.
			if(webWebportals != null)
				webWebportals.stopLoading();
			finish();
		}
	}

	/**
	 * Returns the nearest earlier history index whose URL contains url, or currentIndex - 1 (never
	 * below 0) if none matches. With history [home, list, prize_get, express] and current 3,
	 * "prize_get.html" gives 2.
	 */
	private Integer getBackIndex(WebBackForwardList mWebBackForwardList, String url) {
		Integer num = Math.max(mWebBackForwardList.getCurrentIndex() - 1, 0);
		for (int i = mWebBackForwardList.getCurrentIndex() - 1; i >= 0; i--) {
			if(mWebBackForwardList.getItemAtIndex(i).getUrl().contains(url)) {
				num = i;
				break;
			}
		}
		return num;
	}
	private void goBack(String url) {
		WebBackForwardList mWebBackForwardList = webWebportals.copyBackForwardList();
		Integer num = getBackIndex(mWebBackForwardList, url);
		Assert.assertNotNull(num);
		// The relative step is the target index minus the current index. In the example above, 2 -
		// 3 = -1, one step back.
		int touchLastItem = num - mWebBackForwardList.getCurrentIndex();
		webWebportals.goBackOrForward(touchLastItem);
	}
	/**
	 * 出错信息处理
	 */
	public void errorDispose(WebView view, int errorCode) {
		// Hides the WebView and shows the retry page. Tapping it reloads the page and restores the
		// WebView.
		webWebportals.setVisibility(View.GONE);
		failurePage.setVisibility(View.VISIBLE);
		imageDefault.setBackgroundResource(R.drawable.network_failure);
		failurePage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						view.reload();
						failurePage.setVisibility(View.GONE);
						webWebportals.setVisibility(View.VISIBLE);
					}
				});
		switch (errorCode) {
			// -6 is WebViewClient.ERROR_CONNECT and -2 is ERROR_HOST_LOOKUP; every other code gets
			// the generic retry text.
			case -6:
				failurePageText.setText("咦,通卡宝跑丢了,程序员正在找回中...");
				break;
			case -2:
				failurePageText.setText("咦,网络跑丢了,点击屏幕重新加载");
				break;
			default:
		        failurePageText.setText("请稍候再试!");
				break;
		}
	}

}
