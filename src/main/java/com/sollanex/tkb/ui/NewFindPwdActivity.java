/*
 * First step of password recovery. The user enters a phone number, requests a captcha, types it
 * in, and moves on to NewFindPwd2Activity once the captcha is verified. The obtain-captcha view is
 * disabled while its request runs and during a 60-second countdown. It is enabled again on failure
 * or when the timer finishes. The Next button stays disabled until the captcha field holds exactly
 * 6 characters and the phone passes isValidPhone. Both network calls run as LoadingDialog
 * transactions, and each onComplete treats a null exception as success.
 */
package com.sollanex.tkb.ui;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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
public class NewFindPwdActivity extends BaseActivity implements
        View.OnClickListener {
    private ClearEditText uidInput;
    private ClearEditText captchaInput;
    private TextView obtainCaptchaView;
    private Button nextButton;
    private CountDownTimer countDownTimer;
    private UserManager accountManager;

    @Override
    protected boolean showOpenNFCLog() {
        return false;
    }

    /**
     * Toggles the captcha view and always resets its label to the plain obtain text, which also
     * replaces any countdown shown on it.
     */
    void setObtainCaptchaEnabled(boolean enabled) {
        obtainCaptchaView.setEnabled(enabled);
        obtainCaptchaView.setText(R.string.common_label_obtain_captcha);
    }

    /**
     * 验证并进入下一步.
     */
    private void verifyAndProceed() {
        final String uid = uidInput.getText().toString();
        // The phone is checked again on submit; an empty or invalid number puts an error on the
        // field and stops before any network call.
        if (TextUtils.isEmpty(uid)) {
            uidInput.setError(getString(R.string.common_error_uid_null));
            return;
        }
        if (!AppUtils.isValidPhone(uid)) {
            uidInput.setError(getString(R.string.common_error_uid_format_error));
            return;
        }
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.setMessage(getString(R.string.common_label_obtain_captchaing));
        dialog.setCallback(new LoadingDialog.TransactionCallback() {

            @Override
            public void onTransaction(LoadingDialog loadingDialog)
                    throws NetworkException {
                // setDefaultUseMode runs before verifyCaptcha in the same transaction;
                // verifyCaptcha takes the captcha first and the phone second.
                accountManager.setDefaultUseMode(uid);
                accountManager.verifyCaptcha(
                        captchaInput.getText().toString(),
                        uidInput.getText().toString());
            }

            @Override
            public void onComplete(LoadingDialog loadingDialog, Throwable exception) {
                if (exception == null) {
                    // Stops any running countdown before this screen finishes.
                    if (countDownTimer != null)
                        countDownTimer.cancel();
                    Intent intent = new Intent(NewFindPwdActivity.this,
                            NewFindPwd2Activity.class);
                    // Hands the phone and captcha to the next step, which reads them back as
                    // phoneID and phoneCap for resetPassword.
                    intent.putExtra("phoneID", uidInput.getText().toString())
                            .putExtra("phoneCap", captchaInput.getText().toString());
                    // 跳到NewFindPwd2Activity
                    startActivity(intent);
                    finish();
                } else {
                    // On failure the obtain view is enabled again so the user can request a new
                    // captcha.
                    setObtainCaptchaEnabled(true);
                    ToastUtil.showToast(NewFindPwdActivity.this,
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
    protected void findViews() {
        accountManager = new UserManager(this, getHelper());
        uidInput = (ClearEditText) findViewById(R.id.uid);
        captchaInput = (ClearEditText) findViewById(R.id.captcha);
        obtainCaptchaView = (TextView) findViewById(R.id.obtain_captcha);
        nextButton = (Button) findViewById(R.id.next);
        nextButton.setText(getString(R.string.label_next_step));
        // Starts disabled; only the captcha watcher below can enable it.
        nextButton.setEnabled(false);
        captchaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String phoneNum = uidInput.getText().toString().trim();
                // Checked again only when the captcha text changes. For example, a 6-character
                // captcha with a valid trimmed phone enables Next, while 5 or 7 characters disable
                // it.
                if (s.length() == 6 && AppUtils.isValidPhone(phoneNum)) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
        nextButton.setOnClickListener(this);
        obtainCaptchaView.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find_pwd1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.obtain_captcha:
                // Disables the view first so repeated taps are blocked; each validation failure
                // below enables it again before returning.
                setObtainCaptchaEnabled(false);
                String uid = uidInput.getText().toString();
                if (TextUtils.isEmpty(uid)) {
                    obtainCaptchaView.setEnabled(true);
                    uidInput.setError(getString(R.string.common_error_uid_null));
                    return;
                }
                if (!AppUtils.isValidPhone(uid)) {
                    obtainCaptchaView.setEnabled(true);
                    uidInput.setError(getString(R.string.common_error_uid_format_error));
                    return;
                }
                LoadingDialog dialog = new LoadingDialog(this);
                dialog.setMessage(getString(R.string.common_msg_label_waitting));
                dialog.setCallback(new LoadingDialog.TransactionCallback() {

                    @Override
                    public void onTransaction(LoadingDialog loadingDialog)
                            throws NetworkException {
                        // Sends the captcha request through setUseMode with mode 0 for the current
                        // phone text.
                        accountManager.setUseMode(uidInput.getText()
                                .toString(), 0);
                    }

                    @Override
                    public void onComplete(LoadingDialog loadingDialog, Throwable exception) {
                        if (exception != null) {
                            setObtainCaptchaEnabled(true);
                            ToastUtil.showToast(NewFindPwdActivity.this,
                                    exception.getMessage());
                        } else {
                            // 倒计时
                            if (countDownTimer != null) {
                                // With an existing timer, onTick(60000) is called directly so the
                                // label shows 60 at once, before start() runs the countdown again.
                                countDownTimer.onTick(60000);
                            } else {
                                // The first success creates a 60-second timer that ticks every
                                // 1000 ms. onTick shows millisUntilFinished / 1000, so 42500 ms
                                // shows 42, and onFinish enables the view again.
                                countDownTimer = new CountDownTimer(60000,
                                        1000) {
                                    @Override
                                    public void onFinish() {
                                        setObtainCaptchaEnabled(true);
                                    }

                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        obtainCaptchaView
                                                .setText(String.format(
                                                        getString(R.string.common_label_after_seconds),
                                                        millisUntilFinished
                                                                / 1000 + ""));
                                    }
                                };
                            }
                            // Runs for both a new timer and a reused one.
                            countDownTimer.start();
                            // Toast输出success信息
                            ToastUtil
                                    .showToast(
                                            NewFindPwdActivity.this,
                                            getString(R.string.common_info_obtain_captcha_success));
                        }
                    }

                    @Override
                    public void onDismiss(LoadingDialog loadingDialog) {

                    }
                });
                dialog.show();
                break;
            case R.id.next:
                verifyAndProceed();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled on destroy so a pending tick or onFinish does not update this screen's views
        // afterwards.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
