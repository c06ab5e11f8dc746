/*
 * Splash screen that checks runtime permissions while a common-info request runs in the
 * background, then waits two seconds and opens either the guide or the home screen. initView
 * starts both the permission check and the request. The request's result is kept in commInfo and
 * read only when the delayed task fires, so a response that arrives later is not passed on.
 * Missing permissions lead to a system request, while denials or blocked app-ops lead to a dialog
 * that points to settings, and onRestart repeats the check when the user comes back. The delayed
 * task is the only way onward, and it finishes this activity.
 */
package com.sollanex.tkb.ui.activity.welcome;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;

import com.sollanex.tkb.R;
import com.sollanex.tkb.base.callback.OperateDialogCallback;
import com.sollanex.tkb.bean.busi.BaseRespBean;
import com.sollanex.tkb.bean.busi.DevInfo;
import com.sollanex.tkb.bean.comm.CommInfoRespBean;
import com.sollanex.tkb.bean.comm.Location;
import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.presenter.comm.CommInfoManager;
import com.sollanex.tkb.ui.activity.base.BaseActivity;
import com.sollanex.tkb.ui.HomeActivity;
import com.sollanex.tkb.utils.JumpPermissionManagement;
import com.sollanex.tkb.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * @描述 开屏界面
 */

public class WelcomeActivity extends BaseActivity {
    private CommInfoManager commInfoManager;
    /**
     * Filled by loadDataSuccess for the common-info tag and read by goHomeTask; it stays null if
     * no usable response has arrived by the time navigation fires.
     */
    private CommInfoRespBean commInfo;

    @Override
    public void initView(Bundle savedInstanceState) {
        // This runs before the request is sent, so navigation may be scheduled before the response
        // exists; the two-second delay is the only window for the response to arrive.
        checkAndRequestPermissions();

        commInfoManager = CommInfoManager.create(this, this);
        // A cached location narrows the request by province and city; without one, both are sent
        // as null.
        Location mLocation = Utils.getCacheLocation();
        if (mLocation != null) {
            commInfoManager.requestCommonInfo(mLocation.getProvince(), mLocation.getCity(), "REQUEST_USER_COMMON_INFO");
        } else {
            commInfoManager.requestCommonInfo(null, null, "REQUEST_USER_COMMON_INFO");
        }
    }

    @Override
    public void loadDataSuccess(BaseRespBean baseRespBean, String tag) {
        super.loadDataSuccess(baseRespBean, tag);
        if ("REQUEST_USER_COMMON_INFO".equals(tag)) {
            // A null response or null data leaves any earlier commInfo unchanged.
            if (baseRespBean != null && baseRespBean.getData() != null) {
                commInfo = (CommInfoRespBean) baseRespBean.getData();
            }
        }
    }

    @Override
    public int getLayoutID() {
        return 0;
    }

    /**
     * 检查权限
     */
    public void checkAndRequestPermissions() {
        // Below API 23, permissions are granted at install time, so the splash goes straight to
        // the delayed navigation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // These must be the same six permissions as the request below, which uses code 10000;
            // onRequestPermissionsResult matches that code.
            if (hasAllPermissions()) {
                // Even with every runtime permission granted, app-ops can still block operations,
                // so this is checked separately when isMiuiRom is true.
                if (isMiuiRom() && !isAllAppOpsAllowed()) {
                    showPermissionDialog();
                } else {
                    //所有权限已允许，直接跳转到主页
                    goToHomeDelayed();
                }
            } else {
                //先申请权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        10000);
            }
        } else {
            goToHomeDelayed();
        }
    }

    /**
     * The target is chosen only when this runs: GuideActivity when Utils.isFirstThisVer() is true,
     * otherwise HomeActivity, with commInfo serialized to JSON through the inherited gson as an
     * extra if it is present.
     */
    private Runnable goHomeTask = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(WelcomeActivity.this, HomeActivity.class);
            if (Utils.isFirstThisVer()) {
                intent = new Intent(WelcomeActivity.this, GuideActivity.class);
            }

            if (commInfo != null) {
                intent.putExtra("DATA_CARD_WELCOME_TO_HOME_ACTIVITY", gson.toJson(commInfo));
            }
            startActivity(intent);
            // finish removes the splash from the back stack, so going back from the next screen
            // does not return here.
            finish();
        }
    };

    /**
     * Created while the activity is constructed, so it uses that thread's looper and goHomeTask
     * runs there.
     */
    private Handler delayHandler = new Handler();

    //延时跳转到主页
    public void goToHomeDelayed() {
        // Removing first keeps at most one navigation pending, and each call restarts the 2000 ms
        // wait; for example, calls at 0 ms and 1500 ms navigate at 3500 ms.
        delayHandler.removeCallbacks(goHomeTask);
        delayHandler.postDelayed(goHomeTask, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the pending task stops it from starting a new screen after this one is
        // destroyed.
        delayHandler.removeCallbacks(goHomeTask);
    }

    //按返回键是否要退出当前activity
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key events return false without reaching super.onKeyDown, so the default back
        // handling that would close the splash is not started.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 是否拥有所有的权限
     */
    public boolean hasAllPermissions() {
        return checkPermissionsGranted(new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    //是否所有权限都已授予
    private boolean checkPermissionsGranted(String[] permissions) {
        // Stops at the first permission that is not granted; an empty array counts as all granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否是Miui
     */
    public boolean isMiuiRom() {
        // Only the manufacturer string checked below leads to reading build.prop; every other
        // device returns false without touching the file.
        String manufacturer = Build.MANUFACTURER;
        System.out.println("Build.MANUFACTURER = " + manufacturer);
        if ("Xiaomi".equals(manufacturer)) {
            Properties prop = new Properties();
            try {
                // Environment.getRootDirectory() is the system partition, so this reads the
                // system's build.prop.
                File file = new File(Environment.getRootDirectory(), "build.prop");
                FileInputStream in = new FileInputStream(file);
                try {
                    prop.load(in);
                } finally {
                    // The inner finally closes the stream even when load throws, and that
                    // IOException still reaches the outer catch.
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // An unreadable file counts as not isMiuiRom, which skips the app-ops check in
                // checkAndRequestPermissions.
                return false;
            }
            // Any one of the three keys is enough.
            if (prop.getProperty("ro.miui.ui.version.code", null) != null || prop.getProperty("ro.miui.ui.version.name", null) != null || prop.getProperty("ro.miui.internal.storage", null) != null) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    AlertDialog alertDialog = null;

    private void showPermissionDialog() {
        // Confirm opens the permission page through JumpPermissionManagement; cancel and the
        // middle button only dismiss, leaving the user on the splash with no navigation scheduled.
        showOperateDialog(getString(R.string.dialog_title_warm_prompt), getString(R.string.app_name) + "需要访问 \"设备信息\"、\"相册\"、\"定位\" 和 \"外部存储器\",请到 \"应用信息 -> 权限\" 中授予！", true, getString(R.string.dialog_btn_txt_permission), false, null, true, getString(R.string.dialog_btn_cancel), true, true,
                new OperateDialogCallback() {
                    @Override
                    public void confirm(View v, String tag) {
                        // The tag passed as the last argument to showOperateDialog is the one
                        // checked here.
                        if ("DIALOG_OPE_PERMISSION".equals(tag)) {
                            dismissOperateDialog(tag);
                            JumpPermissionManagement.GoToSetting(WelcomeActivity.this);
                        }
                    }

                    @Override
                    public void cancel(String tag) {
                        dismissOperateDialog(tag);
                    }

                    @Override
                    public void middleBtn(View v, String tag) {
                        dismissOperateDialog(tag);
                    }
                }, "DIALOG_OPE_PERMISSION");
    }

    /*
     * 判断miui是否打开了所有权限
     */
    public boolean isAllAppOpsAllowed() {
        AppOpsManager appOpsManager = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
        // Binder.getCallingUid() outside an incoming binder call returns this process's own uid.
        // Only MODE_IGNORED counts as blocked and any other mode passes. The checks stop at the
        // first blocked op, starting with fine location.
        if (appOpsManager.checkOp(AppOpsManager.OPSTR_FINE_LOCATION, Binder.getCallingUid(), getPackageName()) == AppOpsManager.MODE_IGNORED) {
            return false;
        } else {
            if (appOpsManager.checkOp(AppOpsManager.OPSTR_CAMERA, Binder.getCallingUid(), getPackageName()) == AppOpsManager.MODE_IGNORED) {
                return false;
            }
            if (appOpsManager.checkOp(AppOpsManager.OPSTR_READ_PHONE_STATE, Binder.getCallingUid(), getPackageName()) == AppOpsManager.MODE_IGNORED) {
                return false;
            }
            if (appOpsManager.checkOp(AppOpsManager.OPSTR_READ_EXTERNAL_STORAGE, Binder.getCallingUid(), getPackageName()) == AppOpsManager.MODE_IGNORED) {
                return false;
            }
            if (appOpsManager.checkOp(AppOpsManager.OPSTR_WRITE_EXTERNAL_STORAGE, Binder.getCallingUid(), getPackageName()) == AppOpsManager.MODE_IGNORED) {
                return false;
            }
        }

        return true;
    }

    private void showSettingsDialog() {
        // Same text and buttons as showPermissionDialog, but confirm opens the platform's
        // application details screen for this package.
        showOperateDialog(getString(R.string.dialog_title_warm_prompt), getString(R.string.app_name) + "需要访问 \"设备信息\"、\"相册\"、\"定位\" 和 \"外部存储器\",请到 \"应用信息 -> 权限\" 中授予！", true, getString(R.string.dialog_btn_txt_permission), false, null, true, getString(R.string.dialog_btn_cancel), true, true,
                new OperateDialogCallback() {
                    @Override
                    public void confirm(View v, String tag) {
                        if ("DIALOG_OPE_PERMISSION".equals(tag)) {
                            dismissOperateDialog(tag);
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of
                            // the back stack and recents; coming back from it triggers onRestart,
                            // which checks again.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void cancel(String tag) {
                        dismissOperateDialog(tag);
                    }

                    @Override
                    public void middleBtn(View v, String tag) {
                        dismissOperateDialog(tag);
                    }
                }, "DIALOG_OPE_PERMISSION");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10000) {
            boolean allow = true;
            // A result of 0 is PERMISSION_GRANTED and any other value is a denial; an empty
            // grantResults array, as when the request is interrupted, leaves allow true and
            // navigates.
            for (int i : grantResults) {
                if (i != 0) {
                    allow = false;
                    break;
                }
            }
            if (allow) {
                goToHomeDelayed();
            } else {
                showSettingsDialog();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs each time the user returns, for example from settings. Runtime permissions are
        // checked first, then app-ops regardless of isMiuiRom, and navigation is scheduled only
        // when both pass.
        if (!hasAllPermissions()) {
            showSettingsDialog();
        } else if (!isAllAppOpsAllowed()) {
            showPermissionDialog();
        } else {
            goToHomeDelayed();
        }
    }

    /**
     * These device callbacks do nothing on this screen.
     */
    @Override
    public void devConnect(BtDevice d) {

    }

    @Override
    public void devDisConnect(BtDevice d) {

    }

    @Override
    public void findBTDevInfo(BtDevice d) {

    }

    @Override
    public void findQRDevInfo(DevInfo dev) {

    }
}
