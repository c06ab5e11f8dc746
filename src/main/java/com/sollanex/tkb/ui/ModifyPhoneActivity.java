/*
 * First step of changing the mobile number: shows the stored account id, which is the current
 * phone number, masked, and asks for the account password. The next button is enabled only while
 * the password has 6 to 18 characters. Clicking it checks connectivity, then verifies uid and
 * password with checkCredentials inside a LoadingDialog. On success ModifyPhone2Activity is opened
 * and this screen finishes.
 */
package com.sollanex.tkb.ui;

import android.content.Intent;
import android.text.Editable;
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
import com.sollanex.tkb.utils.HexUtils;
import com.sollanex.tkb.utils.ToastUtil;

public class ModifyPhoneActivity extends BaseActivity {

    private EditText pwdInput;
    private TextView phoneText;
    private Button nextButton;
    private UserManager phoneManager;
    /**
     * Account id read from UserPreference in initViews; used both for the masked display and for
     * the credential check.
     */
    private String uid;
    /**
     * 下一步
     * @param v
     */
    public void clickNext(View v){
        // Only the next button's id is handled; clicks from any other view do nothing.
        switch (v.getId()){
            case R.id.btn_changephone_next://原手机号下一步按钮点击事件
                if (AppUtils.isNetworkConnected(ModifyPhoneActivity.this)) {//判断网络是否正常
                    // The dialog and request happen only when a network is available; otherwise a
                    // toast is shown and nothing is sent.
                    final LoadingDialog dialog = new LoadingDialog(ModifyPhoneActivity.this);
                    dialog.setMessage(getString(R.string.common_msg_label_waitting));
                    dialog.setCallback(new LoadingDialog.TransactionCallback() {
                        @Override
                        public void onTransaction(LoadingDialog dialog) throws NetworkException {
                            // The password text is read when the transaction runs; a failed check
                            // reaches onComplete as error and leaves the user on this screen.
                            phoneManager.checkCredentials(uid,pwdInput.getText().toString());
                        }

                        @Override
                        public void onComplete(LoadingDialog dialog, Throwable error) {
                            if(error != null){
                               ToastUtil.showToast(ModifyPhoneActivity.this, error.getMessage());
                            }else {
                                Intent intent = new Intent(ModifyPhoneActivity.this,ModifyPhone2Activity.class);
                                startActivity(intent);
                                // Finishing here means going back from the second step does not
                                // return to the password screen.
                                finish();
                            }
                        }

                        @Override
                        public void onDismiss(LoadingDialog dialog) {

                        }
                    });
                    dialog.show();
                }else{
                    ToastUtil.showToastResId(this, R.string.common_toast_net_content_fail);
                }
                break;
        }
    }

    /**
     * Must run before any click, because it fills uid and phoneManager, which clickNext uses.
     */
    private void initViews(){
        pwdInput = (EditText) findViewById(R.id.et_changephone_pwd);
        phoneText = (TextView) findViewById(R.id.tv_change_phone_no);
        nextButton = (Button) findViewById(R.id.btn_changephone_next);
        nextButton.setEnabled(false);
        phoneManager = new UserManager(this,getHelper());//手机号管理器
        UserPreference sp = new UserPreference(this);
        uid = sp.getUid();//获取用户账号
        phoneText.setText(
                HexUtils.maskPhoneNumber(uid));//显示用户账号(手机号码)
        pwdInput.addTextChangedListener(new TextWatcher() {//密码长度满足要求时启用下一步按钮
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both bounds are inclusive: 5 characters keep next disabled, 6 and 18 enable it,
                // 19 disables it again.
                if(s.length()>=6&&s.length()<=18){
                    nextButton.setEnabled(true);
                }else{
                    nextButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void findViews() {
        initViews();
    }

    @Override
    protected boolean showOpenNFCLog() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modifyphone;
    }

}
