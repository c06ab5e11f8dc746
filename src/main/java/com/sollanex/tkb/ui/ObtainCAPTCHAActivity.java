/*
 * Requests a verification code by SMS to the user's mobile or by mail, then hands it on to the
 * password or email change screen. findViews loads the current user, masks the phone and email in
 * the two radio labels, and reads the purpose from EXTRA_TYPE. The send button starts a confirm
 * dialog whose transaction calls obtainCaptcha; onComplete starts a three-minute countdown or
 * re-enables sending. Submit forwards the captcha and chosen target to the next screen, and this
 * activity finishes when that screen returns.
 */
package com.sollanex.tkb.ui;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.sollanex.tkb.R;
import com.sollanex.tkb.exception.NetworkException;
import com.sollanex.tkb.manager.UserManager;
import com.sollanex.tkb.model.UserInfo;
import com.sollanex.tkb.ui.comp.TransactionDialog;
import com.sollanex.tkb.ui.comp.TransactionListener;
import com.sollanex.tkb.utils.ToastUtil;

/**
 * @ClassName: {@link ObtainCAPTCHAActivity}
 * @Description: 获取验证码
 */
public class ObtainCAPTCHAActivity extends BaseActivity implements
		TextWatcher, CompoundButton.OnCheckedChangeListener, TransactionListener {

	/**
	 * These three keys are shared with the screens launched from here; ModifyEmailActivity reads
	 * EXTRA_CAPTCHA and EXTRA_DATA.
	 */
	public static final String EXTRA_CAPTCHA = "EXTRA_CAPTCHA";

	public static final String EXTRA_DATA = "EXTRA_DATA";

	public static final String EXTRA_TYPE = "EXTRA_TYPE";

	private UserInfo userInfo;

	private UserManager captchaManager;

	private Type captchaType;

	private EditText captchaInput;

	/**
	 * Index 0 is the mobile option and index 1 the email option; onTransaction and submit depend
	 * on this order.
	 */
	private RadioButton[] methodButtons;

	private CountDownTimer countDownTimer;

	Button sendButton;

	public ObtainCAPTCHAActivity() {
		this.methodButtons = new RadioButton[2];
	}

	void setSendEnabled(boolean enabled) {
		// Also resets the label to the obtain-captcha text each time it is called.
		this.sendButton.setEnabled(enabled);
		this.sendButton.setText(R.string.obtain_captcha);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Submit stays disabled while the captcha field is empty.
		this.findViewById(R.id.submit_button).setEnabled(
				!TextUtils.isEmpty(s));
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}

	@Override
	protected void findViews() {
		this.methodButtons[0] = (RadioButton) findViewById(R.id.rb_mobile);

		this.methodButtons[1] = (RadioButton) findViewById(2131362002);

		captchaManager = new UserManager(this, this.getHelper());
		userInfo = captchaManager.getCurrentUser();

		/* 未登录时返回登录页面 */
		if (userInfo == null) {
			// Without a logged-in user, it opens login and returns before any view below is set
			// up.
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			ToastUtil.showToast(this, "请先登录");
			return;
		}
		// Both an empty email and the literal text "null" count as no email.
		if (TextUtils.isEmpty(userInfo.email)
				|| "null".equals(userInfo.email)) {
			methodButtons[1].setEnabled(false);
		}
		this.captchaInput = (EditText) findViewById(2131362049);
		// The mobile label keeps the first three characters of uid and everything from index 7,
		// for example "13812345678" becomes "138****5678"; a uid shorter than 7 characters would
		// throw.
		this.sendButton = (Button) findViewById(R.id.send_button);

		// 隐藏部分手机号
		this.methodButtons[0]
				.setText(getString(R.string.prefix_captcha_mobile,
						userInfo.uid.substring(0, 3) + "****"
								+ userInfo.uid.substring(7)));
		
		// 隐藏部分邮箱
		boolean noEmail = TextUtils.isEmpty(userInfo.email)
				|| "null".equals(userInfo.email);
		String maskedEmail = userInfo.email;
		String hideEmail = noEmail ? "" : userInfo.email.split("@")[0];
		if (hideEmail.length() >= 3) {
			maskedEmail = hideEmail.substring(0, 1) + "****"
					+ userInfo.email.substring(hideEmail.length() - 2);
		}
		this.methodButtons[1].setText(
				(this.getString(R.string.prefix_captcha_mail, 
				noEmail ? this.getString(R.string.account_status_no)
				: maskedEmail)));
		this.captchaInput.addTextChangedListener(this);
		this.methodButtons[0].setOnCheckedChangeListener(this);
		this.methodButtons[1].setOnCheckedChangeListener(this);

		// The int extra is used as an ordinal, default 0 (MODIFY_PWD); a value outside the enum's
		// range throws.
		this.captchaType = Type.values()[getIntent().getIntExtra(
				EXTRA_TYPE, 0)];
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_obtain_captcha;
	}

	@Override
	protected boolean showOpenNFCLog() {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Clears both options, then restores the new state of the one that changed, so at most one
		// stays checked.
		methodButtons[0].setChecked(false);
		methodButtons[1].setChecked(false);
		buttonView.setChecked(isChecked);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_button:
			// Disabled before the dialog so it cannot be sent twice; onComplete re-enables it only
			// on error.
			setSendEnabled(false);
			TransactionDialog dialog = new TransactionDialog(
					this);
			dialog.setPrompt(this.getString(R.string.operation_desc_2));
			dialog.setTransactionListener(this).show();
			break;
		case R.id.submit_button:
			Intent intent = new Intent();
			switch (captchaType) {
			case MODIFY_PWD:
				intent.setClass(this, ModifyPwdActivity.class);
				break;
			case MODIFY_EMAIL:
				intent.setClass(this, ModifyEmailActivity.class);
				break;
			}
			// If mobile is not checked, the email is sent as the target, even when neither option
			// is checked.
			if (methodButtons[0].isChecked())
				intent.putExtra(EXTRA_DATA, userInfo.uid);
			else
				intent.putExtra(EXTRA_DATA, userInfo.email);
			// Started for a result, so onActivityResult closes this screen once the next step
			// returns.
			intent.putExtra(EXTRA_CAPTCHA, captchaInput.getText().toString());
			this.startActivityForResult(intent, 0);
			break;
		}
	}

	@Override
	public void onComplete(TransactionDialog dialog, Throwable error) {

		if (error != null) {
			setSendEnabled(true);
			ToastUtil.showToast(this, error.getMessage());
		} else {
			// 启动倒计时
			if (countDownTimer != null) {
				// A timer that already exists is restarted, not recreated; a new one runs for
				// 180000 ms and ticks each second.
				countDownTimer.start();
			} else {
				countDownTimer = new CaptchaCountDownTimer(
						ObtainCAPTCHAActivity.this, 3 * 60 * 1000,
						1000);
				countDownTimer.start();
			}
			ToastUtil.showToast(this, getString(R.string.captcha_send_successfully));
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelled here so that no tick reaches a destroyed activity.
		if (countDownTimer != null)
			countDownTimer.cancel();
	}

	@Override
	public void onDismiss(TransactionDialog dialog) {

	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void onTransaction(TransactionDialog dialog) throws NetworkException {
		// Channel 0 sends to the uid, channel 1 to the email; the purpose is sent as the Type
		// ordinal.
		if (methodButtons[0].isChecked())
			this.captchaManager.obtainCaptcha(userInfo.uid, 0,
					captchaType.ordinal());
		else
			this.captchaManager.obtainCaptcha(userInfo.email, 1,
					captchaType.ordinal());
	}

	/**
	 * 验证码用途
	 */
	public enum Type {
		/**
		 * Ordinals are sent to the server and read back from EXTRA_TYPE, so reordering these
		 * constants changes both.
		 */
		MODIFY_PWD,/* 修改密码 */
		MODIFY_EMAIL/* 修改邮箱 */
	}

}
