/*
 * Drives the captcha send button of an ObtainCAPTCHAActivity, reading and writing that activity's
 * fields. Each tick writes the remaining whole seconds onto the button, and onFinish re-enables
 * sending through setSendEnabled.
 */
package com.sollanex.tkb.ui;

import android.os.CountDownTimer;

import com.sollanex.tkb.R;

/**
 * 验证码发送后的倒计时：发送按钮显示剩余秒数，倒计时结束后可再次发送
 */
public class CaptchaCountDownTimer extends CountDownTimer {
	private ObtainCAPTCHAActivity activity;

	public CaptchaCountDownTimer(ObtainCAPTCHAActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division truncates, so 59,400 ms left shows as 59.
		activity.sendButton.setText(millisUntilFinished / 1000
				+ activity.getString(R.string.common_label_second));
	}

	@Override
	public void onFinish() {
		activity.setSendEnabled(true);
	}
}
