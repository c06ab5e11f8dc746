/*
 * Lets the user change their real name, ID number and bank card after re-entering the password.
 * Each onResume shows a dialog that cannot be cancelled; a password that matches through
 * PasswordEncryptor fills the fields from the current user, while a mismatch or cancel finishes
 * the activity. The submit handler checks the fields in order, runs the update inside a
 * LoadingDialog transaction and opens UserOptionResultActivity showing success or failure, and
 * returning from that screen finishes this one.
 */
package com.sollanex.tkb.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.sollanex.tkb.R;
import com.sollanex.tkb.exception.TKBException;
import com.sollanex.tkb.manager.UserManager;
import com.sollanex.tkb.model.UserInfo;
import com.sollanex.tkb.ui.comp.LoadingDialog;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.IdCardUtils;
import com.sollanex.tkb.utils.ToastUtil;
import com.sollanex.tkb.utils.security.PasswordEncryptor;

/**
 * 用户账户信息编辑Activity
 */
public class AccountInfoEditActivity extends BaseActivity {
    private EditText nameEdit;  // 真实姓名
    private EditText identityEdit; // 身份证号
    private EditText bankCardEdit; // 银行卡号

    /**
     * Created in findViews from getHelper(); used both to check the password and to save the
     * update.
     */
    private UserManager manager;

    @Override
    protected void findViews() {
        manager = new UserManager(this, getHelper());
        nameEdit = (EditText) findViewById(R.id.real_name);
        identityEdit = (EditText) findViewById(R.id.identity);
        bankCardEdit = (EditText) findViewById(R.id.bank_card);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_accountinfo_edit;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UserOptionResultActivity is the only screen started for a result here, so returning from
        // it with any result closes this editor.
        finish();
    }

    /**
     * 编辑信息被按下：判断UI控件数据是否正确、是否有未输入的情况，通过manager来更改用户信息
     *
     * @param view
     */
    public void onClick(View view) {
        // Checks stop at the first failure, so only one field shows an error at a time; an empty
        // name, for example, hides a malformed ID number until the name is filled.
        if (TextUtils.isEmpty(nameEdit.getText()))
            nameEdit.setError(getText(R.string.label_not_filled));
        else if (TextUtils.isEmpty(identityEdit.getText()))
            identityEdit.setError(getText(R.string.label_not_filled));
        else if (!IdCardUtils.isValidIdCard(identityEdit.getText().toString()))
            identityEdit.setError(getText(R.string.error_idcard_format_error));
        else if (TextUtils.isEmpty(bankCardEdit.getText()))
            bankCardEdit.setError(getText(R.string.label_not_filled));
        else if (!AppUtils.isValidBankCard(bankCardEdit.getText().toString()))
            bankCardEdit.setError(getText(R.string.error_bankcard_format_error));
        else {
            LoadingDialog loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage(getString(R.string.common_msg_label_waitting));

            LoadingDialog.TransactionCallback callback = new LoadingDialog.TransactionCallback() {
                @Override
                public void onTransaction(LoadingDialog dialog) throws TKBException {
                    // oldInfo is the stored user with the three new values copied in, while
                    // newInfo is a fresh object carrying only those three fields; updateUserInfo
                    // receives both.
                    UserInfo oldInfo = manager.getCurrentUser();
                    UserInfo newInfo = new UserInfo();
                    oldInfo.name = nameEdit.getText().toString();
                    oldInfo.idcardNo = identityEdit.getText().toString();
                    oldInfo.bankCard = bankCardEdit.getText().toString();
                    newInfo.name = oldInfo.name;
                    newInfo.idcardNo = oldInfo.idcardNo;
                    newInfo.bankCard = oldInfo.bankCard;
                    manager.updateUserInfo(oldInfo, newInfo);
                }

                @Override
                public void onComplete(LoadingDialog dialog, Throwable th) {
                    // A null th means the update finished. Either way the result screen is started
                    // for a result so that onActivityResult closes this editor, and on failure it
                    // shows th's message.
                    if (th == null) {
                        startActivityForResult(UserOptionResultActivity.getIntent(
                                getTitle().toString(), true,
                                getTitle() + getString(R.string.info_success),
                                getString(R.string.info_modify_account_info_wain),
                                AccountInfoEditActivity.this), 0);
                    } else {
                        startActivityForResult(UserOptionResultActivity.getIntent(
                                getTitle().toString(), false,
                                getTitle() + getString(R.string.info_fail), th.getMessage(), AccountInfoEditActivity.this), 0);
                    }
                }

                @Override
                public void onDismiss(LoadingDialog dialog) {

                }
            };
            loadingDialog.setCallback(callback);
            loadingDialog.show();
        }
    }

    /**
     * 进入用户信息编辑页面，弹出对话框输入密码进行确认，若密码不正确则提示并关闭页面
     */
    @Override
    protected void onResume() {
        // Runs on every resume, so the password is asked for each time the screen comes back to
        // the foreground.
        super.onResume();

        final EditText pwdEdit = new EditText(this);
        pwdEdit.setHint(R.string.hint_input_pwd);
        pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // setCancelable(false) keeps back from dismissing the dialog, so the user must confirm or
        // cancel, and cancel finishes the activity.
        new AlertDialog.Builder(this).
                setTitle(R.string.label_pwd_auth).
                setView(pwdEdit).
                setPositiveButton(R.string.label_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserInfo user = manager.getCurrentUser();
                        // Only non-empty stored values are copied in, so a missing value leaves
                        // that field as the layout set it.
                        if (PasswordEncryptor.matches(pwdEdit.getText().toString(), user.pwd)) {
                            if (!TextUtils.isEmpty(user.name))
                                nameEdit.setText(user.name);
                            if (!TextUtils.isEmpty(user.idcardNo))
                                identityEdit.setText(user.idcardNo);
                            if (!TextUtils.isEmpty(user.bankCard))
                                bankCardEdit.setText(user.bankCard);
                        } else {
                            ToastUtil.showToastResId(AccountInfoEditActivity.this, R.string.info_pwd_auth_fail);
                            // A wrong password shows a toast and closes the screen at once.
                            finish();
                        }
                    }
                }).
                setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).setCancelable(false).show();
    }

    @Override
    protected boolean showOpenNFCLog() {
        return false;
    }

}
