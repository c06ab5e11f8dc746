/*
 * Screen for resetting a forgotten password: the user enters an account, requests a captcha, then
 * submits the captcha with a new password. onClick validates input and forwards requests to the
 * UserInfoPresenter created in initView, tagging each request with a string. loadDataSuccess
 * matches that tag either to start a 60-second countdown on the captcha button or to close the
 * screen after a successful reset. The countdown is a self-reposting Runnable on the inherited
 * handler and shares countdownSeconds with loadDataSuccess. onDestroy removes it.
 */
package com.sollanex.tkb.ui.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sollanex.tkb.R;
import com.sollanex.tkb.bean.busi.BaseRespBean;
import com.sollanex.tkb.bean.busi.DevInfo;
import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.presenter.user.UserInfoPresenter;
import com.sollanex.tkb.ui.activity.base.BaseActivity;
import com.sollanex.tkb.ui.view.ClearEditText;
import com.sollanex.tkb.utils.Utils;

public class FindPassWordOne extends BaseActivity {
    @BindView(R.id.tkb_bar_center_text)
    TextView tkbBarCenterText;
    @BindView(R.id.uid)
    ClearEditText uid;
    @BindView(R.id.obtain_captcha)
    TextView obtainCaptcha;
    @BindView(R.id.captcha)
    ClearEditText captcha;
    @BindView(R.id.new_pwd)
    ClearEditText newPwd;
    @BindView(R.id.next)
    Button next;


    private UserInfoPresenter presenter;

    /**
     * Seconds still to show on the captcha button. The value is reset to 60 both when a countdown
     * starts and when it ends.
     */
    private int countdownSeconds = 60;

    @OnClick({R.id.tkb_bar_left_image, R.id.obtain_captcha, R.id.next})
    void onClick(View view) {
        String account = uid.getText().toString().trim();
        switch (view.getId()) {
            case R.id.tkb_bar_left_image:
                finish();
                break;
            case R.id.obtain_captcha:
                if (TextUtils.isEmpty(account)) {
                    obtainCaptcha.setEnabled(true);
                    uid.setError(getString(R.string.common_error_uid_null));
                } else {
                    presenter.sendCaptcha(account, "FIND_PASS_WORD_SEND_CAPTCHA");
                }
                break;
            case R.id.next:
                // Checks run in this order: account, captcha, empty password, length, format. The
                // first failure sets an error on its field and returns without calling the
                // presenter.
                String pwd = newPwd.getText().toString().trim();
                String code = captcha.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    obtainCaptcha.setEnabled(true);
                    uid.setError(getString(R.string.common_error_uid_null));
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    captcha.setError(getString(R.string.common_error_captcha_null));
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    newPwd.requestFocus();
                    newPwd.setError(getString(R.string.common_error_pwd_null));
                    return;
                }
                // Lengths 6 through 18 inclusive pass, so 5 or 19 characters are rejected and 18
                // is accepted.
                if (pwd.length() < 6 || pwd.length() > 18) {
                    newPwd.requestFocus();
                    newPwd.setError(getString(R.string.common_error_pwdlenght_info_));
                    return;
                }
                if (!Utils.newPWD(pwd)) {
                    newPwd.requestFocus();
                    newPwd.setError(getString(R.string.common_error_psd_format));
                    return;
                }
                presenter.findPassword(account, pwd, code, "FIND_PASS_WORD_SUBMIT");
                break;
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_find_pass_word_one;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        next.setText(getString(R.string.newfindpwd2_label_submit));
        tkbBarCenterText.setText(getString(R.string.newfindpwd2_label_find_pwd));
        presenter = new UserInfoPresenter(this, this);
    }

    @Override
    public void loadDataSuccess(BaseRespBean result, String reqTAG) {
        super.loadDataSuccess(result, reqTAG);
        if (reqTAG.equals("FIND_PASS_WORD_SEND_CAPTCHA")) {
            // 获取验证码成功，启动倒计时
            handler.removeCallbacks(countdownTask);
            countdownSeconds = 60;
            handler.postDelayed(countdownTask, 0);
            toast(getStringByRes(R.string.toast_get_captcha_success), reqTAG);
        } else if (reqTAG.equals("FIND_PASS_WORD_SUBMIT")) {
            toast(getStringByRes(R.string.update_success), reqTAG);
            finish();
        }

    }

    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Each run with seconds left shows the value, decrements it and reposts itself one
            // second later. Starting from 60, it shows 60 down to 1 over sixty runs. The next run
            // finds 0, re-enables the button and restores its text.
            if (countdownSeconds > 0) {
                String sec = String.format(getString(R.string.btn_txt_getcaptcha_countdown),
                        Utils.toStr(countdownSeconds));
                obtainCaptcha.setText(sec);
                countdownSeconds--;
                handler.postDelayed(countdownTask, 1000);
                obtainCaptcha.setEnabled(false);
            } else {
                countdownSeconds = 60;
                obtainCaptcha.setEnabled(true);
                obtainCaptcha.setText(R.string.btn_txt_obtain_captcha);
                handler.removeCallbacks(countdownTask);
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending tick so the countdown cannot update the captcha button after the
        // activity is destroyed.
        handler.removeCallbacks(countdownTask);
    }

    /**
     * These inherited device connection and lookup callbacks do nothing on this screen.
     */
    @Override
    public void devConnect(BtDevice btDevice) {

    }

    @Override
    public void devDisConnect(BtDevice btDevice) {

    }

    @Override
    public void findQRDevInfo(DevInfo devInfo) {

    }

    @Override
    public void findBTDevInfo(BtDevice btDevice) {

    }
}
