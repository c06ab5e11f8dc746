/*
 * Gates card reading on a fixed set of runtime permissions. The result of the base permission
 * check is cached in bleEnabled, and the dialog helpers either go ahead (prompting a Bluetooth
 * scan or returning true) or start a new permission request. handleDialogResult maps dialog
 * actions to opening an order's details or asking the user to confirm leaving.
 */
package com.sollanex.tkb.ui.activity.card.base;

import android.Manifest;
import android.content.Intent;

import com.sollanex.tkb.R;
import com.sollanex.tkb.ui.activity.base.PermissionActivity;
import com.sollanex.tkb.ui.activity.order.TradeInfoActivity;

/**
 * 读卡前的权限管理
 */
public abstract class ReadCardPerManaActivity extends PermissionActivity {

    /**
     * Stays false until onPermissionChecked reports that the permissions are held; each helper
     * below reads it to decide whether to request permissions again.
     */
    private boolean bleEnabled = false;

    @Override
    public String[] getRequiredPermissions() {
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    @Override
    public void onPermissionChecked(boolean hasPermission) {
       bleEnabled = hasPermission;
    }

    @Override
    public void onPermissionSettingsReturned(boolean hasPermission) {
    }

    /**
     * 已有权限时提示扫描蓝牙设备，否则申请权限
     */
    public void showSettingsDialog() {
        if (bleEnabled == true) {
            scanBleBTDialog(getString(R.string.dialog_msg_expect_scan_ble_bt));
        } else {
            checkPermissions();
        }
    }

    /**
     * 已有权限时返回true，否则申请权限并返回false
     */
    public boolean showAppDetailsDialog() {
        boolean expectScanBle = true;
        if (bleEnabled == true) {
            expectScanBle = true;
        } else {
            // The caller gets false whenever the permissions were not yet recorded as granted,
            // even though a request has just been made.
            checkPermissions();
            expectScanBle = false;
        }
        return expectScanBle;
    }

    /**
     * 处理dialog返回事件
     */
    public boolean handleDialogResult(int action, String dataInfo) {
        boolean handle = true;
        // Both handled actions need a non-null dataInfo; action 2 or 3 with null data, and any
        // other action, return false so the caller can handle them.
        if (action == 2 && dataInfo != null) {
            // 查看订单
            openTradeInfo(dataInfo);
        } else if (action == 3
                && dataInfo != null) {
            // 提示确认退出
            showOperateDialog(
                    getString(R.string.dialog_title_warm_prompt),
                    getString(R.string.dialog_msg_card_topup_exit), true,
                    getString(R.string.dialog_btn_cancel), true,
                    getString(R.string.dialog_btn_confirm), false,
                    null, true, true, this,
                    "DIALOG_OPE_NOT_FOUND_BLE_BT");
        } else {
            return false;
        }
        return handle;
    }

    /**
     * Passes the order number as an extra, then finishes this activity so it is not left behind
     * TradeInfoActivity on the back stack.
     */
    public void openTradeInfo(String dataInfo) {
        Intent intent = new Intent(this, TradeInfoActivity.class);
        //标识订单号
        intent.putExtra("DATA_OTHER_TO_TRADEINFO_ORDERNO", dataInfo);
        startActivity(intent);
        finish();
    }
}
