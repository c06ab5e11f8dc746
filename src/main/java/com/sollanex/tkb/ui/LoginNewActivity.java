/*
 * Runs a combined login and registration screen: two radio buttons switch between an input panel
 * for each, and one next button checks the visible panel's fields before sending the matching
 * request. Each request is driven by mode (0 login, 1 register, 2 request captcha) and the shared
 * account, password and captcha fields. submit picks the checks by mode, commit shows a
 * LoadingDialog, onTransaction calls UserManager and onComplete handles the result. A successful
 * registration sets mode to 0 and commits again, so the same credentials are then used to log in.
 * The login field also filters saved account numbers into a dropdown list.
 */
package com.sollanex.tkb.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.exception.NetworkException;
import com.sollanex.tkb.exception.TKBException;
import com.sollanex.tkb.helper.adapter.OnItemClickListener;
import com.sollanex.tkb.manager.UserManager;
import com.sollanex.tkb.service.TkbPushService;
import com.sollanex.tkb.ui.adapter.StringItemAdapter;
import com.sollanex.tkb.ui.comp.LoadingDialog;
import com.sollanex.tkb.utils.ToastUtil;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.WebUrls;
import com.sollanex.tkb.utils.PhoneLocator;
import com.sollanex.tkb.view.ClearEditText;
import com.sollanex.tkb.web.WebBaseActivity;
import com.sollanex.tkb.utils.security.PasswordEncryptor;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录页.
 */
public class LoginNewActivity extends BaseActivity implements
        View.OnClickListener, OnItemClickListener, LoadingDialog.TransactionCallback {

    private ImageView backButton;
    private TextView topTitle;
    // 登录背景
    private ImageView loginTopIcon;
    private Bitmap loginBackground;
    private RelativeLayout topLayout;
    private LinearLayout loginLayout;
    private LinearLayout registerLayout;
    private Button nextButton;
    private RadioButton loginItem;
    private RadioButton registerItem;

    //注册
    private Button getCaptchaButton;// 获取验证码按钮
    private CheckBox agreeProtocol;
    private TextView agreeProtocolText;

    /**
     * Where to go after login: a class name or a URL. It defaults to the home activity class name
     * when the launch intent gives none or only whitespace.
     */
    private String intentClass;
    /**
     * Launch extras, copied into the intent only when the destination is a class name.
     */
    private Bundle extras;

    // 登录
    private ClearEditText loginUid;
    private ClearEditText loginPwd;
    private CheckBox rememberPhone;
    private TextView findPwd;
    private RecyclerView uidList;
    /**
     * Account numbers from loginManager.listUids(); a delete in itemClick removes entries only
     * from this list.
     */
    private List<String> savedUids;
    /**
     * The subset of savedUids shown in uidList. It is the same list object handed to the adapter,
     * and searchUser clears and refills it.
     */
    private List<String> matchedUids;
    private StringItemAdapter userAdapter;

    private ClearEditText registerUid;// 注册参数
    private ClearEditText registerCaptcha;// 注册参数
    private ClearEditText registerPwd;// 注册参数

    private String account;
    private String password;
    private String captcha;// 验证码
    /**
     * Set only when the clipboard holds exactly four characters at register time; it is sent in
     * addition to the typed captcha.
     */
    private String clipboardCaptcha;
    /**
     * commit, onTransaction and onComplete all branch on the value set before the request starts.
     */
    private int mode = 0; // 0：login，1：register，2：获取验证码

    private UserManager loginManager;
    private UserManager registerManager;

    /**************** 验证码 *****************/
    private final int countdownTotal = 60;// 验证码倒数总时间.
    /**
     * Starts at countdownTotal and is reset to it when the countdown ends.
     */
    private int countdown = 60;// 验证码当前时间
    private Handler handler = new Handler();// 验证码控制倒数的handler

    /**
     * Posted once with no delay after a captcha is sent. The first run shows 60 and leaves 59, and
     * each later run, one second on, shows the next value. The run that finds 0 re-enables the
     * button, restores its label and resets countdown to 60, so the button stays disabled for
     * about 60 seconds.
     */
    private Runnable countdownTask = new Runnable() {// 控制验证码倒数的任务.
        public void run() {
            if (countdown <= 0) {
                countdown = countdownTotal;
                getCaptchaButton.setEnabled(true);
                handler.removeCallbacks(this);
                getCaptchaButton.setText(R.string.common_label_obtain_captcha);
            } else {
                getCaptchaButton.setEnabled(false);
                getCaptchaButton.setText(String.format(
                        getString(R.string.common_label_after_seconds),
                        countdown + ""));
                // Reschedules before decrementing, so the label shows the value from before the
                // decrement.
                handler.postDelayed(this, 1000);
                countdown -= 1;
            }
        }
    };


    @Override
    public void onClick(View v) {
        // Next reads the radio buttons to choose login or register, while the captcha button
        // forces mode 2 whichever tab is selected.
        switch (v.getId()) {
            case R.id.next:
                if (loginItem.isChecked()) {
                    mode = 0;
                }
                if (registerItem.isChecked()) {
                    mode = 1;
                }
                submit();
                break;
            case R.id.findpwd:
                Intent intent = new Intent(this, NewFindPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.top_back:
                finish();
                break;
            case R.id.login_item:
                updateModeViews();
                break;
            case R.id.register_item:
                updateModeViews();
                break;
            case R.id.agree_protocol_txt:
                Intent intent2 = new Intent(this, WebBaseActivity.class);
                intent2.putExtra("URL", WebUrls.agreementUrl);
                startActivity(intent2);
                break;
            case R.id.register_get_captcha:// 发送短信验证码提交
                mode = 2;
                submit();
                break;
        }
    }

    /**
     * Shows the panel of the checked tab and gives the next button and the title the same label.
     */
    private void updateModeViews() {
        if (loginItem.isChecked()) {
            loginLayout.setVisibility(View.VISIBLE);
            registerLayout.setVisibility(View.GONE);
            nextButton.setText(R.string.login_title_viewtext);
            topTitle.setText(R.string.login_title_viewtext);
        } else {
            loginLayout.setVisibility(View.GONE);
            registerLayout.setVisibility(View.VISIBLE);
            nextButton.setText(R.string.register_label_txt);
            topTitle.setText(R.string.register_label_txt);
        }
    }

    @Override
    protected boolean showOpenNFCLog() {
        return false;
    }

    private void submit() {
        if (mode == 0) {
            submitLogin();
        } else if (mode == 1) {
            submitRegister();
        } else if (mode == 2) { // 发送短信验证码
            submitCaptcha();
        }
    }

    /**
     * Stops at the first invalid field; each validator has already shown its own toast.
     */
    private void submitLogin() {
        account = validateUid(loginUid);
        if (account == null) {
            return;
        }
        password = validatePassword(loginPwd);
        if (password == null) {
            return;
        }
        // Stores a hash of the typed password in preferences before the login request is sent,
        // whatever the request's outcome.
        UserPreference up = new UserPreference(this);
        up.saveStringData("password", PasswordEncryptor.hash(password));
        commit();
    }

    /**
     * Only the phone number is needed to request a captcha.
     */
    private void submitCaptcha() {
        account = validateUid(registerUid);
        if (account == null) {
            return;
        }
        commit();
    }

    /**
     * The checks run in this order: phone number, non-empty captcha, six-digit captcha, password,
     * protocol checkbox. The first failure shows a toast and stops the submit.
     */
    private void submitRegister() {
        account = validateUid(registerUid);
        if (account == null) {
            return;
        }
        if (TextUtils.isEmpty(registerCaptcha.getText())) {
            ToastUtil.showToast(this,
                    getText(R.string.common_error_captcha_null));
            return;
        }
        captcha = registerCaptcha.getText().toString().trim();
        if (!AppUtils.isSixDigits(captcha)) {
            ToastUtil.showToast(this,
                    getText(R.string.common_error_captcha_format_error));
            return;
        }
        password = validatePassword(registerPwd);
        if (password == null) {
            return;
        }
        if (!agreeProtocol.isChecked()) {
            ToastUtil.showToast(this,
                    getText(R.string.common_error_read_protocol));
            return;
        }
        // Clipboard text is kept only when it is exactly four characters after trimming; otherwise
        // clipboardCaptcha keeps its earlier value.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(
                Context.CLIPBOARD_SERVICE);
        if (clipboard.hasPrimaryClip()) {
            String aClipboard = clipboard.getText().toString().trim();
            if (aClipboard.length() == 4) {
                clipboardCaptcha = aClipboard;
            }
        }
        commit();
    }

    /**
     * Shows a LoadingDialog with a message for the current mode and sets this activity as its
     * TransactionCallback, so the work and its result come back through onTransaction and
     * onComplete.
     */
    public void commit() {
        LoadingDialog dialog = new LoadingDialog(this);
        if (mode == 0) {
            dialog.setMessage(getString(R.string.login_dialog_label_logining));
        } else if (mode == 2) {
            dialog.setMessage(getString(R.string.common_label_obtain_captchaing));
        } else if (mode == 1) {
            dialog.setMessage(getString(R.string.register_label_registering));
        }
        dialog.setCallback(this).show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_new;
    }

    @Override
    protected void findViews() {
        // Two separate managers. loginManager also supplies the saved accounts and is passed to
        // the list adapter, while registerManager serves both captcha and registration requests.
        loginManager = new UserManager(this, getHelper());
        registerManager = new UserManager(this, getHelper());
        backButton = (ImageView) findViewById(R.id.top_back);
        backButton.setOnClickListener(this);
        topTitle = (TextView) findViewById(R.id.top_title);
        topTitle.setOnClickListener(this);

        Intent intent = getIntent();
        // 设置背景
        loginTopIcon = (ImageView) findViewById(R.id.login_top_icon);
        // The background is decoded and scaled, and the top layout is then sized to the scaled
        // bitmap's width and height so the header matches the image.
        loginBackground = AppUtils.decodeResourceBitmap(R.mipmap.login_bg);
        loginBackground = AppUtils.scaleBitmap(loginBackground, AppUtils.getResourceScale(R.mipmap.login_bg));

        loginTopIcon.setImageBitmap(loginBackground);
        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topLayout
                .getLayoutParams();
        params.width = loginBackground.getWidth();
        params.height = loginBackground.getHeight();
        topLayout.setLayoutParams(params);

        loginItem = (RadioButton) findViewById(R.id.login_item);
        registerItem = (RadioButton) findViewById(R.id.register_item);
        loginItem.setOnClickListener(this);
        registerItem.setOnClickListener(this);

        loginLayout = (LinearLayout) findViewById(R.id.login_layout);
        registerLayout = (LinearLayout) findViewById(R.id.register_layout);

        nextButton = (Button) findViewById(R.id.next);
        nextButton.setOnClickListener(this);

        // 登录
        loginUid = (ClearEditText) findViewById(R.id.login_uid);
        uidList = (RecyclerView) findViewById(R.id.login_uids);
        loginPwd = (ClearEditText) findViewById(R.id.userPwd);
        rememberPhone = (CheckBox) findViewById(R.id.cb_phone_remember);
        findPwd = (TextView) this.findViewById(R.id.findpwd);
        findPwd.setOnClickListener(this);
        savedUids = loginManager.listUids();
        matchedUids = new ArrayList<String>();
        userAdapter = new StringItemAdapter(this, matchedUids, R.layout.act_item, loginManager, this);
        uidList.setLayoutManager(new LinearLayoutManager(this));
        uidList.setAdapter(userAdapter);

        // 注册
        registerUid = (ClearEditText) findViewById(R.id.register_uid);
        registerCaptcha = (ClearEditText) findViewById(R.id.register_captcha);
        registerPwd = (ClearEditText) findViewById(R.id.register_pwd);
        getCaptchaButton = (Button) findViewById(R.id.register_get_captcha);
        getCaptchaButton.setOnClickListener(this);
        agreeProtocol = (CheckBox) findViewById(R.id.agree_protocol);
        agreeProtocolText = (TextView) findViewById(R.id.agree_protocol_txt);
        agreeProtocolText.setOnClickListener(this);

        // H5username selects the login tab with the number filled in. isRegister is checked
        // afterwards, so if both extras are present the register tab wins.
        String temp = "";

        if (intent != null) {
            intentClass = intent.getStringExtra("intentclass");
            if (intentClass == null || intentClass.trim().length() == 0) {
                intentClass = "com.sollanex.tkb.ui.HomeActivity";
            }
            extras = intent.getExtras();

            temp = intent.getStringExtra("H5username");
            if (!TextUtils.isEmpty(temp)) {
                loginItem.setChecked(true);
                loginUid.setText(temp);
                updateModeViews();
            }

            temp = intent.getStringExtra("isRegister");
            if (!TextUtils.isEmpty(temp)) {
                registerItem.setChecked(true);
                updateModeViews();
            }

        }

        // 无焦点时隐藏账号列表，获得焦点时按已输入内容查找
        loginUid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // On gaining focus, the saved accounts are searched only for input of 1 to 10
            // characters; losing focus hides the list.
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    uidList.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(loginUid.getText())) {
                        String temp = loginUid.getText().toString();
                        if (temp != null && temp.length() > 0
                                && temp.length() < 11) {
                            searchUser(temp);
                        }
                    }

                }
            }
        });
        // ET的内容改变时，动态从已保存的账号中查找出当前输入内容相匹配的userName
        loginUid.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Every edit filters the saved accounts again, including text set by itemClick or
                // by onComplete.
                String temp = s.toString();
                searchUser(temp);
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

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending countdown runs keeps the task from touching the button after the
        // activity is destroyed; the background bitmap is then recycled.
        handler.removeCallbacks(countdownTask);
        loginBackground.recycle();
    }

    // 账号列表item点击回调
    @Override
    public void itemClick(Object object, View v, int position) {
        if (null == object || !(object instanceof String)) {
            return;
        }
        String selectedItemValue = (String) object;
        // A click on the row's ImageView deletes the account; a click on any other view fills the
        // field with it.
        if (v instanceof ImageView) {
            // 删除记录
            for (int i = 0; i < savedUids.size(); i++) {
                if (selectedItemValue.equals(savedUids.get(i))) {
                    savedUids.remove(i);
                    break;
                }
            }
        } else {
            // Setting the text fires the TextWatcher, which hides the list when the number is 11
            // characters long.
            loginUid.setText(selectedItemValue);
            // 设置光标位置
            loginUid.setSelection(selectedItemValue.length());
        }
    }

    /**
     * Matches by substring, so input 138 matches every saved number containing 138. The list is
     * shown only when something matches and the input is not 11 characters long, so a complete
     * number hides it. Null or empty input only clears matchedUids.
     */
    public void searchUser(String userName) {
        matchedUids.clear();
        if (userName != null && userName.length() > 0) {
            for (String string : savedUids) {
                if (string.indexOf(userName) >= 0) {
                    matchedUids.add(string);
                }
            }
            if (matchedUids != null && matchedUids.size() != 0
                    && userName.length() != 11) {
                uidList.setVisibility(View.VISIBLE);
                userAdapter.updateItems(matchedUids);
            } else {
                uidList.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onComplete(LoadingDialog provider, Throwable throwable) {
        // Any failure is shown as a toast. When a captcha request fails with error code 203, the
        // screen also switches to the login tab with the number filled in.
        if (throwable != null) {
            ToastUtil.showToast(this, throwable.getMessage());
            if (throwable instanceof NetworkException) {
                NetworkException ee = (NetworkException) throwable;
                String code = ee.getmErrorCode();
                if (mode == 2 && (code != null) && ("203".equals(code))) {
                    loginItem.setChecked(true);
                    loginUid.setText(account);
                    loginUid.setSelection(account.length());
                    updateModeViews();
                }
            }
            return;
        }
        if (mode == 0) {
            // After a successful login the shared trade info map is reset and the push service is
            // restarted.
            TkbApplication.tradeInfos = new HashMap<>();
            stopService(new Intent(this, TkbPushService.class));
            startService(new Intent(this, TkbPushService.class));
            URL url = null;
            // A plain class name such as the default has no URL protocol, so new URL throws and
            // url stays null, which selects the class-name branch. Only a string that parses as a
            // URL opens the web view.
            try {
                url = new URL(intentClass);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 是网页
            if (url != null) {
                Intent intent = new Intent(this, WebBaseActivity.class);
                intent.putExtra("URL", WebUrls.appendCommonParams(intentClass));
                startActivity(intent);
                finish();
                return; // 网页Intent
            } else {
                Intent intent = new Intent();
                intent.setClassName(this, intentClass);
                if (extras != null) {
                    intent.putExtras(extras);
                }
                startActivity(intent);
                finish();
                return;
            }
        } else if (mode == 2) {
            // A delay of 0 starts the countdown at once; see countdownTask.
            handler.postDelayed(countdownTask, 0);
            ToastUtil.showToast(this,
                    getString(R.string.common_label_obtain_captcha_success));
        } else if (mode == 1) {
            ToastUtil.showToast(this,
                    getString(R.string.register_toast_info_success));
            // Switching to mode 0 and committing again logs in with the account and password just
            // registered.
            mode = 0;
            commit();
        }
    }

    @Override
    public void onDismiss(LoadingDialog provider) {

    }

    @Override
    public void onTransaction(LoadingDialog provider) throws TKBException, JSONException {
        if (mode == 0) {
            // The remember flag comes from the login panel's checkbox.
            loginManager.login(account, password, rememberPhone.isChecked());
        } else if (mode == 2) {
            // The captcha request is a register call with an empty password and a null captcha. It
            // carries the province, isp and cityname that PhoneLocator finds for the number, each
            // added only when present.
            Map<String, String> params = new HashMap<String, String>();
            JSONObject json = PhoneLocator.queryIspInfo(account);
            if (json != null) {
                if (json.has("province")) {
                    params.put("province", json.getString("province"));
                }
                if (json.has("isp")) {
                    params.put("isp", json.getString("isp"));
                }
                if (json.has("cityname")) {
                    params.put("cityname", json.getString("cityname"));
                }
            }
            registerManager.register(account, "", null, params,
                    AppUtils.getChannelFromApk(LoginNewActivity.this), null);
        } else if (mode == 1) {
            // Stores the password hash before the registration request, as submitLogin does.
            UserPreference up = new UserPreference(this);
            up.saveStringData("password", PasswordEncryptor.hash(password));
            registerManager.register(account, password, captcha, null,
                    AppUtils.getChannelFromApk(LoginNewActivity.this),
                    clipboardCaptcha);
        }
    }

    /**
     * Trims, then accepts only alphanumeric text of 6 to 20 characters. For example, abc12 has 5
     * characters, so it gets a toast and null.
     */
    private String validatePassword(EditText et) {
        if (TextUtils.isEmpty(et.getText())) {
            ToastUtil.showToast(this, getText(R.string.common_error_pwd_null));
            return null;
        }
        String pass = et.getText().toString().trim();
        if (AppUtils.isAlphanumeric(pass) && pass.length() <= 20
                && pass.length() >= 6) {
            return pass;
        } else {
            ToastUtil.showToast(this,
                    getText(R.string.common_error_psd_format));
            return null;
        }
    }

    /**
     * Returns the trimmed number, or null after a toast when the field is empty or
     * AppUtils.isValidPhone rejects it.
     */
    private String validateUid(EditText et) {
        if (TextUtils.isEmpty(et.getText())) { // 号码未填写
            ToastUtil.showToast(this, getText(R.string.common_error_uid_null));
            return null;
        }
        String cno = et.getText().toString().trim();
        if (!AppUtils.isValidPhone(cno)) {
            // 号码格式有误，请重新输入
            ToastUtil.showToast(this, getText(R.string.common_error_uid_format_error));
            return null;
        }
        return cno;
    }

}
