/*
 * Lets the user change their nickname. The field is prefilled from the NICKNAMEINFO extra that
 * MeFragment sends, and a TextWatcher enables the complete button only for 2 to 20 characters. On
 * click, the activity checks the network and the length again, then sends the change through
 * UserManager.updateUserInfo inside a LoadingDialog transaction. Success returns RESULT_OK and
 * finishes; failure opens UserOptionResultActivity with the error message.
 */
package com.sollanex.tkb.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sollanex.tkb.R;
import com.sollanex.tkb.exception.TKBException;
import com.sollanex.tkb.manager.UserManager;
import com.sollanex.tkb.model.UserInfo;
import com.sollanex.tkb.ui.comp.LoadingDialog;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.ToastUtil;

/**
 * 修改昵称页面
 */
public class ModifyNickNameActivity extends BaseActivity implements View.OnClickListener {


    private EditText nicknameEditText;
    private Button completeButton;

    private UserManager userManager;

    private void initViews() {
        userManager = new UserManager(this,
                getHelper());

       // The current nickname from MeFragment; it may be absent, which leaves the field empty.
       String nicknameinfo= getIntent().getStringExtra("NICKNAMEINFO");

        nicknameEditText = (EditText) findViewById(R.id.et_ncik_info);
        completeButton = (Button) findViewById(R.id.btn_nickname_complete);
       if(nicknameinfo!=null&&!"".equals(nicknameinfo)){
           // setText runs before the TextWatcher is added below, so a prefilled name leaves the
           // button disabled until the user edits it. setSelection places the cursor after the
           // last character.
           nicknameEditText.setText(nicknameinfo);
           nicknameEditText.setSelection(nicknameinfo.length());
       }
        completeButton.setOnClickListener(this);
        completeButton.setEnabled(false);
        nicknameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Example: "ab" enables the button, while "a" or a 21-character string disables
                // it.
                if (s.length() >= 2 && s.length() <= 20) {
                    completeButton.setEnabled(true);
                } else {
                    completeButton.setEnabled(false);
                }
            }
        });


    }

    @Override
    protected void findViews() {
            initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modifynickname;
    }

    @Override
    public void onClick(View view) {
        // The network is checked before the view id, so every click is refused with a toast while
        // offline.
        if (!AppUtils.isNetworkConnected(this)) {
            ToastUtil.showToastResId(this, R.string.common_toast_net_content_fail);
            return;
        }
        switch (view.getId()) {
            case R.id.btn_nickname_complete:   //完成
                String nickname = nicknameEditText.getText().toString();
                if (TextUtils.isEmpty(nickname)) {
                    nicknameEditText.setError(getString(R.string.input_nickname_null));
                } else {
                    // Same 2–20 range as the TextWatcher; an out-of-range name shows an error on
                    // the field and nothing is sent.
                    if (nickname.length() > 20 || nickname.length() < 2) {
                        nicknameEditText.setError(getString(R.string.input_nickname_lenght_error));
                        return;
                    } else {
                        final LoadingDialog dialog = new LoadingDialog(this);
                        dialog.setMessage(getString(R.string.common_msg_label_waitting));
                        dialog.setTransactionCallback(new LoadingDialog.TransactionCallback() {
                            @Override
                            public void onTransaction(LoadingDialog dialog)
                                    throws TKBException {

                                // The current user object is given the new nickname, and newUser
                                // carries only that nickname; both are passed to updateUserInfo.
                                UserInfo oldUser = userManager.getCurrentUser();
                                UserInfo newUser = new UserInfo();
                                oldUser.nickName=nicknameEditText.getText().toString();
                                newUser.nickName = oldUser.nickName;
                               userManager.updateUserInfo(oldUser, newUser);

                            }

                            @Override
                            public void onComplete(LoadingDialog dialog, Throwable t) {
                                if (t != null) {
                                    // On failure, UserOptionResultActivity is opened with request
                                    // code 0, the screen title, a failure heading and the error
                                    // message, and this screen stays open.
                                    startActivityForResult(
                                            UserOptionResultActivity
                                                    .getIntent(
                                                            getTitle()
                                                                    .toString(),
                                                            false,
                                                            getTitle()
                                                                    + getString(R.string.info_fail),
                                                            t.getMessage(),
                                                            ModifyNickNameActivity.this),
                                            0);
                                } else {
                                    // Success returns RESULT_OK to the caller, which MeFragment
                                    // started with request code 5, and closes this screen.
                                    Intent intent = new Intent(ModifyNickNameActivity.this, MyUserInfoActivity.class);
                                    ModifyNickNameActivity.this.setResult(RESULT_OK, intent);
                                    ModifyNickNameActivity.this.finish();
                                }
                            }

                            @Override
                            public void onDismiss(LoadingDialog dialog) {
                            }
                        });
                        dialog.show();

                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean showOpenNFCLog() {
        return false;
    }
}
