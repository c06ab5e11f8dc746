/*
 * Registers an account from a phone number, password, SMS captcha and optional invitation code,
 * then logs in and opens a target activity. Text watchers enable OK only when the field lengths
 * fit, and onClick runs validateInput before register. A successful register leads into
 * loginAndEnterHome. A failure whose message contains "226" opens showInvitationCodeError, from
 * which the user can clear the code or retry without one. The captcha button runs requestCaptcha,
 * which also goes through registerManager.register, with a null captcha plus phone-location data,
 * and starts a 60-second countdown. The uid and password fields are captured on each click and
 * reused by the later register and login calls.
 */
package com.sollanex.tkb.ui;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.exception.NetworkException;
import com.sollanex.tkb.exception.TKBException;
import com.sollanex.tkb.manager.UserManager;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.DelayRunnable;
import com.sollanex.tkb.utils.PhoneLocator;
import com.sollanex.tkb.utils.ToastUtil;
import com.sollanex.tkb.utils.WebUrls;
import com.sollanex.tkb.view.CommonDialog;
import com.sollanex.tkb.ui.comp.LoadingDialog;
import com.sollanex.tkb.web.WebBaseActivity;
import com.sollanex.tkb.utils.security.PasswordEncryptor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements TextWatcher, View.OnClickListener ,CheckBox.OnCheckedChangeListener{
	/**
	 * Separate UserManager instances are used for registering and for the post-registration login.
	 */
	private UserManager registerManager;
	private Map<String, String> extraInfo;
	private UserManager loginManager;
	private EditText uidEdit,pwdEdit,captchaEdit,certificateEdit;
	private CheckBox agreeCheckBox,showPasswordCheckBox;
	private Button okButton, obtainCaptchaButton;
	private TextView agreeProtocolText;
	private CountDownTimer countDownTimer;
	/**
	 * Starts true and follows the agreement checkbox through onCheckedChanged.
	 */
	private boolean agreed = true;
	private Bundle extras;
	/**
	 * Class opened after login; replaced by the "intentclass" extra when that extra is non-blank.
	 */
	private String targetClassName = "com.sollanex.tkb.ui.HomeActivity";
	/**
	 * Set from the inputs on every click and read later by register and loginAndEnterHome.
	 */
	String uid;
	String password;
	String captchaCode ="";

	private void showInvitationCodeError(){
		final CommonDialog dialog = new CommonDialog(this);
		// Neither back nor an outside touch dismisses it, so the user must pick one of the two
		// buttons.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.invitation_code_error));
		dialog.setMessageColor(Color.parseColor("#FF9900"));
		dialog.setNegativeButton(R.string.again_input,new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				certificateEdit.setText("");
				dialog.dismiss();
			}
		});
		dialog.setNeutralButton(R.string.ignore, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries registration with an empty invitation code.
				register("");
				dialog.dismiss();
			}
		});
		if(!dialog.isShowing()){
			dialog.show();
		}
	}


	/**
	 * LoadingDialog runs the work in onTransaction and then onComplete with whatever exception it
	 * threw, or null on success.
	 */
	private void register(final String certificateno){
		LoadingDialog lDialog = new LoadingDialog(this);
		lDialog.setMessage(getString(R.string.register_label_registering));
		lDialog.setTransactionCallback(new LoadingDialog.TransactionCallback() {
			@Override
			public void onTransaction(LoadingDialog dialog)
					throws NetworkException {
				UserPreference userPreference = new UserPreference(RegisterActivity.this);
				// The hashed password is saved before the register call, so it is stored whether
				// or not registration succeeds.
				userPreference.saveStringData("password", PasswordEncryptor.hash(password));
						registerManager.register(uid, password,
								captchaEdit.getText().toString().trim(), null,AppUtils.getChannelFromApk(RegisterActivity.this),certificateno);

			}

			@Override
			public void onComplete(LoadingDialog dialog, Throwable exception) {
				if (exception == null) {
					ToastUtil.showToastResId(RegisterActivity.this,
							R.string.register_toast_info_success);
					loginAndEnterHome();

				} else {
					// validateInput disabled OK before this request, so a failure must re-enable
					// it.
					okButton.setEnabled(true);
					// A failure message containing "226" leads to the invitation-code dialog; any
					// other failure just shows its message.
					if(exception.getMessage()!=null && exception.getMessage().contains("226")){
						showInvitationCodeError();
					}else {
						ToastUtil.showToast(RegisterActivity.this,exception.getMessage());
					}
				}
			}

			@Override
			public void onDismiss(LoadingDialog dialog) {

			}
		});
		lDialog.show();
	}


	/**
	 * Checks run in order and only the first failing one reports: empty phone, phone format, empty
	 * captcha, password length, password characters, then agreement. OK is disabled first; only
	 * the agreement failure re-enables it, and otherwise the next text edit does it through
	 * afterTextChanged.
	 */
	private boolean validateInput() {
		okButton.setEnabled(false);
		String uid = uidEdit.getText().toString(), pwd = pwdEdit.getText()
				.toString(), captcha = captchaEdit.getText().toString();
		boolean valid = true;

		if(TextUtils.isEmpty(uid)) {
			uidEdit.requestFocus();
			uidEdit.setError(getString(R.string.common_error_uid_null));
			valid = false;
		}else if(!AppUtils.isValidPhone(uid)) {
			uidEdit.requestFocus();
			uidEdit.setError(getString(R.string.common_error_uid_format_error));
			valid = false;
		}else if(TextUtils.isEmpty(captcha)) {
			captchaEdit.requestFocus();
			captchaEdit.setError(getString(R.string.common_error_captcha_null));
			valid = false;

		}else if (pwd.length()<6  || pwd.length()>20){
			pwdEdit.requestFocus();
			pwdEdit.setError(getString(R.string.common_error_pwdlenght_info_));
			valid = false;

		}else if (!AppUtils.isAlphanumeric(pwd)){
			pwdEdit.requestFocus();
			pwdEdit.setError(getText(R.string.common_error_psd_format));
			valid = false;

		}else if(TextUtils.isEmpty(pwd)) {
			pwdEdit.requestFocus();
			pwdEdit.setError(getString(R.string.common_error_pwd_null));
			valid = false;
		}else if(agreed==false){
			valid = false;
			okButton.setEnabled(true);
			ToastUtil.showToast(this, "请选择通卡宝协议");
		}

		return valid;
	}

	/**
	 * Same phone checks as validateInput, used before a captcha request so the password and
	 * captcha are not needed yet.
	 */
	private boolean validateUid() {
		String uid = uidEdit.getText().toString(), pwd = pwdEdit.getText()
				.toString();
		if(TextUtils.isEmpty(uid)) {
			uidEdit.requestFocus();
			uidEdit.setError(getString(R.string.common_error_uid_null));
			return false;
		}else if(!AppUtils.isValidPhone(uid)) {
			uidEdit.requestFocus();
			uidEdit.setError(getString(R.string.common_error_uid_format_error));
			return false;
		}else {
			return true;
		}
	}

	@Override
	protected void findViews() {
		Intent intent  = getIntent();
		if(intent != null) {
			// getStringExtra returns null when the extra is missing, which the next check maps
			// back to the default target.
			targetClassName = intent.getStringExtra("intentclass");
			if(targetClassName==null||targetClassName.trim().length()==0) {
				targetClassName = "com.sollanex.tkb.ui.HomeActivity";
			}
			// All incoming extras are kept and forwarded to the target activity after login.
			extras = intent.getExtras();
		}
		
		registerManager = new UserManager(this,getHelper());
		loginManager = new UserManager(this,getHelper());
		
		uidEdit = (EditText)findViewById(R.id.uid);
		pwdEdit = (EditText)findViewById(R.id.pwd);
		captchaEdit = (EditText)findViewById(R.id.captcha);
		okButton = (Button)findViewById(R.id.ok);
		obtainCaptchaButton = (Button)findViewById(R.id.obtain_captcha);
		agreeProtocolText = (TextView)findViewById(R.id.agree_protocol_txt);
		agreeCheckBox = (CheckBox)findViewById(R.id.agree_protocol);
		certificateEdit = (EditText)findViewById(R.id.et_certificate);
		
		agreeCheckBox.setOnCheckedChangeListener(this);
		agreeProtocolText.setOnClickListener(this);
		okButton.setOnClickListener(this);
		obtainCaptchaButton.setOnClickListener(this);
		// OK stays disabled until afterTextChanged sees valid field lengths.
		okButton.setEnabled(false);
		uidEdit.addTextChangedListener(this);
		pwdEdit.addTextChangedListener(this);
		captchaEdit.addTextChangedListener(this);
		
		showPasswordCheckBox = (CheckBox)findViewById(R.id.register_ch);
		// Checked shows the password in plain text; unchecked masks it again.
		showPasswordCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
	}

	@Override
	protected boolean showOpenNFCLog() {
		return false;
	}

	/**
	 * Only lengths are checked here; formats are left to validateInput. A phone of 11 characters,
	 * a password of 8 and a captcha of 6 enable OK; a 5-character captcha disables it.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		boolean uidValid = uidEdit.getText().length()>=11, 
				pwdValid = pwdEdit.getText().length()>=6&&pwdEdit.getText().length()<=20,
				captchaValid = captchaEdit.getText().length()==6;
		if(uidValid && pwdValid && captchaValid) {
			okButton.setEnabled(true);
		}else {
			okButton.setEnabled(false);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_register;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		this.agreed = isChecked;
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onClick(View v) {
		// Captured before the switch so every branch, and the later background calls, see the
		// current inputs.
		uid = uidEdit.getText().toString();
		password = pwdEdit.getText().toString();

		switch (v.getId()) {
		case R.id.ok:
			if(validateInput()){

				// The typed invitation code is used; with none typed, a 4-character clipboard text is
				captchaCode = certificateEdit.getText().toString().trim();
				ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				if (captchaCode.isEmpty() && cmb.hasPrimaryClip()){
					String clip = cmb.getText().toString().trim();
					if (clip.length()==4){
						captchaCode=clip;
					}
				}
				register(captchaCode);
			}

			break;
		case R.id.obtain_captcha:
			// Without a network the button stays enabled and only a toast is shown.
			if(AppUtils.isNetworkConnected(this)) {
				if(validateUid()) {
					// Disabled before the request; onComplete re-enables it on failure, and the
					// countdown's onFinish re-enables it on success.
					setCaptchaButtonState(false);
					requestCaptcha();
				}
			} else {
				ToastUtil.showToast(this,getString(R.string.common_error_obtain_captcha_fail));
			}
			break;
			
		case R.id.agree_protocol_txt : {
			Intent intent = new Intent(this,  WebBaseActivity.class);
			intent.putExtra("URL", WebUrls.agreementUrl);
			startActivity(intent);
		}
			break;
		}
	}
	
	private void requestCaptcha() {
        new Thread(new DelayRunnable(3000L,this)).start();
		LoadingDialog lDialog = new LoadingDialog(this);
		lDialog.setMessage(getString(R.string.common_label_obtain_captchaing));
		lDialog.setTransactionCallback(new LoadingDialog.TransactionCallback() {
			@Override
			public void onTransaction(LoadingDialog dialog)
					throws NetworkException, JSONException {
                // A fresh map per request; location fields are added only when the lookup returns
                // a result.
                extraInfo = new HashMap<String, String>();
                JSONObject jo = PhoneLocator.queryIspInfo(uidEdit.getText().toString());
                if(jo!=null){
                    extraInfo.put("province",jo.getString("province"));
                    extraInfo.put("isp",jo.getString("isp"));
                    extraInfo.put("cityname",jo.getString("cityname"));
                }
                // Passing a null captcha together with the location map is how this screen asks
                // for a captcha.
                registerManager.register(uidEdit.getText().toString(),pwdEdit.getText().toString(), null, extraInfo,AppUtils.getChannelFromApk(RegisterActivity.this),null);

			}
			
			@Override
			public void onComplete(LoadingDialog dialog, Throwable exception) {
				if (exception != null ) {
					setCaptchaButtonState(true);
					ToastUtil.showToast(RegisterActivity.this,exception.getMessage());
				} else {
					if(countDownTimer!=null){
						countDownTimer.onTick(60000);
					}else{
						// Counts down 60000 ms in 1000 ms steps; the label shows whole seconds,
						// for example 42350 ms shows as 42 plus the seconds label.
						countDownTimer = new CountDownTimer(60000, 1000) {
							@Override public void onTick(long millisUntilFinished) {
								StringBuffer sb = new StringBuffer();
								sb.append(millisUntilFinished/1000)
								.append(getString(R.string.common_label_second));
								obtainCaptchaButton.setText(sb.toString());
							}
							@Override public void onFinish() {
								setCaptchaButtonState(true);
								// Cleared so the next successful request builds and starts a new
								// timer.
								countDownTimer = null;
							}
						};
						countDownTimer.start();
					}
					ToastUtil.showToast(RegisterActivity.this,getString(R.string.common_info_obtain_captcha_success));
				}
			}


        @Override
        public void onDismiss(LoadingDialog loadingDialog) {

        }
    });
		lDialog.show();
	}
	
	private void loginAndEnterHome() {
		LoadingDialog lDialog = new LoadingDialog(this);
		lDialog.setMessage(getString(R.string.common_msg_label_waitting));
		lDialog.setTransactionCallback(new LoadingDialog.TransactionCallback() {
			@Override
			public void onTransaction(LoadingDialog dialog)
					throws TKBException {
				// Logs in with the uid and password captured by the last click.
				loginManager.login(uid, password,true);
			}
			
			@Override
			public void onComplete(LoadingDialog dialog, Throwable exception) {
				if(exception!=null) {
					ToastUtil.showToast(RegisterActivity.this,exception.getMessage());
				}else{
					Intent intent = new Intent();
					// The target is named by its class-name string, so any class name passed in
					// the "intentclass" extra is started here.
					intent.setClassName(RegisterActivity.this, targetClassName);
					if(extras!=null){
						intent.putExtras(extras);
					}
					startActivity(intent);
					// Closes the other open activities and this one, leaving the target activity
					// as the one left open.
					TkbApplication.getInstance().finishAllActivities();
					finish();
				}
			}

			@Override
			public void onDismiss(LoadingDialog dialog) {

			}
		});
		lDialog.show();
	}
	
	void setCaptchaButtonState(boolean enable) {
		obtainCaptchaButton.setEnabled(enable);
		// Restores the default label, replacing the countdown text.
		obtainCaptchaButton.setText(R.string.common_label_obtain_captcha);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelled so no tick or finish callback touches this screen's buttons after it is
		// destroyed.
		if(countDownTimer!=null){
			countDownTimer.cancel();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();		
	}
 
	
}
