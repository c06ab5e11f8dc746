/*
 * Runs a quick login with two routes. In the captcha route, get captcha checks the username and
 * asks UserInfoPresenter for a code. Once that request succeeds, loadDataSuccess starts a
 * 60-second countdown on the button, and next validates username and captcha before sending a
 * login request. In the token route, cmcc login asks the AuthnHelper SDK for a token, and its
 * listener forwards the returned JSON to the presenter. Both login flags end in loadDataSuccess,
 * which stores the sign flag, passes any Jpush id on, posts a login event on rxBus and closes the
 * screen.
 */
package com.sollanex.tkb.ui.activity.user;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jiongbull.jlog.JLog;
import com.sollanex.tkb.R;
import com.sollanex.tkb.base.MyApplication;
import com.sollanex.tkb.bean.busi.BaseRespBean;
import com.sollanex.tkb.bean.busi.DevInfo;
import com.sollanex.tkb.bean.user.UserInfo;
import com.sollanex.tkb.bean.user.UserLoginReqBean;
import com.sollanex.tkb.bean.user.UserRespBean;
import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.presenter.user.UserInfoPresenter;
import com.sollanex.tkb.ui.activity.base.BaseActivity;
import com.sollanex.tkb.ui.view.ClearEditText;
import com.sollanex.tkb.ui.web.WebUrls;
import com.sollanex.tkb.ui.web.X5WebViewActivity;
import com.sollanex.tkb.utils.ToastUtil;
import com.sollanex.tkb.utils.Utils;
import com.sollanex.tkb.utils.cmcc.Constant;
import com.sollanex.tkb.utils.enums.LoginMethod;

import org.json.JSONObject;

public class QuickLoginActivity extends BaseActivity {

    @BindView(R.id.login_top_icon)
    ImageView loginTopIcon;
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.top_back)
    ImageView topBack;
    @BindView(R.id.top_layout)
    RelativeLayout topLayout;
    @BindView(R.id.username)
    ClearEditText username;
    @BindView(R.id.captcha)
    ClearEditText captcha;
    @BindView(R.id.get_captcha)
    TextView getCaptcha;
    @BindView(R.id.agree_protocol_txt)
    TextView agreeProtocolTxt;
    @BindView(R.id.next)
    Button next;
    @BindView(R.id.cmcc_login)
    LinearLayout cmccLogin;

    private UserInfoPresenter presenter;

    /**
     * Seconds left in the captcha countdown. It starts at 60 and is reset to 60 when the countdown
     * ends or restarts.
     */
    private int countdownSeconds = 60;

    private com.cmic.sso.sdk.auth.AuthnHelper cmccAuthHelper;
    private com.cmic.sso.sdk.auth.TokenListener cmccTokenListener;
    private JSONObject cmccTokenJson;
    private String cmccToken;

    /**
     * Each tick shows the current count, decrements it and reposts itself one second later.
     * Starting at 60, it shows 60 down to 1 over about 60 seconds. The tick that finds 0 then
     * resets the count, re-enables the button and restores its label.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (countdownSeconds > 0) {
                String strTime = String.format(getString(R.string.btn_txt_getcaptcha_countdown), Utils.toStr(countdownSeconds));
                getCaptcha.setText(strTime);
                countdownSeconds--;
                handler.postDelayed(countdownRunnable, 1000);
                getCaptcha.setEnabled(false);
            } else {
                countdownSeconds = 60;
                getCaptcha.setEnabled(true);
                getCaptcha.setText(R.string.btn_txt_obtain_captcha);
                handler.removeCallbacks(countdownRunnable);
            }
        }
    };

    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 273:
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int getLayoutID() {
        return R.layout.activity_quick_login;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        presenter = new UserInfoPresenter(this, this);

        // 登录界面顶部背景
        Bitmap originBit = Utils.getBitmap(R.mipmap.login_bg);
        // The bitmap is scaled by a ratio Utils derives from the image width. The top layout is
        // then sized to the scaled bitmap so the header matches the image.
        float ratio = Utils.getRatioByWidth(R.mipmap.login_bg);
        Bitmap bit = Utils.scaleBitmap(originBit, ratio);
        loginTopIcon.setImageBitmap(bit);
        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        // This cast requires topLayout's parent to be a LinearLayout; any other parent makes it
        // throw ClassCastException.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
        linearParams.width = bit.getWidth();
        linearParams.height = bit.getHeight();
        topLayout.setLayoutParams(linearParams);

        // loginWithCmcc uses the helper and listener without a null check, so they must be set up
        // here before any click.
        initCmccSdk();
    }

    private void requestCaptcha() {
        // A null result means no captcha request is sent.
        String _username = LoginInputs.checkUsername(this, username);

        if (_username != null) {
            // The countdown is not started here but in loadDataSuccess on this flag, so a failed
            // request leaves the button usable.
            presenter.getCaptcha(_username, "REQUEST_TAG_TKB_QUICK_LOGIN_CAPTCHA");
        }
    }

    private void quickLogin() {

        String _username = LoginInputs.checkUsername(this, username);

        if (_username != null) {
            // An empty captcha and one rejected by Utils.verifyCaptcha each show their own toast
            // and stop before any request.
            if (TextUtils.isEmpty(captcha.getText())) {
                ToastUtil.showLong(this, getText(R.string.common_error_captcha_null));
                return;
            }

            String _captcha = captcha.getText().toString().trim();
            if (!Utils.verifyCaptcha(_captcha)) {
                ToastUtil.showLong(this, getText(R.string.common_error_captcha_format_error));
                return;
            }

            // 检查剪切板中的四位验证码（暂未使用）
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (clipboardManager.hasPrimaryClip()) {
                String captcha = clipboardManager.getText().toString().trim();
                if (captcha.length() == 4) {
                }
            }

            UserLoginReqBean userLoginReqBean = new UserLoginReqBean();
            userLoginReqBean.setUserName(_username);
            userLoginReqBean.setCaptcha(_captcha);
            // This route sends LoginMethod.QUICKLOGIN's code, while the token route passes
            // LoginMethod.CMCC to loginByToken.
            userLoginReqBean.setLoginMethod(LoginMethod.QUICKLOGIN.getMetCode());
            presenter.login(userLoginReqBean, "REQUEST_TAG_TKB_QUICK_LOGIN");
        }
    }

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

    @OnClick({R.id.next, R.id.top_back, R.id.get_captcha, R.id.agree_protocol_txt, R.id.cmcc_login})
    public void onClick(View v) {
        // Views are routed by id. The agreement text opens X5WebViewActivity with the agreement
        // address under the "URL" extra key.
        switch (v.getId()) {
            case R.id.next:
                quickLogin();
                break;
            case R.id.top_back:
                finish();
                break;
            case R.id.cmcc_login:
                loginWithCmcc();
                break;
            case R.id.get_captcha:
                requestCaptcha();
                break;
            case R.id.agree_protocol_txt:
                Intent intent = new Intent(this, X5WebViewActivity.class);
                intent.putExtra("URL", WebUrls.AGREEMENT_URL);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 加载数据完成的回调接口
     *
     * @param baseRespBean 封装数据的javabean
     * @param requestFlag  请求标识
     */
    @Override
    public void loadDataSuccess(BaseRespBean baseRespBean, String requestFlag) {
        super.loadDataSuccess(baseRespBean, requestFlag);

        // Both login routes share this branch, so any change here affects captcha and token login
        // alike.
        if ("REQUEST_TAG_TKB_QUICK_LOGIN".equals(requestFlag) || "REQUEST_TAG_CMCC_QUICK_LOGIN".equals(requestFlag)) {
            // The cast requires login responses to carry a UserRespBean. Null data or user info
            // skips the sign flag and push step but still reports success and closes the screen.
            UserRespBean data = (UserRespBean) baseRespBean.getData();
            if (data != null) {
                UserInfo userInfo = data.getUserInfo();
                if (userInfo != null) {
                    LoginInputs.saveSignState(userInfo.isSign());
                    registerJpush(userInfo);
                }
            }
            toast(getStringByRes(R.string.toast_login_success), requestFlag);
            rxBus.post("RXBUS_LOGIN_USERINFO_FAG_ME", true);
            finish();
        } else if ("REQUEST_TAG_TKB_QUICK_LOGIN_CAPTCHA".equals(requestFlag)) {
            // Removing any pending tick before resetting to 60 stops a second successful request
            // from running two chains at once, which would count down twice per second.
            handler.removeCallbacks(countdownRunnable);
            countdownSeconds = 60;
            handler.postDelayed(countdownRunnable, 0);
            toast(getStringByRes(R.string.toast_get_captcha_success), requestFlag);
        }
    }

    private void registerJpush(UserInfo ui) {
        // Nothing is sent for a null user or an empty Jpush id, so login success does not depend
        // on this step.
        if (ui == null) return;

        String userId = ui.getJpushId();
        if (!TextUtils.isEmpty(userId)) {
            //注册 jpush
            MyApplication.getInstance().sendTextMessage(this, userId);
        }
    }

    /**
     * cmcc sdk 具体实现
     */
    private void loginWithCmcc() {
        // The token result is delivered to cmccTokenListener, which initCmccSdk sets up, and not
        // returned here.
        cmccAuthHelper.getTokenExp(Constant.APP_ID, Constant.APP_KEY, "24", cmccTokenListener);
    }

    private void initCmccSdk() {
        cmccAuthHelper = com.cmic.sso.sdk.auth.AuthnHelper.getInstance(getApplicationContext());
        cmccAuthHelper.setDebugMode(true);
        // A null JSON object is ignored. Otherwise the whole JSON, not just its token field, is
        // sent to loginByToken, and any exception is printed and swallowed so no login request
        // follows.
        cmccTokenListener = new com.cmic.sso.sdk.auth.TokenListener() {

            @Override
            public void onGetTokenComplete(JSONObject jsonObject) {
                if (null != jsonObject) {
                    try {

                        //将json对象设置到全局
                        cmccTokenJson = jsonObject;
                        if (jsonObject.has("token")) {
                            cmccToken = jsonObject.optString("token");
                        }
                        JLog.i("CMCC cmccToken received");
                        presenter.loginByToken(cmccTokenJson.toString(), LoginMethod.CMCC, "REQUEST_TAG_CMCC_QUICK_LOGIN");
                        messageHandler.sendEmptyMessage(273);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending countdown ticks are removed so the runnable cannot update getCaptcha after the
        // activity is destroyed.
        handler.removeCallbacks(countdownRunnable);
    }
}
