/*
 * Shows the logged-in user's profile as a five-row list and lets the user change the avatar,
 * nickname, phone, withdrawal password and sex, or log out. Each onResume rebuilds the rows from
 * the stored UserInfo. A row tap either opens another screen, opens the image picker, or shows a
 * sex popup. Sex changes and avatar uploads go through the presenter, and loadDataSuccess copies
 * the changed field into the stored user, saves it and rebuilds the list. The quit button opens a
 * confirm dialog tagged "DIALOG_EXIT_USER", and confirm then clears the session and moves to
 * login.
 */
package com.sollanex.tkb.ui.activity.user;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sollanex.tkb.R;
import com.sollanex.tkb.base.listener.ItemClickListener;
import com.sollanex.tkb.bean.busi.BaseRespBean;
import com.sollanex.tkb.bean.busi.DevInfo;
import com.sollanex.tkb.bean.user.UserInfo;
import com.sollanex.tkb.bean.user.UserInfoItem;
import com.sollanex.tkb.bean.user.UserPopupBean;
import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.presenter.user.UserInfoPresenter;
import com.sollanex.tkb.ui.ModifyNickNameActivity;
import com.sollanex.tkb.ui.ModifyPhoneActivity;
import com.sollanex.tkb.ui.activity.base.PermissionActivity;
import com.sollanex.tkb.ui.activity.user.adapter.UserInfoItemAdapter;
import com.sollanex.tkb.ui.activity.user.adapter.UserInfoPopupAdapter;
import com.sollanex.tkb.ui.view.OperateDialog;
import com.sollanex.tkb.ui.web.WebUrls;
import com.sollanex.tkb.ui.web.X5WebViewActivity;
import com.sollanex.tkb.utils.BitmapComPressUtils;
import com.sollanex.tkb.utils.ToastUtil;
import com.sollanex.tkb.utils.Utils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserInfoActivity extends PermissionActivity implements ItemClickListener {
    @BindView(R.id.user_info_bar_center_text) TextView userInfoBarCenterText;
    @BindView(R.id.user_info_recycler_view) RecyclerView userInfoRecyclerView;
    /**
     * Stays false until a permission callback reports all three permissions granted, and the
     * avatar row checks it before opening the picker.
     */
    private boolean permissionGranted;
    private List<UserInfoItem> items = new ArrayList<>();
    private UserInfoPresenter presenter;
    private OperateDialog popupDialog;
    private UserInfo userInfo;
    /**
     * Display values cached from the stored user; they keep their last values between refreshes.
     */
    private String photo = null, nickName = null, userName = null, sex = null, withDrawPwdLabel = null;
    private List<UserPopupBean> popupItems = new ArrayList<>();

    /**
     * The bar's left image closes the screen; the quit button only asks for confirmation, and
     * confirm or cancel later receive the "DIALOG_EXIT_USER" tag.
     */
    @OnClick({R.id.user_info_bar_left_image, R.id.btn_quituser})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_info_bar_left_image:
                finish();
                break;
            case R.id.btn_quituser:
                showOperateDialog(getResString(R.string.dialog_title_warm_prompt),
                        getResString(R.string.dialog_msg_sigin_out_confirm),
                        true, getResString(R.string.dialog_btn_confirm), false, null,
                        true, getResString(R.string.dialog_btn_cancel), true, false,
                        this, "DIALOG_EXIT_USER");
                break;
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_user_info;
    }

    @Override
    public String[] getRequiredPermissions() {
        // Camera and storage access are needed for the picker's capture option and for reading the
        // chosen image.
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    @Override
    public void onPermissionChecked(boolean allGranted) {
        permissionGranted = allGranted;
    }

    @Override
    public void onPermissionSettingsReturned(boolean allGranted) {
        permissionGranted = allGranted;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        userInfoBarCenterText.setText(getString(R.string.label_my_userinfo));
        presenter = new UserInfoPresenter(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is rebuilt on every resume, so changes made on the nickname, phone or password
        // screens show when the user comes back.
        showSettingsDialog();
    }

    /**
     * 刷新用户信息列表
     */
    private void showSettingsDialog() {
        // Clearing first stops rows from piling up, since this method runs again after each
        // successful update.
        items.clear();
        userInfo = Utils.getUserInfo();
        if (Utils.isLogin() && null != userInfo) {
            photo = userInfo.getPhoto();
            nickName = userInfo.getNickName();
            userName = Utils.replaceIndex(userInfo.getUserName());
            sex = userInfo.getSex();
            // The server codes "0" and "1" become the displayed characters for female and male;
            // any other non-empty value is shown as it is.
            if (!TextUtils.isEmpty(sex)) {
                if ("0".equals(sex)) {
                    sex = "女";
                } else if ("1".equals(sex)) {
                    sex = "男";
                }
            }
            // The label says update when a withdrawal password exists and set otherwise;
            // handleItemClick picks the matching web page the same way.
            if (userInfo.isWithDrawPwd()) {
                withDrawPwdLabel = getResString(R.string.label_update);
            } else {
                withDrawPwdLabel = getResString(R.string.setting);
            }
        } else {
            finish();
        }
        String string = getResString(R.string.label_update);
        // Row order fixes the position numbers that handleItemClick switches on: 0 avatar, 1
        // nickname, 2 phone, 3 withdrawal password, 4 sex.
        items.add(new UserInfoItem(photo, null, getResString(R.string.userinfo_set_image), true));
        items.add(new UserInfoItem(null, getResString(R.string.label_nickname), nickName, false));
        items.add(new UserInfoItem(null, getResString(R.string.label_change_phone), userName, false));
        items.add(new UserInfoItem(null, getResString(R.string.label_withdrawalpwd), withDrawPwdLabel, false));
        items.add(new UserInfoItem(null, getResString(R.string.label_sex), sex, false));
        // A new adapter is set on every refresh, with this activity as the click listener for each
        // row.
        UserInfoItemAdapter itemAdapter = new UserInfoItemAdapter(this, items, R.layout.item_user_info, this);
        userInfoRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        userInfoRecyclerView.setAdapter(itemAdapter);
        rxBus.post("RXBUS_LOGIN_USERINFO_FAG_ME", false);
    }

    //获取应用内string资源
    private String getResString(int resId) {
        return getString(resId);
    }

    /**
     * item点击事件
     */
    @Override
    public void onItemClick(Object object, View view, int postion) {
        // Both the profile list and the sex popup report here, and the clicked view's id tells
        // them apart.
        switch (view.getId()) {
            case R.id.user_info_item_layout:
                handleItemClick(postion);
                break;
            case R.id.bank_list_layout:
                handlePopupClick(object, view, postion);
                break;
        }
    }

    /**
     * 用户信息列表项点击
     */
    private void handleItemClick(int postion) {
        Intent intent = new Intent();
        Class clz = null;
        switch (postion) {
            case 0://选择头像
                // Without the permissions, this tap only starts the check, and the picker opens on
                // a later tap once the callback has set the flag.
                if (!permissionGranted) {
                    checkPermissions();
                    break;
                }
                // Allows one PNG or JPEG image with camera capture enabled; the pick comes back to
                // onActivityResult under request code 23.
                Matisse.from(this)
                        .choose(MimeType.of(MimeType.PNG, MimeType.JPEG))
                        .countable(false)
                        .capture(true)
                        .captureStrategy(new CaptureStrategy(true, "com.sollanex.tkb.MyFileProvider"))
                        .maxSelectable(1)
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(-1)
                        .thumbnailScale(0.85f)
                        .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                        .forResult(23);
                break;
            case 1://修改昵称
                clz = ModifyNickNameActivity.class;
                break;
            case 2://修改手机号
                clz = ModifyPhoneActivity.class;
                break;
            case 3://提现密码
                if (userInfo.isWithDrawPwd()) {
                    // The same row opens the update page when a password exists and the find page
                    // when it does not, passed to the web screen as the "URL" extra.
                    intent.putExtra("URL", WebUrls.getUrlInfo(WebUrls.GENERALIZE_UPDATE_PASSWORD));
                } else {
                    intent.putExtra("URL", WebUrls.getUrlInfo(WebUrls.GENERALIZE_FIND_PASSWORD));
                }
                clz = X5WebViewActivity.class;
                break;
            case 4://设置性别
                popupItems.clear();
                // The choose icon marks the current sex; for example, a stored sex of "1" gives
                // man = R.mipmap.choose and woman = 0, and an empty sex leaves both unmarked.
                int man = 0, woman = 0;
                if (null != userInfo && !TextUtils.isEmpty(userInfo.getSex())) {
                    if ("0".equals(userInfo.getSex())) {
                        woman = R.mipmap.choose;
                        man = 0;
                    } else if ("1".equals(userInfo.getSex())) {
                        woman = 0;
                        man = R.mipmap.choose;
                    }
                } else {
                    woman = 0;
                    man = 0;
                }
                // Popup ids 2 and 3 are the values handlePopupClick switches on.
                popupItems.add(new UserPopupBean(2, "男", 1, man));
                popupItems.add(new UserPopupBean(3, "女", 1, woman));
                showPopup(popupItems);
                break;
            default:
                break;
        }
        // Only rows 1 to 3 set a target class, so the picker and popup rows start no activity
        // here.
        if (null != clz) {
            intent.setClass(this, clz);
            startActivity(intent);
        }
    }

    /**
     * 弹窗选项点击
     */
    private void handlePopupClick(Object popupBean, View view, int postion) {
        // The object given here is the tapped popup entry, so the cast assumes a click that came
        // from the popup adapter.
        int id = ((UserPopupBean) popupBean).getId();
        switch (id) {
            case 2://男
                // Only the sex field is set, so the update carries just that change; the result
                // reaches loadDataSuccess under "UPDATE_USER_INFO_SEX".
                UserInfo manInfo = new UserInfo();
                manInfo.setSex("1");
                presenter.updateUserInfo(null, manInfo, "UPDATE_USER_INFO_SEX");
                break;
            case 3://女
                UserInfo womanInfo = new UserInfo();
                womanInfo.setSex("0");
                presenter.updateUserInfo(null, womanInfo, "UPDATE_USER_INFO_SEX");
                break;
            case 0:
                // Unlike the avatar row, this accepts any image type and uses a different file
                // provider authority, but its result still comes back under request code 23.
                Matisse.from(this)
                        .choose(MimeType.ofImage())
                        .countable(false)
                        .capture(true)
                        .captureStrategy(new CaptureStrategy(true, "com.sollanex.tkb.ui.publish.MyFileProvider"))
                        .maxSelectable(1)
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(-1)
                        .thumbnailScale(0.85f)
                        .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                        .forResult(23);
                break;
            case 1://头像
                Matisse.from(this)
                        .choose(MimeType.ofImage())
                        .countable(false)
                        .capture(true)
                        .captureStrategy(new CaptureStrategy(true, "com.sollanex.tkb.ui.publish.MyFileProvider"))
                        .maxSelectable(1)
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(-1)
                        .thumbnailScale(0.85f)
                        .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                        .forResult(23);
                break;
            default:
                break;
        }
    }

    /**
     * This screen takes no action on these device events.
     */
    @Override
    public void devConnect(BtDevice device) {
    }

    @Override
    public void devDisConnect(BtDevice device) {
    }

    @Override
    public void findQRDevInfo(DevInfo info) {
    }

    @Override
    public void findBTDevInfo(BtDevice device) {
    }

    private void showPopup(List<UserPopupBean> items) {
        // A new dialog is built on every call and kept in the field so that loadDataSuccess can
        // dismiss it after a successful update.
        popupDialog = new OperateDialog(this);
        popupDialog.setTitle(R.string.label_sex);
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_recyclerview, null);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.popup_windows_recycler_view);
        UserInfoPopupAdapter bankInfoItemAdapter = new UserInfoPopupAdapter(this, items, R.layout.item_bank_info, this);
        // One vertical column of the staggered grid lays the entries out as a plain list.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(bankInfoItemAdapter);
        popupDialog.setPopupView(contentView);
        popupDialog.show();
    }

    @Override
    public void confirm(View view, String verifyCode) {
        super.confirm(view, verifyCode);
        // Other dialog tags are handled only by the superclass.
        if (verifyCode.equals("DIALOG_EXIT_USER")) {
            dismissOperateDialog("DIALOG_EXIT_USER");
            deleteJpushAlisa();
            // The stored user is cleared before the login screen starts, and the bus event goes
            // out with false as for a profile refresh.
            Utils.cleanUserInfon();
            rxBus.post("RXBUS_LOGIN_USERINFO_FAG_ME", false);
            Utils.toLogin(this);
            finish();
        }
    }

    @Override
    public void cancel(String verifyCode) {
        super.cancel(verifyCode);
        if (verifyCode.equals("DIALOG_EXIT_USER")) {
            dismissOperateDialog("DIALOG_EXIT_USER");
        }
    }

    @Override
    public void loadDataSuccess(BaseRespBean bean, String tag) {
        super.loadDataSuccess(bean, tag);
        // Only the field named by the tag is copied from the response into the stored user, so the
        // rest of the stored profile is kept.
        UserInfo userInfo = (UserInfo) bean.getData();
        UserInfo sp_userInfo = Utils.getUserInfo();
        // With no stored user nothing is saved, the popup stays open and the list is not rebuilt.
        if (null != sp_userInfo) {
            if (tag.equals("UPDATE_USER_INFO_SEX")) {
                sp_userInfo.setSex(userInfo.getSex());
            } else if (tag.equals("UPDATE_USER_INFO_PHOTO")) {
                sp_userInfo.setPhoto(userInfo.getPhoto());
                sp_userInfo.setPhotoName(userInfo.getPhotoName());
            }
            Utils.saveUserInfo(sp_userInfo);
            // Closes the sex popup if it is open; an avatar update may find no popup showing.
            if (null != popupDialog && popupDialog.isShowing()) {
                popupDialog.dismiss();
            }
            ToastUtil.showShort(this, "修改成功");
            // Rebuilding the list shows the saved value at once.
            showSettingsDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled pick or any other request code is ignored.
        if (requestCode == 23 && resultCode == RESULT_OK) {
            List<String> strings = Matisse.obtainPathResult(data);
            // An empty result gives an empty path, which is then passed to the decode step.
            String s = strings.isEmpty() ? "" : strings.get(0);
            // The image is decoded with the 800 and 480 size arguments before upload, and a null
            // bitmap means nothing is sent.
            Bitmap bitmap = BitmapComPressUtils.getDecordeImage(this, s, 800, 480);
            if (null != bitmap) {
                String savePath = BitmapComPressUtils.saveBitmap(this, bitmap);
                File file = new File(savePath);
                // The UserInfo is empty, so the upload carries only the saved file, and its result
                // comes back under "UPDATE_USER_INFO_PHOTO".
                UserInfo manInfo = new UserInfo();
                presenter.updateUserInfo(file, manInfo, "UPDATE_USER_INFO_PHOTO");
            }

        }
    }
}
