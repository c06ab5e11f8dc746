/*
 * Second step of changing the account's mobile number: the user enters a new number, requests a
 * captcha for it, then submits the number and the captcha together. The captcha button first
 * validates the number and disables itself. It then runs changeMobile(phone) inside a
 * LoadingDialog. On success, countdownTask is posted on the activity's Handler and relabels the
 * button every second until it re-enables after 60 seconds. The next button reads uid and uuid
 * from UserPreference, calls the four-argument changeMobile and closes the screen on success.
 * onDestroy removes any pending countdown posts.
 */
package com.sollanex.tkb.ui;

import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.exception.NetworkException;
import com.sollanex.tkb.manager.UserManager;
import com.sollanex.tkb.ui.comp.LoadingDialog;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.ToastUtil;

public class ModifyPhone2Activity extends BaseActivity implements View.OnClickListener {

    private EditText phoneInput;
    private EditText captchaInput;
    private TextView captchaButton;
    private Button nextButton;
    private UserManager accountManager;
    private UserManager phoneManager;
    private CountDownTimer countDownTimer;

    private final int captchaTimeoutSeconds = 60;
    /**
     * Seconds still to show; reset to captchaTimeoutSeconds when the countdown ends so the next
     * captcha request starts again from 60.
     */
    private int remainingSeconds = captchaTimeoutSeconds;
    private Handler handler = new Handler();
    /**
     * Each run either shows the current count and reposts itself one second later, or, once the
     * count reaches zero, restores the button. Trace from 60: runs show 60, 59, ..., 1 (60 runs);
     * the run showing 1 decrements to 0, and the next run, about 60 seconds after the first,
     * re-enables the button.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (remainingSeconds <= 0) {
                remainingSeconds = captchaTimeoutSeconds;
                captchaButton.setEnabled(true);
                // Drops any other pending posts of this task so no further ticks follow the reset.
                handler.removeCallbacks(this);
                captchaButton.setText(R.string.common_label_obtain_captcha);
            } else {
                captchaButton.setEnabled(false);
                // The count is formatted into the label before it is decremented, so the first
                // tick displays the full 60.
                captchaButton.setText(String.format(getString(R.string.common_label_after_seconds), remainingSeconds + ""));
                handler.postDelayed(this, 1000);
                remainingSeconds--;
            }
        }
    };
    /**
     * Set from the phone field when the change is submitted.
     */
    String newPhone;

    /**
     * Binds the views and click listeners; next starts disabled and only the captcha watcher below
     * changes that.
     */
    private void initViews() {
        phoneInput = findViewById(R.id.et_input_new_phone);
        captchaInput = findViewById(R.id.et_captcha_info);
        captchaButton = findViewById(R.id.btn_newphone_captcha);
        captchaButton.setOnClickListener(this);
        nextButton = findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        nextButton.setEnabled(false);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 11) {

                } else {

                }
            }
        });
        captchaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Next is usable only while the captcha has exactly six characters; 5 or 7
                // characters keep it disabled.
                if (s.length() == 6) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * Returns true only when the phone field is non-empty and accepted by AppUtils.isValidPhone.
     * On either failure it re-enables the captcha button, focuses the field and shows a toast.
     */
    private boolean validatePhone() {
        String phone = phoneInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            captchaButton.setEnabled(true);
            phoneInput.requestFocus();
            ToastUtil.showToast(this, getString(R.string.common_error_uid_null));
            return false;
        }
        if (!AppUtils.isValidPhone(phone)) {
            captchaButton.setEnabled(true);
            phoneInput.requestFocus();
            ToastUtil.showToast(this, getString(R.string.common_error_uid_format_error));
            return false;
        } else {
            return true;
        }

    }

    /**
     * Sends a captcha request for the number currently in the phone field through a LoadingDialog;
     * a NetworkException or other error from onTransaction reaches onComplete as error.
     */
    private void requestCaptcha() {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.setMessage(getString(R.string.common_label_obtain_captchaing));
        dialog.setCallback(new LoadingDialog.TransactionCallback() {
            @Override
            public void onTransaction(LoadingDialog dialog) throws NetworkException {
                String phoneNumber = phoneInput.getText().toString();
                phoneManager.changeMobile(phoneNumber);
            }

            @Override
            public void onComplete(LoadingDialog dialog, Throwable error) {
                if (error != null) {
                    // Restores the button so the user can retry, since onClick disabled it before
                    // the request.
                    setCaptchaButtonState(true);
                    ToastUtil.showToast(ModifyPhone2Activity.this, error.getMessage());
                } else {
                    // Starts the countdown at once; the button stays disabled until the task
                    // finishes its 60 ticks.
                    handler.postDelayed(countdownTask, 0);
                    ToastUtil.showToast(ModifyPhone2Activity.this, getString(R.string.common_info_obtain_captcha_success));
                }
            }

            @Override
            public void onDismiss(LoadingDialog dialog) {

            }
        });
        dialog.show();
    }

    /**
     * Sets the enabled state and always restores the default label, overwriting any countdown
     * text.
     */
    void setCaptchaButtonState(boolean state) {
        captchaButton.setEnabled(state);
        captchaButton.setText(R.string.common_label_obtain_captcha);
    }

    public void btnClick(View view) {

    }

    @Override
    protected void findViews() {
        // Managers are created before initViews so the click handlers can use them.
        accountManager = new UserManager(this, getHelper());
        phoneManager = new UserManager(this, getHelper());
        initViews();
    }

    @Override
    protected boolean showOpenNFCLog() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modifyphone2;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_newphone_captcha:
                if (validatePhone()) {
                    // Disabled before the request so repeated taps cannot send several captcha
                    // requests while one is pending.
                    setCaptchaButtonState(false);
                    requestCaptcha();
                }
                break;
            case R.id.btn_next:
                // Submits uid, new phone, uuid and captcha; uid and uuid come from stored
                // preferences, not from the screen.
                final UserPreference preference = new UserPreference(this);
                LoadingDialog dialog = new LoadingDialog(this);
                dialog.setMessage(getString(R.string.common_msg_label_waitting));
                dialog.setCallback(new LoadingDialog.TransactionCallback() {
                    @Override
                    public void onTransaction(LoadingDialog dialog) throws NetworkException {
                        String uuid = preference.getUuid();
                        String uid = preference.getUid();
                        newPhone = phoneInput.getText().toString();
                        String captcha = captchaInput.getText().toString();
                        accountManager.changeMobile(uid, newPhone, uuid, captcha);
                    }

                    @Override
                    public void onComplete(LoadingDialog dialog, Throwable error) {
                        if (error == null) {
                            ToastUtil.showToast(ModifyPhone2Activity.this, "修改成功");
                            // On success the screen closes; on failure it stays open with the
                            // error message so the user can correct the input.
                            finish();
                        } else {
                            ToastUtil.showToast(ModifyPhone2Activity.this, error.getMessage());
                        }
                    }

                    @Override
                    public void onDismiss(LoadingDialog dialog) {

                    }
                });
                dialog.show();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    @Override
    protected void onDestroy() {
        // Removes pending countdown posts so the task does not touch views after the activity is
        // destroyed.
        handler.removeCallbacks(countdownTask);
        super.onDestroy();
    }
}
