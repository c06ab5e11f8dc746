/*
 * Lets the user change their password using three password fields and an ok button, with a back
 * image that closes the screen. Any edit in any field rechecks whether ok is enabled. Clicking ok
 * compares the new and repeated passwords, then passes the old and new ones to UserInfoPresenter
 * with a request flag. loadDataSuccess closes the screen when a response carries that same flag.
 */
package com.sollanex.tkb.ui.activity.user;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.sollanex.tkb.R;
import com.sollanex.tkb.bean.busi.BaseRespBean;
import com.sollanex.tkb.bean.busi.DevInfo;
import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.presenter.user.UserInfoPresenter;
import com.sollanex.tkb.ui.activity.base.BaseActivity;
import com.sollanex.tkb.utils.ToastUtil;

public class ModifyPwdActivity extends BaseActivity {

    private UserInfoPresenter presenter;

    @BindView(R.id.tkb_bar_left_image)
    ImageView tkbBarLeftImage;

    @BindView(R.id.tkb_bar_center_text)
    TextView tkbBarCenterText;

    @BindView(R.id.old_pwd)
    EditText oldPwd;

    @BindView(R.id.new_pwd)
    EditText newPwd;

    @BindView(R.id.repeat_pwd)
    EditText repeatPwd;

    @BindView(R.id.ok)
    Button ok;

    @Override
    public int getLayoutID() {
        return R.layout.activity_modify_pwd;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tkbBarCenterText.setText(R.string.item_modify_pwd);
        // ok starts disabled because all fields start empty, and only updateSubmitButton can
        // enable it.
        ok.setEnabled(false);

        presenter = new UserInfoPresenter(this, this);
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

    /**
     * All three fields run the same check, since enabling ok depends on every field and not just
     * the edited one.
     */
    @OnTextChanged(value = R.id.old_pwd,
            callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void oldPwdafterTextChanged(Editable s) {
        updateSubmitButton();
    }

    @OnTextChanged(value = R.id.new_pwd,
            callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void newPwdafterTextChanged(Editable s) {
        updateSubmitButton();
    }

    @OnTextChanged(value = R.id.repeat_pwd,
            callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void repeatPwdafterTextChanged(Editable s) {
        updateSubmitButton();
    }

    @OnClick({R.id.tkb_bar_left_image, R.id.ok})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                // Values are trimmed, so " abc123 " typed in the new field and "abc123" in the
                // repeat field count as equal and are sent as "abc123".
                String oldpwd = oldPwd.getText().toString().trim();
                String newpwd = newPwd.getText().toString().trim();
                String repeatpwd = repeatPwd.getText().toString().trim();
                // Only the new and repeated values are compared here. A mismatch shows a toast and
                // sends nothing, while the old password is passed on unchecked.
                if (!newpwd.equals(repeatpwd)) {
                    ToastUtil.showShort(this, R.string.newfindpwd2_error_repeat_pwd_error);
                    return;
                } else {
                    // This flag must match the one loadDataSuccess tests, or a success would not
                    // close the screen.
                    presenter.modifyPassword(oldpwd, newpwd, "UPDATE_USER_INFO_PASS_WORD");
                }
                break;
            case R.id.tkb_bar_left_image:
                finish();
                break;
            default:
                break;
        }
    }

    // 三个输入框都至少 6 位时才允许提交
    private void updateSubmitButton() {
        String oldpwd = oldPwd.getText().toString().trim();
        String newpwd = newPwd.getText().toString().trim();
        String repeatpwd = repeatPwd.getText().toString().trim();
        // Trimmed length is what counts: "12345 " trims to length 5 and keeps ok disabled, while
        // "123456" enables it once the other two fields also reach 6.
        if (oldpwd.length() >= 6 &&
                newpwd.length() >= 6 &&
                repeatpwd.length() >= 6) {
            ok.setEnabled(true);
        } else {
            ok.setEnabled(false);
        }
    }

    @Override
    public void loadDataSuccess(BaseRespBean baseRespBean, String requestFlag) {
        // The base class handles the response first. Only the password-change flag then finishes
        // the activity, and any other flag leaves it open.
        super.loadDataSuccess(baseRespBean, requestFlag);
        if (requestFlag.equals("UPDATE_USER_INFO_PASS_WORD")) {
            finish();
        }
    }
}
