/*
 * Lets the user edit their nickname. initView fills the input from the stored user info, the
 * after-text callback enables the complete button only for 2 to 20 characters, and onClick checks
 * again before sending an update through UserInfoPresenter under the tag
 * UPDATE_USER_INFO_NICK_NAME. When the presenter reports success with that tag, loadDataSuccess
 * copies the returned nickname into the stored user info, saves it, posts an event on rxBus and
 * shows a toast. The Bluetooth and QR device callbacks required by BaseActivity are empty here.
 */
package com.sollanex.tkb.ui.activity.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.sollanex.tkb.utils.ToastUtil;
import com.sollanex.tkb.utils.Utils;

/**
 * 编辑昵称
 */

public class ModifyNickNameActivity extends BaseActivity {
    @BindView(R.id.modify_info_bar_center_text)
    TextView modify_info_bar_center_text;
    @BindView(R.id.btn_nickname_complete)
    Button btnNicknameComplete;
    @BindView(R.id.et_ncik_info)
    EditText etNcikInfo;
    /**
     * Created in initView, so the submit path in onClick relies on initView having run first.
     */
    private UserInfoPresenter presenter;

    @OnTextChanged(value = R.id.et_ncik_info, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChanged(Editable text) {
        // Length counts chars: "ab" (2) enables the button, while "a" (1) or any 21-character text
        // disables it.
        if (text.length() >= 2 && text.length() <= 20) {
            btnNicknameComplete.setEnabled(true);
        } else {
            btnNicknameComplete.setEnabled(false);
        }
    }

    @OnClick({R.id.modify_bar_left_image, R.id.btn_nickname_complete})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.modify_bar_left_image:
                finish();
                break;
            case R.id.btn_nickname_complete:
                // The text is sent untrimmed, so leading or trailing spaces count toward the
                // 2-to-20 limit and are saved.
                String nickName = etNcikInfo.getText().toString();
                // Checked again even though the button is disabled outside the range, and the
                // empty case gets its own error message.
                if (TextUtils.isEmpty(nickName)) {
                    etNcikInfo.setError(getString(R.string.input_nickname_null));
                    return;
                } else if (nickName.length() > 20 || nickName.length() < 2) {
                    etNcikInfo.setError(getString(R.string.input_nickname_lenght_error));
                    return;
                }
                UserInfo info = new UserInfo();
                info.setNickName(nickName);
                // The first argument is null, and the tag string must match the one checked in
                // loadDataSuccess.
                presenter.updateUserInfo(null, info, "UPDATE_USER_INFO_NICK_NAME");
                break;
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

    @Override
    public int getLayoutID() {
        return R.layout.activity_modifynickname;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        modify_info_bar_center_text.setText(R.string.label_modify_nickname);
        UserInfo userInfo = Utils.getUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getNickName())) {
            etNcikInfo.setText(userInfo.getNickName());
            // Moves the cursor after the prefilled name so typing appends to it.
            etNcikInfo.setSelection(userInfo.getNickName().length());
        }
        presenter = new UserInfoPresenter(this, this);
    }

    @Override
    public void loadDataSuccess(BaseRespBean baseRespBean, String tag) {
        super.loadDataSuccess(baseRespBean, tag);
        // Responses with any other tag get only the base class handling.
        if (tag.equals("UPDATE_USER_INFO_NICK_NAME")) {
            //更新昵称成功
            UserInfo data = (UserInfo) baseRespBean.getData();
            UserInfo userInfo = Utils.getUserInfo();
            // Without stored user info nothing is saved and the screen stays open, but the rxBus
            // event and the success toast still fire.
            if (userInfo != null) {
                userInfo.setNickName(data.getNickName());
                Utils.saveUserInfo(userInfo);
                finish();
            }
            rxBus.post("RXBUS_LOGIN_USERINFO_FAG_ME", false);
            ToastUtil.showShort(this, R.string.update_success);
        }
    }

    @Override
    public void loadDataError(Throwable throwable, String tag) {
        // Only delegates, so errors get the base class handling and the input and button are left
        // as they are.
        super.loadDataError(throwable, tag);
    }

}
