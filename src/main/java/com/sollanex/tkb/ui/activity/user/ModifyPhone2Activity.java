/*
 * Second step of changing the account phone number: the user enters a new number, asks for a
 * captcha, types the 6-character code and submits. The captcha button checks the number with
 * isPhoneValid, disables itself and requests a code through UserInfoPresenter. A success response
 * starts countdownTask on the handler, which relabels the button every second until it can be used
 * again, while an error re-enables it at once. Submitting calls updateUserName, and on success the
 * new number is written into the stored user info and the screen closes. The back image, the back
 * key and onDestroy each remove the pending countdown task.
 */
package com.sollanex.tkb.ui.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.sollanex.tkb.R;
import com.sollanex.tkb.bean.busi.BaseRespBean;
import com.sollanex.tkb.bean.busi.DevInfo;
import com.sollanex.tkb.bean.user.UserInfo;
import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.presenter.user.UserInfoPresenter;
import com.sollanex.tkb.ui.activity.base.BaseActivity;
import com.sollanex.tkb.ui.view.ClearEditText;
import com.sollanex.tkb.utils.ToastUtil;
import com.sollanex.tkb.utils.Utils;

public class ModifyPhone2Activity extends BaseActivity {
    /**
     * Seconds the captcha button stays disabled after a code has been sent.
     */
    private final  int    captchaInterval = 60;  //验证码间隔时间
    /**
     * Counts down from captchaInterval while countdownTask runs and is reset to it when the
     * countdown ends.
     */
    private int countdown = captchaInterval;
    /**
     * Created on the thread that constructs the activity, so countdownTask runs on that thread and
     * can update the button.
     */
    private Handler handler    = new Handler();
    /**
     * Saved at submit time so loadDataSuccess stores the number that was sent, even if the field
     * is edited while the request is pending.
     */
    private String  newPhone;
    private UserInfoPresenter presenter;

    @BindView(R.id.tkb_bar_left_image)
    ImageView    tkbBarLeftImage;
    @BindView(R.id.tkb_bar_center_text)
    TextView     tkbBarCenterText;
    @BindView(R.id.et_input_new_phone)
    ClearEditText    etInputNewPhone;
    @BindView(R.id.btn_newphone_captcha)
    TextView         btnNewphoneCaptcha;
    @BindView(R.id.et_captcha_info)
    ClearEditText    etCaptchaInfo;
    @BindView(R.id.btn_next)
    Button       btnNext;

    @OnTextChanged(value = R.id.et_captcha_info, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChanged(Editable text) {
        // Exactly six characters enable next; five or seven disable it.
        if(text.length()==6){
            btnNext.setEnabled(true);
        }else{
            btnNext.setEnabled(false);
        }
    }

    @OnClick({R.id.tkb_bar_left_image,R.id.btn_newphone_captcha,R.id.btn_next})
    void onClick(View view){
        switch (view.getId()){
            case R.id.tkb_bar_left_image:
                // Removing the pending task stops it from relabeling the button after the screen
                // has finished.
                if (handler != null) {
                    handler.removeCallbacks(countdownTask);
                }
                finish();
                break;
            case R.id.btn_newphone_captcha:
                if(isPhoneValid()){
                    // Disabled before the request so repeated taps don't send several requests;
                    // the label stays on the obtain text until the countdown starts.
                    setCaptchaButtonState(false);
                    // Trimmed here, though isPhoneValid checks the untrimmed text.
                    String username = etInputNewPhone.getText().toString().trim();
                    presenter.requestCaptcha(username, "REQUEST_TAG_USER_CAPTCHA");
                }
                break;
            case R.id.btn_next:
                // The number is checked again on submit because it may have been edited after the
                // captcha was requested.
                if(isPhoneValid()){
                    newPhone = etInputNewPhone.getText().toString().trim();
                    String captcha = etCaptchaInfo.getText().toString().trim();
                    // The captcha is sent trimmed, and the tag must match the one handled in
                    // loadDataSuccess.
                    presenter.updateUserName(newPhone, captcha, "UPDATE_USER_INFO_USER_NAME");
                }
                break;
        }
    }
    /**
     * Sets the enabled state and restores the obtain-captcha label, whichever state is passed.
     */
    void  setCaptchaButtonState(boolean enabled){
        btnNewphoneCaptcha.setEnabled(enabled);
        btnNewphoneCaptcha.setText(R.string.btn_txt_obtain_captcha);
    }

    /**
     * With captchaInterval 60, the first run shows 60 and leaves countdown at 59. Each later run,
     * one second apart, shows one less. The run that shows 1 leaves 0, and the next run resets
     * countdown to 60, enables the button and restores its label, so the seconds are shown for 60
     * seconds.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (countdown <= 0) {
                countdown = captchaInterval;
                btnNewphoneCaptcha.setEnabled(true);
                // This branch posts nothing new, so the loop stops here; the remove call also
                // clears any copy still queued.
                handler.removeCallbacks(this);
                btnNewphoneCaptcha.setText(R.string.btn_txt_obtain_captcha);
            } else {
                btnNewphoneCaptcha.setEnabled(false);
                btnNewphoneCaptcha.setText(
                        String.format(getString(R.string.common_label_after_seconds),
                                      "" + countdown));
                // Posted before the decrement, so the next run sees the already lowered value.
                handler.postDelayed(this, 1000L);
                countdown--;
            }
        }
    };
    @Override
    public void devConnect(BtDevice bean) {

    }

    @Override
    public void devDisConnect(BtDevice btDevice) {

    }

    @Override
    public void findQRDevInfo(DevInfo devInfo) {

    }

    @Override
    public void findBTDevInfo(BtDevice btBean) {

    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_modifyphone2;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        btnNext.setEnabled(false);
        tkbBarCenterText.setText(R.string.label_modify_phone);
        presenter = new UserInfoPresenter(this,this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns false for empty text or for text that Utils.isPhoneNum rejects. In both cases it
     * focuses the field, shows a toast and re-enables the captcha button.
     */
    private boolean isPhoneValid() {
        String username = etInputNewPhone.getText().toString();
        if (TextUtils.isEmpty(username)) {
            btnNewphoneCaptcha.setEnabled(true);
            etInputNewPhone.requestFocus();
            ToastUtil.showShort(this, getString(R.string.common_error_uid_null));
            return false;
        } else if (!Utils.isPhoneNum(username)){
            btnNewphoneCaptcha.setEnabled(true);
            etInputNewPhone.requestFocus();
            ToastUtil.showShort(this,  getString(R.string.common_error_uid_format_error));
            return false;
        }
        return true;
    }

    @Override
    public void loadDataSuccess(BaseRespBean baseRespBean, String tag) {
        super.loadDataSuccess(baseRespBean, tag);
        // A delay of 0 posts the first tick right away, so the button shows the full interval as
        // soon as the code is sent.
        if(tag.equals("REQUEST_TAG_USER_CAPTCHA")){
            //获取验证码成功，发送handler
            handler.postDelayed(countdownTask,0);
        }else if (tag.equals("UPDATE_USER_INFO_USER_NAME")) {
            //完善用户名成功
            UserInfo userInfo = Utils.getUserInfo();
            // Without stored user info nothing is saved and the screen stays open, though the
            // rxBus event and the toast still fire.
            if (userInfo != null) {
                userInfo.setUserName(newPhone);
                Utils.saveUserInfo(userInfo);
                finish();
            }
            rxBus.post("RXBUS_LOGIN_USERINFO_FAG_ME", false);
            ToastUtil.showShort(this, R.string.update_success);
        }
    }

    @Override
    public void loadDataError(Throwable throwable, String tag) {
        super.loadDataError(throwable, tag);
        // Only a failed captcha request re-enables the button; a failed submit gets nothing beyond
        // the base handling.
        if(tag.equals("REQUEST_TAG_USER_CAPTCHA")){
            setCaptchaButtonState(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Clears the countdown before the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && handler != null) {
            handler.removeCallbacks(countdownTask);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removed again here because the activity can be destroyed without passing through the
        // back image or the back key.
        if (handler != null) {
            handler.removeCallbacks(countdownTask);
        }
    }
}
