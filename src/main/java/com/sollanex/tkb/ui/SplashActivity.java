/*
 * At creation it sets up analytics and, when a current user exists, refreshes sign-in data in the
 * background. It also picks a city-specific background and schedules jumpTask for 3000 ms to open
 * the guide on first run or the home page otherwise. Outside test mode it compares the value
 * PasswordEncryptor.encrypt gives for a signature built from three AppInfoUtils parts with
 * SignUtil's key, ignoring case; on a mismatch it shows a non-cancelable dialog and cancels the
 * jump. onPause removes jumpTask, and onResume reposts a full 3000 ms delay only while no dialog
 * exists, so leaving and returning restarts the wait.
 */
package com.sollanex.tkb.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.sollanex.tkb.R;
import com.sollanex.tkb.ui.activity.welcome.GuideActivity;
import com.sollanex.tkb.dao.DatabaseHelper;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.exception.NetworkException;
import com.sollanex.tkb.manager.UserManager;
import com.sollanex.tkb.ui.comp.LoadingDialog;
import com.sollanex.tkb.utils.AppInfoUtils;
import com.sollanex.tkb.utils.AppLogger;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.SignUtil;
import com.sollanex.tkb.utils.ToastUtil;
import com.sollanex.tkb.utils.security.PasswordEncryptor;
import com.sollanex.tkb.view.CommonDialog;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;
import java.util.Map;

/**
 * Splash screen that refreshes the sign-in state, checks the app signature
 * and then opens the guide or home page.
 */
public class SplashActivity extends OrmLiteBaseFragmentActivity<DatabaseHelper> {

	public static final int ACTION_GUID = 0;
	public static final int ACTION_MAIN = 1;

	Handler handler;
	private boolean isFirst;
	private UserManager manager;
	private Object checkResult;
	private LinearLayout splashLayout;

	String cityName = "";
	private CommonDialog dialog;

	/**
	 * Posted to handler with a delay; the only way this screen reaches navigateNext.
	 */
	Runnable jumpTask = new Runnable() {

		@Override
		public void run() {
			navigateNext();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		findViews();
	}

	/**
	 * Runs only when getCurrentUser returns non-null; the dialog cannot be dismissed, so the user
	 * waits for the fetch while the navigation timer keeps running.
	 */
	private void checkSignIn() {
		this.manager = new UserManager(this, getHelper());
		checkResult = manager.getCurrentUser();
		if (checkResult != null) {
			LoadingDialog loadingDialog = new LoadingDialog(this);
			loadingDialog.setDismissible(false);
			loadingDialog.setTransactionCallback(new LoadingDialog.TransactionCallback() {

				private String isSign;

				@Override
				public void onTransaction(LoadingDialog dialog)
						throws NetworkException {
					// USER_SCORE must be a decimal integer string, because Integer.parseInt throws
					// on anything else and that ends up as the toasted exception.
					Map info = manager.getSignInfo();
					isSign = (String) info.get("IS_SIGN");
					String integral_num = (String) info.get("USER_SCORE");
					int num = Integer.parseInt(integral_num);
					UserPreference.getInstrance(SplashActivity.this)
							.saveIntData("USER_SCORE", num);
				}

				@Override
				public void onDismiss(LoadingDialog dialog) {

				}

				@Override
				public void onComplete(LoadingDialog dialog, Throwable exception) {
					if (exception != null) {
						ToastUtil.showToast(SplashActivity.this,
								exception.getMessage());
					} else {
						// IS_SIGN "1" stores ISSIGN false and "0" stores true; any other value
						// leaves the preference untouched.
						if (isSign.equals("1"))
							new UserPreference(SplashActivity.this)
									.savrBooleanData("ISSIGN", false);
						else if (isSign.equals("0"))
							new UserPreference(SplashActivity.this)
									.savrBooleanData("ISSIGN", true);
					}

				}
			});

			loadingDialog.show();
		}
	}

	private void navigateNext() {
		// On first run it opens GuideActivity and calls setIsFirst; in both branches finish
		// removes the splash from the back stack.
		isFirst = new UserPreference(this, true).getIsFirst();
		Intent intent = new Intent();
		if (isFirst) {
			intent.setClass(this, GuideActivity.class);
			new UserPreference(this, true).setIsFirst(this);
		} else {
			intent.setClass(this, HomeActivity.class);
		}
		startActivity(intent);
		finish();
	}

	/**
	 * Throws on a null permission; otherwise it returns the result of checking that permission for
	 * this process's pid and uid.
	 */
	public static int checkSelfPermission(Context context, String permission) {
		if (permission == null) {
			throw new IllegalArgumentException("permission is null");
		}
		return context.checkPermission(permission, android.os.Process.myPid(),
				android.os.Process.myUid());
	}

	@SuppressLint("NewApi")
	protected void findViews() {
		AnalyticsConfig.setChannel(AppUtils.getChannelFromApk(this));
		MobclickAgent.updateOnlineConfig(this);
		AnalyticsConfig.enableEncrypt(true);

		splashLayout = (LinearLayout) findViewById(R.id.ll_splash);

		// Starts before the timer is scheduled, so the sign-in refresh and the 3000 ms wait run
		// side by side.
		checkSignIn();

		cityName = new UserPreference(this).getStringData(
				"location_cityName", null);
		// The stored city is trimmed before comparison, and the null default skips the swap.
		if (cityName != null && "南昌".equals(cityName.trim()))
			splashLayout.setBackground(getResources().getDrawable(
					R.mipmap.pic_startpage_hongcheng));

		handler = new Handler();
		handler.postDelayed(jumpTask, 3000);

		// 正式环境中需要判断签名是否合法，测试版本跳过签名检查
		if (!AppUtils.isTestMode()) {
			String signature = AppInfoUtils.getSignPrefix(this) + AppInfoUtils.getSignMiddle(this)
					+ AppInfoUtils.getSignSuffix(this);
			String mdsSignature = PasswordEncryptor.encrypt(signature);

			// If SignUtil throws, curSig stays null, and null is treated as a mismatch.
			String curSig = null;
			try {
				SignUtil signUtil = new SignUtil();
				curSig = signUtil.getSignKey();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (curSig == null || !curSig.toUpperCase(Locale.getDefault())
					.equals(mdsSignature.toUpperCase(Locale.getDefault()))) {
				// The dialog is non-cancelable, so the user must choose: close finishes the app
				// screen, and download opens a web page and then finishes.
				dialog = new CommonDialog(this);
				dialog.setTitle(R.string.gjk_input_swiping_card_tishi);
				dialog.setMessage(this.getString(R.string.isunlawfulapp_msg));
				dialog.setTitleImage(R.drawable.common_dialog_title);
				dialog.setButtonStyle(1);
				dialog.setCancelable(false);

				dialog.setNegativeButton(R.string.label_close, new OnClickListener() {

					@Override
					public void onClick(View v) {
						SplashActivity.this.finish();

					}
				});
				dialog.setPositiveButton(R.string.label_to_download, new OnClickListener() {

					@Override
					public void onClick(View v) {
						Uri uri = Uri
								.parse("http://www.download.example/download.html?channelId="
										+ "unlawfulapp");
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						SplashActivity.this.startActivity(it);
						SplashActivity.this.finish();
					}
				});

				if (dialog != null) {
					dialog.show();
				}

				// Removing jumpTask keeps navigation from covering the dialog, and because dialog
				// is now set, onResume will not post it again.
				handler.removeCallbacks(jumpTask);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppLogger.logError("SplashActivity onPause()");
		// Without this removal the jump could fire while the screen is in the background.
		handler.removeCallbacks(jumpTask);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (dialog == null) {
			handler.removeCallbacks(jumpTask);
			handler.postDelayed(jumpTask, 3000);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppLogger.logError("SplashActivity onStart()");

	}

}
