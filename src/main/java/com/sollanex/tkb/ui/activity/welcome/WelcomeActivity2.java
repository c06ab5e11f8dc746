/*
 * Shows the splash screen: it requests the home information, may display an advertising image with
 * a circular countdown, and then opens the guide or home screen, passing the fetched data along.
 * The permission callbacks and the home-info response can each call startAdCountdown, but the
 * response does so only once permissions are ready. A request failure, a missing ad image or the
 * end of the countdown each lead to gotoPage. Taps on the ad or the progress ring can cancel the
 * pending skip and the timer through showSettingsDialog.
 */
package com.sollanex.tkb.ui.activity.welcome;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.sollanex.tkb.R;
import com.sollanex.tkb.bean.busi.BaseRespBean;
import com.sollanex.tkb.bean.busi.DevInfo;
import com.sollanex.tkb.bean.comm.Gallrey;
import com.sollanex.tkb.bean.comm.HomeInfoRespBean;
import com.sollanex.tkb.bean.comm.WxMiniProgram;
import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.presenter.comm.CommInfoPresenter;
import com.sollanex.tkb.ui.activity.base.PermissionActivity;
import com.sollanex.tkb.ui.HomeActivity;
import com.sollanex.tkb.ui.activity.spread.ShowImageActivity;
import com.sollanex.tkb.ui.view.CustomCircleProgressBar;
import com.sollanex.tkb.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class WelcomeActivity2 extends PermissionActivity {

    @BindView(R.id.welcome_ad_img)
    ImageView welcomeAdImg;
    @BindView(R.id.am_progressbar_one)
    CustomCircleProgressBar amProgressbarOne;
    @BindView(R.id.tkb_bottom_logo)
    ImageView tkbBottomLogo;
    private CommInfoPresenter requester;
	private HomeInfoRespBean homeInfo;
	/**
	 * Fallback navigation posted on the handler; callers remove it before reposting, so only one
	 * delayed skip is pending.
	 */
	private Runnable skipRunnable = new Runnable() {
        @Override
        public void run() {
            gotoPage(1);
        }
    };

    private Disposable timerDisposable;
    private Handler handler = new Handler();
    /**
     * Set by the permission callbacks; lets loadDataSuccess start the countdown only after
     * permissions were settled.
     */
    private boolean permissionReady = false;
    /**
     * Set in onPause so that onResume can restart the countdown when no live timer exists on
     * return.
     */
    private boolean wasPaused = false;

    @Override
    public int getLayoutID() {
        return R.layout.activity_welcome;
    }

    @Override
    public boolean showLoadingDialog(String msg) {
        return false;
    }

    @Override
    public void findBTDevInfo(BtDevice dev) {

    }

    @Override
    public void findQRDevInfo(DevInfo data) {

    }

    @Override
    public void devConnect(BtDevice dev) {

    }

    @Override
    public void devDisConnect(BtDevice dev) {

    }

    /**
     * Request type passed to the presenter together with the tag that loadDataSuccess matches.
     */
    private int requestType = 1;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        Glide.with(this).load(R.mipmap.tkb_bottom_logo).into(tkbBottomLogo);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requester = CommInfoPresenter.create(this, this);
        requester.request(requestType, "REQUEST_USER_HOME_INFO");
    }

    @Override
    public void loadDataSuccess(BaseRespBean result, String requestTag) {
        super.loadDataSuccess(result, requestTag);
        if ("REQUEST_USER_HOME_INFO".equals(requestTag)) {
            if (result != null && result.getData() != null) {
                // Stored even when permissions are not yet ready, so a later permission callback
                // can start the countdown with it.
                homeInfo = (HomeInfoRespBean) result.getData();
				if(permissionReady){
					startAdCountdown(50);
				}
            }
        }
    }

    @Override
    public void loadDataError(Throwable throwable, String requestTag) {
        super.loadDataError(throwable, requestTag);
        handler.removeCallbacks(skipRunnable);
        // On any request failure, go on to the next screen after 3 seconds; removing first keeps a
        // single pending skip.
        handler.postDelayed(skipRunnable, 3000);
    }

    private void gotoPage(int fromPage) {
        Log.e("-----", "gotoPage: " + fromPage);
        Intent intent = new Intent();
        intent.setClass(this, HomeActivity.class);
        // The guide screen replaces home when Utils.isFirstThisVer reports a first run of this
        // version; the home info is forwarded as JSON either way, if present.
        if (Utils.isFirstThisVer()) {
            intent.setClass(this, GuideActivity.class);
        }
        if( homeInfo != null){
			intent.putExtra("DATA_CARD_WELCOME_TO_HOME_ACTIVITY", gson.toJson(homeInfo));
		}
        startActivity(intent);
        // Finishing takes the splash off the back stack.
        finish();
    }

    /**
     * secondP is a count of 100 ms ticks, not seconds; with 50, the ring fills over about five
     * seconds.
     */
    public void startAdCountdown(int secondP){
        // Without an ad image path there is nothing to show, so the screen just waits 3 seconds.
        if (homeInfo == null || homeInfo.getGallrey() == null || TextUtils.isEmpty(homeInfo.getGallrey().getPicPath())) {
            //没有广告图片，默认显示几秒后跳转到主页
            handler.removeCallbacks(skipRunnable);
            handler.postDelayed(skipRunnable, 3000);
        } else {
            //有广告图片
            amProgressbarOne.setVisibility(View.VISIBLE);
			// Cancels the fallback skip, since the countdown's completion now drives navigation.
			handler.removeCallbacks(skipRunnable);
            Glide.with(this).load(homeInfo.getGallrey().getPicPath())
                    .placeholder(R.mipmap.pic_startpage)
                    .into(welcomeAdImg);
            //开始倒计时

			timerDisposable = Flowable.intervalRange(0, secondP, 0, 100, TimeUnit.MILLISECONDS)
                    .onBackpressureDrop()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong){
                            if(amProgressbarOne != null){
                                // 100/secondP is integer division; with 50, each tick adds 2, so
                                // 50 ticks take the progress from 0 to 100.
                                float nextProgress = amProgressbarOne.getProgress() + (100/secondP);
                                amProgressbarOne.setProgress(nextProgress);
                            }
                        }
                    })
                    .doOnComplete(new Action() {
                        @Override
                        public void run(){
                            if (!timerDisposable.isDisposed()){
                                // Only a timer that is still live leads on to the home or guide
                                // screen.
                                gotoPage(2);
                            }
                        }
                    })
                    .subscribe();
        }
    }

    @OnClick({R.id.welcome_ad_img, R.id.am_progressbar_one})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.welcome_ad_img:
				// Ad clicks count only when an ad image path was present.
				if (homeInfo != null && homeInfo.getGallrey() != null && !TextUtils.isEmpty(homeInfo.getGallrey().getPicPath())) {
					// For any ad type other than "0", stop the skip and the timer so the user can
					// follow the ad; type "0" keeps the countdown running and only records the
					// click.
					if (!"0".equals(homeInfo.getGallrey().getAdvertisingType())) {
						showSettingsDialog();
					}
					handleAdClick(homeInfo.getGallrey());
				}
				break;
            case R.id.am_progressbar_one:
				// The progress ring acts as a skip button: cancel everything pending, then leave
				// at once.
				showSettingsDialog();
				gotoPage(3);
				break;
        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is not passed to the superclass, so its default handling does not run on this
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 监控/拦截/屏蔽返回键
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public String[] getRequiredPermissions() {
		return new String[]{
				Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE
		};
	}

	@Override
	public void onPermissionChecked(boolean allGranted) {
		if(allGranted){
			permissionReady = true;
			// Below API 23 this path does not start the countdown itself; loadDataSuccess does so
			// later, using the flag set above.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				startAdCountdown(50);
			}
		}
	}

	@Override
	public void onPermissionSettingsReturned(boolean allGranted) {
		// Only the not-all-granted case proceeds here, marking readiness and starting the
		// countdown as onPermissionChecked does.
		if (!allGranted) {
            permissionReady = true;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				startAdCountdown(50);
			}
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        if (wasPaused) {
            wasPaused = false;
            // Restarts only if no timer is live, so a running countdown is never doubled.
            if (timerDisposable == null || timerDisposable.isDisposed()) {
                startAdCountdown(50);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        wasPaused = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
		// Cancels the pending skip and the timer so that neither calls gotoPage after the activity
		// is gone.
		showSettingsDialog();
	}



    /**
     * Only cancels the delayed skip and disposes the countdown timer; calling it again has no
     * further effect.
     */
    private void showSettingsDialog() {
        handler.removeCallbacks(skipRunnable);
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
    }

	private void handleAdClick(Gallrey gallrey) {
		// The click is recorded before the type is checked, so types without a case below are
		// still counted.
		requester.recordAdClick(gallrey);
		if (!TextUtils.isEmpty(gallrey.getAdvertisingType())) {
			Intent intent;
			WxMiniProgram wx;
			switch (gallrey.getAdvertisingType()) {
				// Type "1" opens the link as an image, "2" goes through Utils.headerClick, "3" and
				// "4" open a mini program built from the ad's fields, and other values do nothing
				// more.
				case "1": //查看图片
					intent = new Intent(this, ShowImageActivity.class);
					intent.putExtra("IMAGEURL", gallrey.getLink());
					startActivity(intent);
					break;
				case "2":
					Utils.headerClick(gallrey, this);
					break;
				case "3":
				case "4":
					wx = new WxMiniProgram();
					wx.setPath(gallrey.getLink());
					wx.setAppId(gallrey.getExternalAppid());
					wx.setUserName(gallrey.getUserName());
					wx.setMiniprogramType(gallrey.getMiniProgramType());
					Utils.goWxMiniProgram(this, wx);
					break;
				case "5":
					intent = new Intent();
					// The link is used as a class name inside this application's package for an
					// explicit intent.
					intent.setClassName(this , gallrey.getLink());
					startActivity(intent);
					break;
			}
		}
		
	}
	
}
