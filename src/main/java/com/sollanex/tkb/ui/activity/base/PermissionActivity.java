/*
 * Base activity that gates a page on the runtime permissions from getRequiredPermissions. initView
 * calls checkPermissions, which on API 23+ either requests the missing permissions with code 10000
 * or reports success through onPermissionChecked. When isXiaomi matches, app-op states are checked
 * as well. onRequestPermissionsResult and onRestart re-run the decision after the system prompt or
 * a return from settings. The settings dialogs report the user's choice through
 * onPermissionSettingsReturned. Below API 23 everything counts as granted. Denials only lead to
 * dialogs, never to onPermissionChecked(false).
 */
package com.sollanex.tkb.ui.activity.base;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.sollanex.tkb.R;
import com.sollanex.tkb.base.callback.OperateDialogCallback;
import com.sollanex.tkb.utils.JumpPermissionManagement;
import com.sollanex.tkb.utils.StringUtilsSimple;

public abstract class PermissionActivity extends BaseActivity {

    @Override
    public void initView(Bundle savedInstanceState) {
        // A null or empty list skips checking in initView, so onPermissionChecked is not called
        // from here for such a page.
        if (getRequiredPermissions() != null && getRequiredPermissions().length > 0) {
            checkPermissions();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when the user comes back to a stopped activity, for example from a settings page
        // opened by a dialog. It checks grants first and then app-ops for every manufacturer. An
        // empty array passes both checks, and success may be reported again even if it was already
        // reported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getRequiredPermissions() != null) {
            if (!hasPermissions()) {
                showAppDetailsDialog();
            } else if (!isOpsAllowed()) {
                showSettingsDialog();
            } else {
                onPermissionChecked(true);
            }
        }
    }

    /**
     * 检测权限
     */
    public void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // With all permissions granted, a match in isXiaomi also requires every mapped app-op
            // to allow its permission before success is reported.
            if (hasPermissions()) {
                if (isXiaomi() && !isOpsAllowed()) {
                    showSettingsDialog();
                } else {
                    onPermissionChecked(true);
                }
            } else {
                // Any missing permission re-requests the whole list. The answer comes back in
                // onRequestPermissionsResult with code 10000.
                ActivityCompat.requestPermissions(this, getRequiredPermissions(), 10000);
            }
        } else {
            onPermissionChecked(true);
        }
    }

    /**
     * 弹出权限提示
     */
    private void showSettingsDialog() {
        // Used when the grants are in place but an app-op blocks one of them, so the message
        // points to the permission manager rather than to the app's details page.
        String message = StringUtilsSimple.strAppend(getString(R.string.app_name), "需要访问", getPermissionNames(),
                ",请到\"设置 -> 授权管理 -> 应用权限管理 -> 卡亭\"中授予!");
        showOperateDialog(getString(R.string.dialog_title_warm_prompt),
                message, true, getString(R.string.dialog_btn_txt_permission),
                false, null, true, getString(R.string.dialog_btn_cancel),
                true, true, new OperateDialogCallback() {
                    @Override
                    public void confirm(View rootView, String tag) {
                        if ("DIALOG_OPE_PERMISSION".equals(tag)) {
                            dismissOperateDialog(tag);
                            JumpPermissionManagement.GoToSetting(PermissionActivity.this);
                            // Reported as true right after the settings screen starts, before the
                            // user has changed anything. The real re-check happens in onRestart on
                            // return.
                            onPermissionSettingsReturned(true);
                        }
                    }

                    @Override
                    public void middleBtn(View rootView, String tag) {
                        dismissOperateDialog(tag);
                        // The middle button and cancel both report false to the subclass.
                        onPermissionSettingsReturned(false);
                    }

                    @Override
                    public void cancel(String tag) {
                        dismissOperateDialog(tag);
                        onPermissionSettingsReturned(false);
                    }
                }, "DIALOG_OPE_PERMISSION");
    }

    /**
     * 弹出应用详细页
     */
    private void showAppDetailsDialog() {
        // Used when a permission is not granted, so the message points to the app's own details
        // page, where runtime permissions are switched.
        String message = StringUtilsSimple.strAppend(getString(R.string.app_name), "需要访问", getPermissionNames(),
                ",请到 \"设置 -> 应用信息 -> 权限\" 中授予!");
        showOperateDialog(getString(R.string.dialog_title_warm_prompt),
                message, true, getString(R.string.dialog_btn_txt_permission),
                false, null, true, getString(R.string.dialog_btn_cancel),
                true, true, new OperateDialogCallback() {
                    @Override
                    public void confirm(View rootView, String tag) {
                        if ("DIALOG_OPE_PERMISSION".equals(tag)) {
                            dismissOperateDialog(tag);
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            // "package:" followed by the package name selects this app's details
                            // page.
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            // NEW_TASK starts settings in its own task, NO_HISTORY drops that
                            // screen once it is left, and EXCLUDE_FROM_RECENTS keeps it out of the
                            // recents list. Leaving it returns to this activity through onRestart.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(intent);
                            onPermissionSettingsReturned(true);
                        }
                    }

                    @Override
                    public void middleBtn(View rootView, String tag) {
                        dismissOperateDialog(tag);
                        onPermissionSettingsReturned(false);
                    }

                    @Override
                    public void cancel(String tag) {
                        dismissOperateDialog(tag);
                        onPermissionSettingsReturned(false);
                    }
                }, "DIALOG_OPE_PERMISSION");
    }

    /**
     * 权限名称
     *
     * @return
     */
    public String getPermissionNames() {
        // Maps only four permissions to quoted Chinese labels; others add nothing, and a null or
        // empty list returns null. For example, {CAMERA, READ_PHONE_STATE} gives ` "相机"  "电话" `,
        // with two spaces between the labels.
        String[] permissions = getRequiredPermissions();
        String names = null;
        if (permissions != null && permissions.length > 0) {
            StringBuilder builder = new StringBuilder();
            String permission;
            for (int i = 0; i < permissions.length; i++) {
                permission = permissions[i];
                if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                    builder.append(" \"电话\" ");
                } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                    builder.append(" \"位置\" ");
                } else if (Manifest.permission.CAMERA.equals(permission)) {
                    builder.append(" \"相机\" ");
                } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                    builder.append(" \"存储空间\" ");
                }
            }
            names = builder.toString();
        }
        return names;
    }

    /**
     * 权限都通过
     *
     * @return
     */
    public boolean hasPermissions() {
        // getRequiredPermissions must not return null here; the callers in this class check for
        // null before reaching it.
        return areAllGranted(getRequiredPermissions());
    }

    /**
     * 权限都通过
     *
     * @param permissions
     * @return
     */
    private boolean areAllGranted(String[] permissions) {
        // Stops at the first permission that is not granted; an empty array counts as all granted.
        for (String permission : permissions)
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        return true;
    }

    /**
     * 是否为小米
     *
     * @return
     */
    public boolean isXiaomi() {
        String manufacturer = Build.MANUFACTURER;
        System.out.println("Build.MANUFACTURER = " + manufacturer);
        // Exact, case-sensitive match on Build.MANUFACTURER.
        if (manufacturer.equals("Xiaomi")) {
            return true;
        }
        return false;
    }

    /**
     * 小米权限
     *
     * @return
     */
    public boolean isOpsAllowed() {
        // Each mapped permission fails only when its op mode is MODE_IGNORED; any other mode
        // passes. Null entries and permissions without a mapping are skipped.
        AppOpsManager appOps = (AppOpsManager) this.getSystemService(Context.APP_OPS_SERVICE);
        String[] permissions = getRequiredPermissions();
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (permission == null) {
                continue;
            }
            boolean allowed;
            if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)
                    || Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                // Coarse and fine location are both checked against the fine location op.
                allowed = (appOps.checkOp("android:fine_location",
                        Binder.getCallingUid(), this.getPackageName()) != AppOpsManager.MODE_IGNORED);
                if (!allowed) {
                    return false;
                }
            } else if (Manifest.permission.CAMERA.equals(permission)) {
                allowed = (appOps.checkOp("android:camera",
                        Binder.getCallingUid(), this.getPackageName()) != AppOpsManager.MODE_IGNORED);
                if (!allowed) {
                    return false;
                }
            } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                allowed = (appOps.checkOp("android:read_phone_state",
                        Binder.getCallingUid(),
                        this.getPackageName()) != AppOpsManager.MODE_IGNORED);
                if (!allowed) {
                    return false;
                }
            } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                allowed = (appOps.checkOp("android:read_external_storage",
                        Binder.getCallingUid(),
                        this.getPackageName()) != AppOpsManager.MODE_IGNORED);
                if (!allowed) {
                    return allowed;
                }
            } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                allowed = (appOps.checkOp("android:write_external_storage",
                        Binder.getCallingUid(),
                        this.getPackageName()) != AppOpsManager.MODE_IGNORED);
                if (!allowed) {
                    return allowed;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 10000, the one checkPermissions uses, is handled here.
        if (requestCode == 10000) {
            boolean isAllGranted = true;
            // An empty grantResults (an interrupted request) leaves isAllGranted true, so the
            // length check below is what turns it into a failure.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }
            if (grantResults != null && grantResults.length > 0 && isAllGranted) {
                onPermissionChecked(true);
            } else {
                // Any denial goes straight to the app details dialog instead of requesting again.
                showAppDetailsDialog();
            }
        }
    }

    /**
     * Called with true right after a settings screen is launched, and with false when a settings
     * dialog is closed by its other buttons.
     */
    public abstract void onPermissionSettingsReturned(boolean returned);

    public abstract String[] getRequiredPermissions();

    /**
     * Every call in this class passes true; a denial is reported only through the dialogs and
     * onPermissionSettingsReturned.
     */
    public abstract void onPermissionChecked(boolean isChecked);
}
