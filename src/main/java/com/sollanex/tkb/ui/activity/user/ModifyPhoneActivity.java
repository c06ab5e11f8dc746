/*
 * First step of changing the phone number. The screen shows the stored user name passed through
 * Utils.replaceIndex, and keeps the next button disabled until the typed text equals that stored
 * user name exactly. Next then opens ModifyPhone2Activity and finishes this screen; a success
 * response tagged VERIFICATION_PASS_WORD does the same.
 */
package com.sollanex.tkb.ui.activity.user;

import android.content.Intent;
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
import com.sollanex.tkb.bean.user.UserInfo;
import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.presenter.user.UserInfoPresenter;
import com.sollanex.tkb.ui.activity.base.BaseActivity;
import com.sollanex.tkb.utils.Utils;

public class ModifyPhoneActivity extends BaseActivity {
    @BindView(R.id.tkb_bar_left_image)
    ImageView    tkbBarLeftImage;
    @BindView(R.id.tkb_bar_center_text)
    TextView     tkbBarCenterText;
    @BindView(R.id.tv_change_phone_no)
    TextView     tvChangePhoneNo;
    @BindView(R.id.et_changephone_pwd)
    EditText     etChangephonePwd;
    @BindView(R.id.btn_changephone_next)
    Button       btnChangephoneNext;
    /**
     * Read once in initView; if it is null, next stays disabled for any input.
     */
    private UserInfo         userInfo;
    private UserInfoPresenter presenter;

    @OnTextChanged(value = R.id.et_changephone_pwd, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChanged(Editable editable) {
        if(editable!=null){
            // An exact, case-sensitive match against the stored user name with no trimming, so one
            // extra space keeps next disabled.
            if(userInfo!=null&&userInfo.getUserName().equals(editable.toString())){
                btnChangephoneNext.setEnabled(true);
            }else{
                btnChangephoneNext.setEnabled(false);
            }
        }else{
            btnChangephoneNext.setEnabled(false);
        }
    }

    @OnClick({R.id.tkb_bar_left_image,R.id.btn_changephone_next})
    void onClick(View view){
        switch (view.getId()){
            case R.id.tkb_bar_left_image:
                finish();
                break;
            case R.id.btn_changephone_next:
                // Finishing after starting the next screen removes this one from the back stack,
                // so back from step two does not return here.
                startActivity(new Intent(this,ModifyPhone2Activity.class));
                finish();
                break;
        }
    }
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
        return R.layout.activity_modifyphone;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tkbBarCenterText.setText(R.string.label_modify_phone);
        btnChangephoneNext.setEnabled(false);
        userInfo = Utils.getUserInfo();
        if(userInfo!=null){
            // Set only when stored user info exists; otherwise the label keeps its layout text.
            tvChangePhoneNo.setText(Utils.replaceIndex(userInfo.getUserName()));
        }
        presenter = new UserInfoPresenter(this,this);
    }

    @Override
    public void loadDataSuccess(BaseRespBean baseRespBean, String tag) {
        super.loadDataSuccess(baseRespBean, tag);
        // Responses with any other tag get only the base class handling.
        if(tag.equals("VERIFICATION_PASS_WORD")){
            startActivity(new Intent(this,ModifyPhone2Activity.class));
            finish();
        }
    }
}
