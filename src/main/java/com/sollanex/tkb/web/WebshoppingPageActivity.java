/*
 * Hosts shopping pages in a WebView and passes photo and payment results back to page scripts.
 * findViews creates the UserManager first, which initFile later needs. initView then reads the
 * SHOPPINGPAGEURL extra and sets up the WebView, and initData attaches the clients, lets
 * ShareSDKUtils prepare them and loads the page. Camera and gallery results go through cropPhoto,
 * and the cropped bitmap returns to takePhotoCallBack() as base64. The back key calls the page's
 * shopPageBack() when the device is online and finishes otherwise.
 */
package com.sollanex.tkb.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.demo.ShareSDKUtils;

import com.sollanex.tkb.R;
import com.sollanex.tkb.manager.UserManager;
import com.sollanex.tkb.ui.BaseActivity;
import com.sollanex.tkb.utils.BitmapUtils;
import com.sollanex.tkb.utils.CacheDirUtils;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.ConstantUtil;
import com.sollanex.tkb.view.LoadingDialog;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class WebshoppingPageActivity extends BaseActivity {

    WebView webView;
    private WebSettings webSettings;
    UserManager manager;
    private static final String APP_CACAHE_DIRNAME = "/webcache";

    private String shoppingpageurl;

    private WebViewClient webClient;
    private ImageView imageDefault;
    private TextView failureText;
    View failurePage;
    LoadingDialog loadingDialog;

    /**
     * Request codes handled in onActivityResult: camera and gallery results are cropped, and the
     * crop result is sent to the page.
     */
    private static final int OPEN_CAMERA_CODE = 10;
    private static final int OPEN_GALLERY_CODE = 11;
    private static final int CROP_PHOTO_CODE = 12;

    /**
     * Holds the most recent cropped bitmap after CROP_PHOTO_CODE returns.
     */
    private Bitmap bitmap;

    /**
     * Width and height in pixels of the square crop output, so 300 x 300.
     */
    private int crop = 300;

    private void initData() {
        // prepare receives the same client instance that is set here, and loadUrl runs last so the
        // first page already uses both clients.
        webClient = new ShoppingViewClient(this);
        webView.setWebViewClient(webClient);

        WebChromeClient wvcc = new ShoppingChromeClient(this);
        webView.setWebChromeClient(wvcc);
        ShareSDKUtils.prepare(webView, webClient);
        webView.loadUrl(otherUrl);
    }

    String otherUrl;

    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        shoppingpageurl = getIntent().getStringExtra("SHOPPINGPAGEURL");
        otherUrl = shoppingpageurl;

        webView = (WebView) findViewById(R.id.wv_webportals);
        failurePage = findViewById(R.id.failurePage);
        imageDefault = (ImageView) findViewById(R.id.imageDefault);
        failureText = (TextView) findViewById(R.id.failureText);
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webView.addJavascriptInterface(new ShoppingJsBridge(this), "injs");
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setDisplayZoomControls(false);
        //设置内置的缩放控件
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);

        new com.umeng.analytics.MobclickAgentJSInterface(
                this, webView);
        // LOCAL CACHE
        webSettings.setDomStorageEnabled(true);
        // The app cache is capped at 1024*1024*8 = 8,388,608 bytes and stored in the app cache
        // dir, while the database path is <files dir>/webcache, so the two use different
        // directories.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir()
                .getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDatabaseEnabled(true);
        String cacheDirPath = this.getFilesDir().getAbsolutePath()
                + APP_CACAHE_DIRNAME;
        webSettings.setDatabasePath(cacheDirPath);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // CookieManager is a process-wide singleton, so this refuses cookies for every WebView in
        // the app.
        CookieManager.getInstance().setAcceptCookie(false);

    }

    public void cropPhoto(Uri uri) {
        // Starts the CROP action for a 1:1 crop scaled to crop x crop pixels. With "return-data"
        // set to true, the bitmap comes back in the result Intent's "data" extra, which the
        // CROP_PHOTO_CODE branch reads.
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", crop);// 输出图片的宽度
        intent.putExtra("outputY", crop);
        intent.putExtra("noFaceDetection", true);// 不需要人脸检测
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_PHOTO_CODE);
    }

    public File initFile() {
        // The file is the current user's uid plus ".png" in the CacheDirUtils cache dir, so each
        // user has one fixed file; a null current user makes the field access throw
        // NullPointerException.
        String fileName = manager.getCurrentUser().uid + ".png";
        return new File(CacheDirUtils.getCacheDir(this), fileName);
    }


    public void errorDispose(WebView view, int errorCode) {
        // 页面获取失败
        webView.setVisibility(View.GONE);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        failurePage.setVisibility(View.VISIBLE);
        // The failure page's tap listener holds the failing view for reloading. Only
        // ERROR_HOST_LOOKUP changes the image and text; other codes keep the layout's defaults.
        failurePage.setOnClickListener(new ShoppingReloadClickListener(this, view));
        // 如果网络异常
        if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
            imageDefault.setBackgroundResource(R.drawable.failure_iamge);
            failureText.setText("您的网络异常，点击屏幕重新加载");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1010 reloads the page and the pay request code calls payBackHandler(); both
        // run for any result code. The photo codes below stop on RESULT_CANCELED.
        if (requestCode == 1010) {
            webView.reload();
        } else if (requestCode == ConstantUtil.WEBVIEW_PAY_INTENT_REQUESTCODE) {
            webView.loadUrl("javascript:payBackHandler()");
        } else {
            if (resultCode == RESULT_CANCELED) return;
            switch (requestCode) {
                case OPEN_CAMERA_CODE:
                    // 如果是直接从相机获取
                    Uri uri = Uri.fromFile(initFile());
                    cropPhoto(uri);
                    break;
                case OPEN_GALLERY_CODE:
                    // 如果是从相册获取，取消后data为空
                    if (data != null) {
                        Uri uri2 = data.getData();
                        cropPhoto(uri2);
                    }
                    break;
                case CROP_PHOTO_CODE:
                    if (data != null) {
                        try {
                            bitmap = null;
                            // The crop result arrives as the "data" Parcelable. It is
                            // base64-encoded and wrapped as {"strBase64": ...}, and the JSON text
                            // is spliced in as a JavaScript object literal argument.
                            bitmap = data.getParcelableExtra("data");
                            String strBase64 = BitmapUtils.bitmapToBase64(bitmap);
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("strBase64", strBase64);
                            webView.loadUrl("javascript:takePhotoCallBack(" + jsonObject + ")");
                        } catch (JSONException e) {
                            Log.e(">>>>>>>", e.getMessage());
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }

    }

    @Override
    protected void findViews() {
        manager = new UserManager(this, getHelper());
        initView();
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webportals;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The page's shopPageBack() script decides the navigation while online; without a
            // network the activity closes, and either way the key is consumed.
            if (AppUtils.isNetworkConnected(this)) {
                webView.loadUrl("javascript:shopPageBack()");
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean showOpenNFCLog() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A loading dialog still showing when the activity resumes is dismissed here.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

}
