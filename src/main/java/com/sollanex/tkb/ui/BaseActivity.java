/*
 * Base activity for the app's screens, built on NfcActivity. onCreate installs a custom action-bar
 * title, sets the subclass layout from getLayoutId, calls findViews and tints the status bar.
 * Lifecycle methods log their names and report page start and end to MobclickAgent. onResume shows
 * a stored prize message once. The Bluetooth, NFC and network callbacks are empty so subclasses
 * can override them. One shared PopupWindow shows either a lottery invitation or a card prompt and
 * dims the window while it is open.
 */
package com.sollanex.tkb.ui;

import android.app.ActionBar;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.btjar.bean.ScanDeviceBean;
import com.sollanex.tkb.btjar.helper.BluetoothFacade;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.StatusBarUtil;
import com.sollanex.tkb.utils.ToastUtil;
import com.sollanex.tkb.utils.WebUrls;
import com.sollanex.tkb.web.WebBaseActivity;

public abstract class BaseActivity extends NfcActivity {
	public TextView txt;
	/**
	 * Shared by initPopupWindow, downPopupWindow, popuIsShowing and PopupClickListener; it stays
	 * null until the first initPopupWindow call.
	 */
	private PopupWindow popupWindow;
	private ImageView success_image;
	public ImageButton img_title_back;
	public ImageView img_icon_nfcstate;
	public ImageView title_right_img;
	public RelativeLayout actionbarLayout;
	public TextView tv_title_text;
	/**
	 * Set only by initPopupWindow in lottery mode, and read when the participate button builds its
	 * web URL.
	 */
	private String lotteryID;
	private ImageView brutalityReject, participationLottery;
	protected abstract int getLayoutId();

	protected abstract void findViews();

	public String getClassName() {
		return getClass().getSimpleName();
	}

	/** 设置actionbar */
	public ActionBar bar;

	/**
	 * Sets the window's alpha attribute: 0.7f dims the activity while a popup shows, and 1f
	 * restores it.
	 */
	private void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * Casts the Application object, so the app must use TkbApplication as its application class or
	 * this throws ClassCastException.
	 */
	public TkbApplication getTkbApplication() {

		return (TkbApplication) this.getApplication();

	}

	/**
	 * Loading and login screens are skipped. Other screens that have an action bar get the up
	 * affordance and the custom title, which shows the activity label without the NFC icon.
	 */
	private void setDisplayHomeAsUpEnabled() {
		bar = getActionBar();
		if (bar != null&&!(this instanceof LoadingActivity)&&!(this instanceof LoginActivity)) {
			bar.setDisplayHomeAsUpEnabled(true);
			setTitleInfo(getTitle().toString(), false);
		}
	}

	/**
	 * Empty defaults for the scan, connection, card-reading and network callbacks that NfcActivity
	 * declares. isOnlyScanDev and readCardInActivity answer false unless a subclass overrides
	 * them.
	 */
	@Override
	protected void findDev(ScanDeviceBean s) {

	}

	@Override
	protected void notFoundDevOrScanEnd() {

	}

	@Override
	protected boolean isOnlyScanDev() {

		return false;
	}

	@Override
	public void onResponse(BluetoothFacade s) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and setContentView, so the action-bar title is installed
		// before the subclass layout and findViews.
		setDisplayHomeAsUpEnabled();
		super.onCreate(savedInstanceState);
		com.umeng.analytics.MobclickAgent.setDebugMode(true);
		// Automatic activity duration tracking is off. Pages are recorded instead by the
		// onPageStart/onPageEnd pairs in onResume and onPause, keyed by the simple class name.
		com.umeng.analytics.MobclickAgent.openActivityDurationTrack(false);
		setContentView(getLayoutId());
		findViews();
		StatusBarUtil.setStatusBarColor2(this,Color.parseColor("#3285FF"));
	}

	@Override
	protected void connected() {

	}

	@Override
	protected void isScanningBlueTooth() {

	}

	@Override
	protected boolean readCardInActivity() {

		return false;
	}

	@Override
	protected void isReadOver() {

	}

	@Override
	protected void isReadingCard() {

	}

	@Override
	protected void blueToothDisConnect() {

	}

	/**
	 * Replaces the action-bar content with a custom layout and binds its views; bar must already
	 * be non-null. With an NFC adapter and hasNfc set, the NFC icon is shown, switches to the
	 * not-supported image when NFC is off, and calls jump() on tap. Without an adapter the icon is
	 * hidden whatever hasNfc says.
	 */
	public void setTitleInfo(String title, boolean hasNfc) {
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setCustomView(R.layout.actionbar_mytitle_theme);
		actionbarLayout = (RelativeLayout) findViewById(R.id.actionbar_Layout);
		txt = (TextView) findViewById(R.id.mytext);
		tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		tv_title_text.setOnClickListener(new RegisterClickListener());
		txt.setText(title);
		img_title_back = (ImageButton)findViewById(R.id.img_title_back);
		img_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setLeftBtn();
			}
		});

		img_icon_nfcstate = (ImageView) findViewById(R.id.img_icon_nfcstate);
		title_right_img = (ImageView) findViewById(R.id.title_right_img);
		// Refreshes the inherited mAdapter, which initPopupWindow also reads to choose its NFC
		// picture.
		mAdapter = NfcAdapter.getDefaultAdapter(this);
		if (mAdapter != null) {
			if (hasNfc) {
				img_icon_nfcstate.setVisibility(View.VISIBLE);
				if (mAdapter == null || !mAdapter.isEnabled()) {
					img_icon_nfcstate.setBackgroundResource(R.drawable.nfc_support_no);
				}
				img_icon_nfcstate.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						jump();
					}
				});
			} else {
				img_icon_nfcstate.setVisibility(View.GONE);
			}

		} else {
			if (hasNfc) {
				img_icon_nfcstate.setVisibility(View.GONE);
			} else {
				img_icon_nfcstate.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * If the title equals the fixed string compared here, this opens HomeActivity before
	 * finishing; otherwise it only finishes.
	 */
	public void setLeftBtn() {
		if ("话费充值".equals(getTitle())) {
			this.startActivity(new Intent(this, HomeActivity.class));
			finish();
		} else
			finish();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppUtils.log(getClassName() + "--> onPause()");
		com.umeng.analytics.MobclickAgent.onPageEnd(BaseActivity.this.getClassName());
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow finishes the activity, and the item is still passed on to super.
		case android.R.id.home:
			this.finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStart() {
		AppUtils.log(getClassName() + "--> onStart()");
		super.onStart();
	}

	/**
	 * Opens LoginNewActivity with the isRegister extra, using request code 0.
	 */
	private class RegisterClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(BaseActivity.this, LoginNewActivity.class);
			intent.putExtra("isRegister", "isRegister");
			startActivityForResult(intent, 0);
		}
	}

	@Override
	protected void onRestart() {
		AppUtils.log(getClassName() + "--> onRestart()");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppUtils.log(getClassName() + "--> onResume()");
		com.umeng.analytics.MobclickAgent.onPageStart(BaseActivity.this.getClassName());
		com.umeng.analytics.MobclickAgent.onResume(this);

		// A non-empty noGetPrize message is shown once as a titled toast. It is then cleared by
		// saving null, so the next resume does not repeat it.
		String str = new UserPreference(this).getStringData("noGetPrize", "");
		if (!TextUtils.isEmpty(str)) {
			ToastUtil.showTitledToast(this, null, str);
			new UserPreference(this).saveStringData("noGetPrize", null);
		}

	}

	@Override
	protected void onStop() {
		AppUtils.log(getClassName() + "--> onStop()");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		AppUtils.log(getClassName() + "--> onDestroy()");
		// Hands this activity to TkbApplication.removeActivity before the framework teardown runs.
		TkbApplication.removeActivity(this);
		super.onDestroy();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so that later getIntent() calls see it instead of the starting
		// intent.
		setIntent(intent);
	}

	/**
	 * 初始化弹出框
	 */
	public void initPopupWindow(View v, String id) {
		// A non-empty id picks the lottery layout and keeps the id for the participate button. An
		// empty or null id picks the card prompt and posts the alert notification. The prompt
		// shows the Bluetooth picture when btHelper is connected, else the NFC one if an adapter
		// exists, else the Bluetooth one.
		View view = null;
		if (!TextUtils.isEmpty(id)) {
			view = getLayoutInflater().inflate(
					R.layout.activtiy_lottery_popup, null);
			brutalityReject = (ImageView) view
					.findViewById(R.id.imgbut_brutality_reject);
			participationLottery = (ImageView) view
					.findViewById(R.id.imgbut_participation_lottery);

			brutalityReject.setOnClickListener(new PopupClickListener());
			participationLottery.setOnClickListener(new PopupClickListener());
			lotteryID = id;

		} else {
			view = getLayoutInflater().inflate(R.layout.activity_imageview,
					null);
			success_image = (ImageView) view.findViewById(R.id.success_imageview);
			if (btHelper != null&& btHelper.isConnected()) {
				success_image
						.setBackgroundResource(R.mipmap.pic_busrecharge_stick_bluetooth);
			} else if (mAdapter != null) {
				success_image
						.setBackgroundResource(R.mipmap.pic_busrecharge_stick_nfc);
			} else {
				success_image
						.setBackgroundResource(R.mipmap.pic_busrecharge_stick_bluetooth);
			}
			// A notification with only the app icon and DEFAULT_SOUND plays the alert sound. It
			// reuses id 1, so each call replaces the previous one.
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			Notification.Builder builder = new Notification.Builder(this)
					.setSmallIcon(getApplicationInfo().icon);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				manager.createNotificationChannel(new NotificationChannel("alert_sound",
						getApplicationInfo().loadLabel(getPackageManager()),
						NotificationManager.IMPORTANCE_DEFAULT));
				builder.setChannelId("alert_sound");
			}
			Notification notification = builder.build();
			notification.defaults = Notification.DEFAULT_SOUND;
			manager.notify(1, notification);
		}
		// A new window is built only when none is showing. If one is already visible, it keeps its
		// old content and the view inflated above goes unused.
		if (popupWindow == null || !popupWindow.isShowing()) {
			popupWindow = new PopupWindow(view,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setAnimationStyle(R.style.pop_animation); // 设置动画
			popupWindow.update();
		}
		// 使其聚焦
		popupWindow.setFocusable(true);
		// 设置背景颜色
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(dw);
		// Showing the popup, dimming to 0.7 and clearing the Lottery_popup preference happen only
		// when it is not already visible, so a repeated call does not show it twice.
		if (popupWindow == null || !popupWindow.isShowing()) {
			// 设置显示位置
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			backgroundAlpha(0.7f);
			new UserPreference(this).saveStringData("Lottery_popup", null);// 清除值
		}
		// Restores full opacity whenever the popup is dismissed, whether by a button or by
		// downPopupWindow.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});

	}

	/**
	 * 隐藏popward
	 */
	public void downPopupWindow() {
		// Does nothing when there is no popup or it is already hidden.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	public boolean popuIsShowing() {
		if (popupWindow != null && popupWindow.isShowing()) {
			return true;
		}
		return false;
	}

	/**
	 * Both lottery buttons share this listener, which dispatches on view id. Reject only closes
	 * the popup. Participate opens WebBaseActivity on rotateUrl with the common params plus the
	 * lottery id and tag=1, so id 42 gives a URL ending "&id=42&tag=1", and then closes the popup.
	 */
	private class PopupClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgbut_brutality_reject:
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					backgroundAlpha(1f);
				}

				break;
			case R.id.imgbut_participation_lottery:
				Intent intent = new Intent(BaseActivity.this,
						WebBaseActivity.class);
				intent.putExtra("URL", WebUrls
						.appendCommonParams(WebUrls.rotateUrl)
						+ "&id=" + lotteryID + "&tag=1");
				startActivity(intent);
				popupWindow.dismiss();
				backgroundAlpha(1f);
				break;
			default:
				break;

			}
		}

	}

	@Override
	public void netDisConnect() {

	}

	@Override
	public void netConnect() {

	}
}
