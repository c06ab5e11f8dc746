/*
 * Second step of password recovery. It reads the phone and captcha passed in as the phoneID and
 * phoneCap extras, checks the new password and its repeat, then calls resetPassword inside a
 * LoadingDialog. Validation stops at the first rule that fails, focusing that field and showing
 * the error on it. The dialog callback either shows a success toast and closes the screen, or
 * shows the exception message. Both password fields share a text watcher that switches between the
 * input style and the hint style.
 */
package com.sollanex.tkb.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sollanex.tkb.R;
import com.sollanex.tkb.exception.NetworkException;
import com.sollanex.tkb.manager.UserManager;
import com.sollanex.tkb.ui.comp.LoadingDialog;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.ToastUtil;
import com.sollanex.tkb.view.ClearEditText;

/**
 * 找回密码.
 */
public class NewFindPwd2Activity extends BaseActivity implements
		View.OnClickListener {
	private ClearEditText newPwdInput;
	private ClearEditText repeatPwdInput;
	private Button submitButton;
	private UserManager accountManager;

	/**
	 * 提交新的密码信息
	 */
	private void submitNewPassword() {
		Intent intent = getIntent();
		// NewFindPwdActivity puts these two extras after the server has accepted the captcha.
		final String phoneId = intent.getStringExtra("phoneID");
		final String phoneCap = intent.getStringExtra("phoneCap");
		final String password = newPwdInput.getText().toString();
		String repeatPassword = repeatPwdInput.getText().toString();
		// EditText传入的是错误的时候，requestFocus并等于提示错误信息setError
		// 检查密码为空
		if (TextUtils.isEmpty(password)) {
			newPwdInput.requestFocus();
			newPwdInput.setError(getString(R.string.common_error_pwd_null));
			return;
		}
		// 检查密码长度
		if (password.length() < 6 || password.length() > 18) {
			// Reached when the length is outside 6..18 inclusive, for example 5 or 19 characters;
			// 6 and 18 both pass.
			newPwdInput.requestFocus();
			newPwdInput.setError(getString(R.string.common_error_pwdlenght_info_));
			return;
		}
		// 检查密码格式，是否是数字或字母
		if (!AppUtils.isAlphanumeric(password)) {
			newPwdInput.requestFocus();
			newPwdInput.setError(getString(R.string.common_error_psd_format));
			return;
		}

		// 密码验证通过，判断密码和密码的确认密码是否相同
		if (!password.equals(repeatPassword)) {
			// The passwords are compared only after the first one passes every rule, so a mismatch
			// error never hides an error on the first field.
			repeatPwdInput.requestFocus();
			repeatPwdInput
					.setError(getString(R.string.newfindpwd2_error_repeat_pwd_error));
			return;
		}

		// Reached only when every check has passed; the dialog runs resetPassword as its
		// transaction and reports back through onComplete.
		LoadingDialog dialog = new LoadingDialog(this);
		dialog.setMessage(getString(R.string.common_msg_label_waitting));
		dialog.setCallback(new LoadingDialog.TransactionCallback() {
			@Override
			public void onTransaction(LoadingDialog loadingDialog)
					throws NetworkException {
				accountManager
						.resetPassword(phoneId, phoneCap, password);
			}

			@Override
			public void onComplete(LoadingDialog loadingDialog, Throwable exception) {
				// A null exception means resetPassword returned normally.
				if (null == exception) {
					ToastUtil.showToastResId(NewFindPwd2Activity.this,
							R.string.newfindpwd2_info_find_pwd_success);
					finish();
				} else {
					ToastUtil.showToast(NewFindPwd2Activity.this,
							exception.getMessage());
				}
			}

			@Override
			public void onDismiss(LoadingDialog loadingDialog) {

			}
		});
		dialog.show();
	}

	@Override
	protected boolean showOpenNFCLog() {
		return false;
	}

	@Override
	protected void findViews() {
		// UserManager is created here, so findViews must run before any submit uses
		// accountManager.
		accountManager = new UserManager(this, getHelper());
		newPwdInput = (ClearEditText) findViewById(R.id.new_pwd);
		submitButton = (Button) findViewById(R.id.next2);
		submitButton.setText(getString(R.string.newfindpwd2_label_submit));
		repeatPwdInput = (ClearEditText) findViewById(R.id.repeat_pwd);
		submitButton.setOnClickListener(NewFindPwd2Activity.this);
		newPwdInput.addTextChangedListener(new PasswordTextWatcher(newPwdInput));
		repeatPwdInput.addTextChangedListener(new PasswordTextWatcher(repeatPwdInput));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_find_pwd3;
	}

	@Override
	public void onClick(View v) {
		submitNewPassword();
	}

	/**
	 * Restyles its own field on every change: non-empty text gets 15sp with the input colour, and
	 * empty text falls back to 14sp with the hint colour.
	 */
	public class PasswordTextWatcher implements TextWatcher {

		private EditText editText;

		public PasswordTextWatcher(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void onTextChanged(CharSequence text, int start,
				int lengthBefore, int lengthAfter) {
			if (text.length() > 0) {
				editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				editText.setTextColor(getResources().getColor(
						R.color.color_edittext_input));
			} else {
				editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				editText.setTextColor(getResources().getColor(
						R.color.color_edittext_hint));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {

		}

	}

}
