/*
 * Enables the activity's submit button only while the box holds a valid email address.
 */
package com.sollanex.tkb.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;

/**
 * 邮箱输入监听：输入的是邮箱地址时才可提交
 */
public class EmailTextWatcher implements TextWatcher {
	private ModifyEmailActivity activity;

	public EmailTextWatcher(ModifyEmailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Trimming first means leading or trailing spaces do not disable the button;
		// Patterns.EMAIL_ADDRESS decides validity.
		activity.submitButton.setEnabled(Patterns.EMAIL_ADDRESS.matcher(s.toString().trim()).matches());
	}
}
