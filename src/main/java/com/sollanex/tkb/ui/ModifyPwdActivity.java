/*
 * Lets the user change the account password by entering the old password, the new one and a
 * repeat. Focus listeners give early feedback. Entering the new field checks the old password
 * against the stored hash, and entering the repeat field checks the new password's length and
 * characters. The OK click runs validateInputs and then uses the activity itself as the
 * LoadingDialog callback. onTransaction sends uid, old and new passwords through changePassword,
 * and on success onComplete stores the new password's hash under the same preference key.
 */
package com.sollanex.tkb.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sollanex.tkb.R;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.exception.NetworkException;
import com.sollanex.tkb.manager.UserManager;
import com.sollanex.tkb.ui.comp.LoadingDialog;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.ToastUtil;
import com.sollanex.tkb.utils.security.PasswordEncryptor;

public class ModifyPwdActivity extends BaseActivity implements
        LoadingDialog.TransactionCallback {

	private Button okButton;
	private EditText oldPwdInput;
	private EditText newPwdInput;
	private EditText repeatPwdInput;
	private UserManager accountManager;
	/**
	 * Filled by validateInputs from the repeat field and read by onComplete; once validation
	 * passes it equals the new password.
	 */
	private String newPassword;

	@Override
	protected boolean showOpenNFCLog() {
		return false;
	}

	@Override
	protected void findViews() {
		this.accountManager = new UserManager(this, getHelper());
		oldPwdInput = (EditText) findViewById(R.id.old_pwd);
		newPwdInput = (EditText) findViewById(R.id.new_pwd);
		repeatPwdInput = (EditText) findViewById(R.id.repeat_pwd);

		okButton = (Button) findViewById(R.id.ok);
		okButton.setEnabled(false);
		UserPreference userPreference = new UserPreference(this);
		// Stored password hash, read once when the views are set up; the old-password focus check
		// compares against this value.
		final String password = userPreference.getStringData("password", "");
		newPwdInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs only when focus enters the new field; an empty or non-matching old password
				// sends focus back to it with an error.
				if (hasFocus) {
					String oldPwd = oldPwdInput.getText().toString().trim();
					if (TextUtils.isEmpty(oldPwd)) {
						oldPwdInput.requestFocus();
						oldPwdInput.setError(getText(R.string.common_error_pwd_null));
						return;
					}else{
						if (!PasswordEncryptor.matches(oldPwd, password)) {
							oldPwdInput.requestFocus();
							oldPwdInput.setError(getText(R.string.password_not_correct));
						}
					}
				}
			}
		});
		repeatPwdInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Checks run in order and stop at the first failure: empty, then length outside 6
				// to 20, then any character other than ASCII letters and digits.
				if (hasFocus) {
					String newPwd = newPwdInput.getText().toString().trim();
					if (TextUtils.isEmpty(newPwd)) {
						newPwdInput.requestFocus();
						newPwdInput.setError(getText(R.string.common_error_pwd_null));
						return;
					}else{
						if (newPwd.length()<6||newPwd.length()>20) {
							newPwdInput.requestFocus();
							newPwdInput.setError(getText(R.string.pwdlenght_inconformity));
							return;
						}
						if(!isAlphanumeric(newPwd)){
							newPwdInput.requestFocus();
							newPwdInput.setError(getText(R.string.common_error_psd_format));
							return;
						}
					}
				}
			}
		});
		repeatPwdInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only the repeat field's raw length gates OK, and full checks wait for
				// validateInputs: 5 characters keep OK disabled, the sixth enables it.
				if(s.length()>=6){
					okButton.setEnabled(true);
				}else{
					okButton.setEnabled(false);
				}
			}
		});
	}
	/**
	 * Returns false at the first failed rule, focusing that field and setting its error. It checks
	 * only that the old password is non-empty, not that it matches the stored hash. Example: new
	 * "abc12" fails length, "abc_123" fails the character rule, and "Abc123" with repeat "Abc124"
	 * fails the match.
	 */
	private boolean validateInputs(){
		// Values are trimmed, so "  Abc123 " is checked and sent as "Abc123".
		String newPwd = newPwdInput.getText().toString().trim();//第一次输入的新密码
		newPassword = repeatPwdInput.getText().toString().trim();//第二次输入的新密码
		String oldPwd = oldPwdInput.getText().toString().trim();//输入的旧密码
		if (TextUtils.isEmpty(oldPwd)) {
			oldPwdInput.requestFocus();
			oldPwdInput.setError(getText(R.string.common_error_pwd_null));
			return false;
		}else if(TextUtils.isEmpty(newPwd)){
			newPwdInput.requestFocus();
			newPwdInput.setError(getText(R.string.common_error_pwd_null));
			return false;
		}
		else{
			if (newPwd.length()<6||newPwd.length()>20) {
				newPwdInput.requestFocus();
				newPwdInput.setError(getText(R.string.pwdlenght_inconformity));
				return false;
			}
			if(!isAlphanumeric(newPwd)){
				newPwdInput.requestFocus();
				newPwdInput.setError(getText(R.string.common_error_psd_format));
				return false;
			}
			if(!newPassword.equals(newPwd)){//比较两次输入的密码是否一致
				repeatPwdInput.requestFocus();
				repeatPwdInput.setError(getText(R.string.newfindpwd2_error_repeat_pwd_error));
				return false;
			}
		}
		return true;
	}
	//字符串是否为字母数字组合
	private boolean isAlphanumeric(String str) {
		// The anchored pattern needs at least one character and allows only ASCII letters and
		// digits, so spaces, symbols or non-Latin letters fail.
		String regex = "^[A-Za-z0-9]+$";
		return str.matches(regex);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_modify_pwd;
	}


	/**
	 * validateInputs must run first because it fills newPassword, which onComplete saves; nothing
	 * is sent if validation fails or no network is available.
	 */
	public void onClick(View v) {
		if(validateInputs()){
			if (AppUtils.isNetworkConnected(this)) {//判断网络是否正常
				LoadingDialog dialog = new LoadingDialog(this);//加载框
				dialog.setMessage(getString(R.string.common_msg_label_waitting));
				dialog.setCallback(this).show();
			} else {
				ToastUtil.showToastResId(this, R.string.common_toast_net_content_fail);//提示网络连接失败
			}
		}
	}

	@Override
	public void onTransaction(LoadingDialog dialog) throws NetworkException {
		// Rereads the fields instead of using newPassword; after validation both hold the same
		// text.
		String newPwd = newPwdInput.getText().toString().trim();
		String oldPwd = oldPwdInput.getText().toString().trim();
		UserPreference userPreference = new UserPreference(this);
		// The uid comes from stored preferences, not from this screen.
		String uid = userPreference.getUid();
		accountManager.changePassword(uid, oldPwd, newPwd);
	} 

	@Override
	public void onDismiss(LoadingDialog dialog) {

	}

	@Override
	public void onComplete(LoadingDialog dialog, Throwable error) {
		if (error == null) {
			UserPreference preference = new UserPreference(this);
			// Updating the stored hash keeps later old-password checks on this screen in step with
			// the changed password.
			preference.saveStringData("password", PasswordEncryptor.hash(newPassword));
			ToastUtil.showToast(this, "修改成功");
			finish();

		} else {
			ToastUtil.showToast(this, error.getMessage());
		}
	}
}
