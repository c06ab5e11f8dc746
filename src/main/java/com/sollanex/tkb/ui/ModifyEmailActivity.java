/*
 * Changes the user's email after a captcha has been obtained. The captcha and the verified target
 * come as intent extras from ObtainCAPTCHAActivity. A click opens a confirm dialog whose
 * transaction calls modifyUserInfo with the captcha, that target and the typed email. onComplete
 * then opens a success or failure result screen for a result, and when that screen returns, this
 * activity finishes.
 */
package com.sollanex.tkb.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sollanex.tkb.R;
import com.sollanex.tkb.exception.NetworkException;
import com.sollanex.tkb.manager.UserManager;
import com.sollanex.tkb.ui.comp.TransactionDialog;
import com.sollanex.tkb.ui.comp.TransactionListener;

/**
 * @ClassName: {@link ModifyEmailActivity}
 * @Description: 修改邮箱核心类
 */
public class ModifyEmailActivity extends BaseActivity implements TransactionListener {
	
	Button submitButton;
	
	private EditText emailInput;
	private UserManager captchaManager;

	@Override
	protected void findViews() {
		// The manager needs this activity and the database helper from the base class.
		captchaManager = new UserManager(this, getHelper());
		this.submitButton = (Button) findViewById(R.id.submit_button);
		this.emailInput = (EditText) findViewById(2131362002);
		this.emailInput.addTextChangedListener(new EmailTextWatcher(this));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_modify_email;
	}

	@Override
	protected boolean showOpenNFCLog() {
		return false;
	}

	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result, success or failure, closes this screen, so the user goes back past it after
		// the result page.
		super.onActivityResult(requestCode, resultCode, data);
		finish();
	}
	
	public void onClick(View v){
		// Runs the change only after the user confirms the prompt; onTransaction is where the
		// request is made.
		TransactionDialog dialog = new TransactionDialog(this);
		dialog.setPrompt(getString(R.string.operation_desc));
		dialog.setTransactionListener(this).show();
	}

	@Override
	public void onDismiss(TransactionDialog dialog) {
		
	}

	@Override
	public void onTransaction(TransactionDialog dialog) throws NetworkException {
		// Captcha and target are passed in exactly as ObtainCAPTCHAActivity put them in the
		// intent; the last argument is a fixed 1.
		captchaManager.modifyUserInfo(getIntent().getStringExtra(ObtainCAPTCHAActivity.EXTRA_CAPTCHA),
				getIntent().getStringExtra(ObtainCAPTCHAActivity.EXTRA_DATA),
				emailInput.getText().toString(), 1);
	}

	@Override
	public void onComplete(TransactionDialog dialog, Throwable error) {
		// A null error means success, and the hint includes the entered email; otherwise the error
		// message is shown. Both results are started for a result, so onActivityResult closes this
		// screen.
		if (error == null)
			startActivityForResult(
					UserOptionResultActivity.getIntent(getTitle().toString(),
							true,
							getTitle() + getString(R.string.operation_complete),
							getString(R.string.email_modify_hint, emailInput.getText().toString()),
							this), 0);
		else
			startActivityForResult(
					UserOptionResultActivity.getIntent(getTitle().toString(),
							false, getTitle() + getString(R.string.operation_failed),
							error.getMessage(), this), 0);
	}
}
