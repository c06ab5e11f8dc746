/*
 * Runs one screen that switches between login and registration and also offers a one-tap token
 * login through the cmcc SDK. A click reaches onClick, which sets requestTag to the chosen action
 * and calls a validating method. That method fills the shared uid, password and captcha fields,
 * then calls sendLoginRequest, which picks the UserInfoPresenter call by requestTag. Results come
 * back through loadDataSuccess and loadDataError under the same tag. A sign-in success caches data
 * and finishes the activity, a captcha success starts a 60-second resend countdown, and error code
 * 40003 on a captcha request switches to login mode.
 */
package com.sollanex.tkb.ui.activity.user;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jiongbull.jlog.JLog;
import com.sollanex.tkb.R;
import com.sollanex.tkb.exception.ApiException;
import com.sollanex.tkb.base.MyApplication;
import com.sollanex.tkb.bean.busi.BaseRespBean;
import com.sollanex.tkb.bean.busi.DevInfo;
import com.sollanex.tkb.bean.user.UserInfo;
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

/**
 * 注册登陆界面
 */
public class LoginActivity extends BaseActivity {
	/**
	 * Selects which request sendLoginRequest makes and is passed to the presenter as the tag the
	 * callbacks switch on. switchLoginRegisterMode and onClick rewrite it before each action.
	 */
	private String requestTag = "REQUEST_TAG_USER_LOGIN";
	@BindView(R.id.top_back)
	ImageView topBack;
	@BindView(R.id.top_title)
	TextView topTitle;
	@BindView(R.id.top_layout)
	RelativeLayout topLayout;
	@BindView(R.id.login_item)
	RadioButton loginItem;
	@BindView(R.id.register_item)
	RadioButton registerItem;
	@BindView(R.id.login_layout)
	LinearLayout loginLayout;
	@BindView(R.id.login_uid)
	ClearEditText loginUid;
	@BindView(R.id.userPwd)
	ClearEditText userPwd;
	@BindView(R.id.cb_phone_remember)
	CheckBox cbPhoneRemember;
	@BindView(R.id.findpwd)
	TextView findpwd;
	@BindView(R.id.cmcc_login)
	Button cmccLogin;
	@BindView(R.id.login_uids)
	RecyclerView loginUids;
	@BindView(R.id.register_layout)
	LinearLayout registerLayout;
	@BindView(R.id.register_uid)
	ClearEditText registerUid;
	@BindView(R.id.register_captcha)
	ClearEditText registerCaptcha;
	@BindView(R.id.register_get_captcha)
	TextView registerGetCaptcha;
	@BindView(R.id.register_pwd)
	ClearEditText registerPwd;
	@BindView(R.id.agree_protocol)
	CheckBox agreeProtocol;
	@BindView(R.id.next)
	Button next;
	@BindView(R.id.agree_protocol_txt)
	TextView agreeProtocolTxt;
	@BindView(R.id.login_top_icon)
	ImageView loginTopIcon;
    // 注册填写的验证码
    private String captcha;
    // 剪切板上获取的验证码
    private String clipboardCaptcha;

    /**
     * Created in initView; its results return to this activity through loadDataSuccess and
     * loadDataError.
     */
    private UserInfoPresenter loginPresenter;

    @Override
    public int getLayoutID() {
        return R.layout.activity_login;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
		// Must come before anything that can trigger a request, including the SDK listener set up
		// at the end of this method.
		loginPresenter = new UserInfoPresenter(this, this);
        Bitmap topBackgroud = Utils.getBitmap(R.mipmap.login_bg);
        // 进行缩放
        topBackgroud = Utils.scaleBitmap(topBackgroud, Utils.getRatioByWidth(R.mipmap.login_bg));
        loginTopIcon.setImageBitmap(topBackgroud);

        //设置top_layout宽度和高度===和bg图片高度宽度一致
        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        // The cast requires top_layout's parent in the layout to be a LinearLayout; any other
        // parent type throws ClassCastException. Sizing the layout to the scaled bitmap makes the
        // header area match the image exactly.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
        params.width = topBackgroud.getWidth();
        params.height = topBackgroud.getHeight();
        topLayout.setLayoutParams(params);

		Intent intent = getIntent();
		if (intent != null) {
			String username = intent.getStringExtra("H5username");
            //用户名不为空时切换到登录并填入用户名
            if (!TextUtils.isEmpty(username)) {
                loginItem.setChecked(true);
                loginUid.setText(username);
                switchLoginRegisterMode();
            }
			// Checked after the username extra, so when both extras are present register mode
			// wins, with the username still left in the login field.
			boolean isRegister = intent.getBooleanExtra("LOGIN_ACTIVITY_ISREGISTER", false);
			if (isRegister) {
				registerItem.setChecked(true);
				switchLoginRegisterMode();
			}
		}

		//初始化移动一键登陆sdk
		initCmccSdk();
    }

	/**
	 * Reads only loginItem's checked state, so callers must set the radio buttons first. It swaps
	 * the visible panel, the button and title text and the one-tap button, and resets requestTag
	 * to match the mode.
	 */
	private void switchLoginRegisterMode() {
        if (loginItem.isChecked()) {
            loginLayout.setVisibility(View.VISIBLE);
            registerLayout.setVisibility(View.GONE);
            cmccLogin.setVisibility(View.VISIBLE);
            next.setText(R.string.common_txt_function_login);
            topTitle.setText(R.string.common_txt_function_login);
            requestTag = "REQUEST_TAG_USER_LOGIN";
        } else {
            loginLayout.setVisibility(View.GONE);
            registerLayout.setVisibility(View.VISIBLE);
            next.setText(R.string.common_txt_function_register);
            topTitle.setText(R.string.common_txt_function_register);
            cmccLogin.setVisibility(View.GONE);
            requestTag = "REQUEST_TAG_USER_REGISTER";
        }
    }

    // 登陆校验
    private String uid;
    /**
     * uid and password are shared by the three validating methods and sendLoginRequest. uid is
     * also reused by loadDataError to prefill the login field.
     */
    private String password;

    /**
     * A null from either check stops the flow before any request is sent.
     */
    private void doLogin() {
        uid = LoginInputs.checkUid(this, loginUid);
        if (uid != null) {
            password = LoginInputs.checkPassword(this, userPwd);
            if (password != null) {
                sendLoginRequest();
            }
        }

    }

	/**
	 * Checks run in a fixed order: uid, captcha present, captcha format via Utils.verifyCaptcha,
	 * password, then protocol consent. The first failure shows a message or returns null and stops
	 * the flow, so later fields are not examined.
	 */
	private void doRegister() {
        uid = LoginInputs.checkUid(this, registerUid);
        if (uid != null) {
            if (TextUtils.isEmpty(registerCaptcha.getText())) {
                ToastUtil.showLong(this, getText(R.string.common_error_captcha_null));
            } else {
                captcha = registerCaptcha.getText().toString().trim();
                if (!Utils.verifyCaptcha(captcha)) {
                    ToastUtil.showLong(this, getText(R.string.common_error_captcha_format_error));
                } else {
                    password = LoginInputs.checkPassword(this, registerPwd);
                    if (password != null) {
                        if (!agreeProtocol.isChecked()) {
                            ToastUtil.showLong(this, getText(R.string.common_error_read_protocol));
                        } else {
                            // 查看剪切板上是否有4位验证码，有则记录
                            ClipboardManager cm = (ClipboardManager) getSystemService(Context
                                    .CLIPBOARD_SERVICE);
                            if (cm.hasPrimaryClip()) {
                                String pasteContent = cm.getText().toString().trim();
                                // Only text that is exactly four characters after trimming is
                                // kept; for example " 1234 " becomes "1234". Any other clipboard
                                // content leaves clipboardCaptcha unchanged.
                                if (pasteContent.length() == 4) {
                                    clipboardCaptcha = pasteContent;
                                }
                            }
                            sendLoginRequest();
                        }
                    }
                }
            }
        }

    }

	/**
	 * Only the account id is validated here, since the captcha request sends no password. onClick
	 * has already set requestTag to the captcha tag.
	 */
	private void doGetCaptcha() {
        uid = LoginInputs.checkUid(this, registerUid);
        if (uid != null) {
            sendLoginRequest();
        }

    }

    /**
     * Any tag outside the three known values sends nothing. The register call uses the captcha
     * typed by the user, not clipboardCaptcha.
     */
    private void sendLoginRequest() {
        if ("REQUEST_TAG_USER_LOGIN".equals(requestTag)) {
            loginPresenter.login(uid, password, requestTag);
        } else if ("REQUEST_TAG_USER_REGISTER".equals(requestTag)) {
            loginPresenter.register(uid, password, captcha, requestTag);
        } else if ("REQUEST_TAG_USER_CAPTCHA".equals(requestTag)) {
            loginPresenter.getCaptcha(uid, "REQUEST_TAG_USER_CAPTCHA");
        }
    }

    // 验证码倒计时秒数
    private int captchaCountdown = 60;
    /**
     * Each run while the count is above zero shows the count, decrements it, disables the button
     * and reschedules itself one second later. Starting at 60, it shows 60 down to 1 over sixty
     * runs; the next run sees 0, re-enables the button, restores its label and resets the count to
     * 60.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (captchaCountdown > 0) {
                String captchaCountdownTxt = String.format(getString(R.string
                        .btn_txt_getcaptcha_countdown), Utils.toStr(Integer.valueOf(captchaCountdown)));
                registerGetCaptcha.setText(captchaCountdownTxt);
                captchaCountdown--;
                handler.postDelayed(countdownRunnable, 1000);
                registerGetCaptcha.setEnabled(false);
            } else {
                captchaCountdown = 60;
                registerGetCaptcha.setEnabled(true);
                registerGetCaptcha.setText(R.string.btn_txt_obtain_captcha);
                handler.removeCallbacks(countdownRunnable);
            }

        }
    };

    // 注册jpush
    private void registerJpush(UserInfo user) {
        // Skipped when there is no user or the jpush id is empty.
        if (user != null && !TextUtils.isEmpty(user.getJpushId())) {
            MyApplication.getInstance().sendTextMessage(LoginActivity.this, user.getJpushId());
        }
    }

    // 登陆后相关信息缓存
    @Override
    public void loadDataSuccess(final BaseRespBean responseData, String tag) {
        // Login, one-tap login and register all count as signed in. They share caching, the
        // success toast, an rxBus notice and finish(). The toast and finish happen even when the
        // response carries no user.
        super.loadDataSuccess(responseData, tag);
        if ("REQUEST_TAG_USER_LOGIN".equals(tag) || "REQUEST_TAG_CMCC_QUICK_LOGIN"
                .equals(tag) || "REQUEST_TAG_USER_REGISTER".equals(tag)) {
            UserRespBean bean = (UserRespBean) responseData.getData();
            if (bean != null) {
                final UserInfo user = bean.getUserInfo();
                if (user != null) {
                    // 缓存sign是否签到
                    LoginInputs.saveSign(user.isSign());
                    // 注册jpush
                    registerJpush(user);
                }
            }
            toast(getStringByRes(R.string.toast_login_success), tag);
            rxBus.post("RXBUS_LOGIN_USERINFO_FAG_ME", Boolean.valueOf(true));
            finish();
        } else if ("REQUEST_TAG_USER_CAPTCHA".equals(tag)) {
            // 倒计时
            handler.postDelayed(countdownRunnable, 0);
            toast(getStringByRes(R.string.toast_get_captcha_success), tag);
        }
    }

    // 获取验证码失败  40003 账号已经存在，转为登陆
    @Override
    public void loadDataError(Throwable ex, String tag) {
        super.loadDataError(ex, tag);
        // Every other error is left to the base class. Switching to login mode also resets
        // requestTag, so the next confirm click logs in with the prefilled id.
        if ("REQUEST_TAG_USER_CAPTCHA".equals(tag) && ex instanceof ApiException) {
            ApiException apiE = (ApiException) ex;
            if (apiE != null && ("40003".equals(apiE.getCode()))) {
			    loginItem.setChecked(true);
			    switchLoginRegisterMode();
                loginUid.setText(uid);
            }
        }
    }

    /**
     * login_item and register_item both call switchLoginRegisterMode, which reads loginItem's
     * checked state rather than which view was clicked.
     */
    @OnClick({R.id.next, R.id.top_back, R.id.login_item, R.id.register_item, R.id.cmcc_login, R
            .id.findpwd, R.id.register_get_captcha, R.id.login_layout, R.id.register_layout,
            R.id.agree_protocol_txt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.login_item:
                switchLoginRegisterMode();
                break;
            case R.id.register_item:
                switchLoginRegisterMode();
                break;
            case R.id.next:
                if (loginItem.isChecked()) {
                    // Set on every confirm click, because a captcha request leaves requestTag at
                    // the captcha value and the validation chain would otherwise send the wrong
                    // request.
                    requestTag = "REQUEST_TAG_USER_LOGIN";
                    doLogin();
                } else {
                    // 注册
                    requestTag = "REQUEST_TAG_USER_REGISTER";
                    doRegister();
                }
                break;
            case R.id.cmcc_login:
                cmccQuickLogin();
                break;
            case R.id.agree_protocol_txt:
                Intent intent = new Intent(this, X5WebViewActivity.class);
                intent.putExtra("URL", WebUrls.AGREEMENT_URL);
                startActivity(intent);
                break;
            case R.id.findpwd:
                Intent intentPwd = new Intent(this, FindPassWordOne.class);
                startActivity(intentPwd);
                break;
            case R.id.register_get_captcha:
                requestTag = "REQUEST_TAG_USER_CAPTCHA";
                doGetCaptcha();
                break;
            default:
                break;
        }
    }

    /**
     * Obtained in initCmccSdk; cmccQuickLogin depends on it, so initView must have run before the
     * one-tap button is pressed.
     */
    private com.cmic.sso.sdk.auth.AuthnHelper cmccAuthHelper;
    private com.cmic.sso.sdk.auth.TokenListener cmccTokenListener;
    //中移动获取到得token、异步写入
    private String cmccToken;
    private JSONObject cmccTokenJson;
    // 进行一键登陆
    private void cmccQuickLogin() {
        // The result arrives asynchronously in cmccTokenListener, not as a return value.
        cmccAuthHelper.getTokenExp(Constant.APP_ID, Constant.APP_KEY, "24", cmccTokenListener);
    }

    /**
     * The listener ignores a null result. Otherwise it stores the JSON, copies the token field
     * when present, and sends the whole JSON string to quickLogin under the one-tap tag, which
     * loadDataSuccess treats as a sign-in. Any exception on this path is printed and swallowed, so
     * the screen simply stays open.
     */
    private void initCmccSdk() {
        cmccAuthHelper = com.cmic.sso.sdk.auth.AuthnHelper.getInstance(getApplicationContext());

        //设置sdk调试模式
        cmccAuthHelper.setDebugMode(true);

        cmccTokenListener = new com.cmic.sso.sdk.auth.TokenListener() {
            @Override
            public void onGetTokenComplete(JSONObject jsonObj) {
                if (jsonObj != null) {
                    try {
                        cmccTokenJson = jsonObj;
                        if (jsonObj.has("token")) {
                            cmccToken = jsonObj.optString("token");
                        }
                        JLog.i("CMCC cmccToken:" + String.valueOf(cmccTokenJson));
                        //调用服务器接口
                        loginPresenter.quickLogin(cmccTokenJson.toString(), LoginMethod.CMCC, "REQUEST_TAG_CMCC_QUICK_LOGIN");
                        messageHandler.sendEmptyMessage(273);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    //handler初始化
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * This override and the three below it leave device connect, disconnect and discovery events
     * with no action on this screen.
     */
    @Override
    public void devConnect(BtDevice dev) {

    }

    @Override
    public void devDisConnect(BtDevice dev) {

    }

    @Override
    public void findQRDevInfo(DevInfo dev) {

    }

    @Override
    public void findBTDevInfo(BtDevice dev) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown tick so the runnable does not touch registerGetCaptcha after
        // the activity is destroyed.
        handler.removeCallbacks(countdownRunnable);
    }
}
