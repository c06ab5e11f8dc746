/*
 * Splash screen that checks runtime permissions before opening the home screen after a two-second
 * delay. onCreate makes the window full-screen and calls startupCheck. On API 23 and later,
 * missing permissions are requested; a full grant schedules home, while any refusal shows a dialog
 * that sends the user to the app's settings. When the manufacturer check matches, app-op modes are
 * also checked, and an ignored mode shows a second dialog. Returning from settings lands in
 * onRestart, which repeats the checks.
 */
package com.sollanex.tkb.ui.activity.welcome;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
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
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.sollanex.tkb.R;
import com.sollanex.tkb.ui.HomeActivity;
import com.sollanex.tkb.utils.JumpPermissionManagement;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class TkbWelcomeActivity extends AppCompatActivity {

    Handler handler = new Handler();
    /**
     * Opens HomeActivity without extras and finishes the splash, so Back from home does not return
     * to it.
     */
    Runnable goHomeRunnable = new Runnable() {

        @Override
        public void run() {

            Intent intent = new Intent(TkbWelcomeActivity.this, HomeActivity.class);
            startActivity(intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        startupCheck();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Removing the pending jump keeps HomeActivity from opening after the splash has been
        // destroyed.
        handler.removeCallbacks(goHomeRunnable);
        super.onDestroy();
    }

    @Override
    protected void onRestart() {

        super.onRestart();

        // Runs when the activity comes back into view, such as after a settings screen opened from
        // one of the dialogs. Unlike startupCheck, this path applies the app-op check on every
        // device and at every API level.
        if (!hasAllPermissions()) {
            showManualPermissionDialog();
        } else if (hasAppOpsPermissions() == false) {

            showSettingsDialog();
        } else {
            scheduleHome();
        }
    }

    public void startupCheck() {
        // Below API 23 permissions are granted at install time, so the splash goes straight to the
        // timed jump.
        if (Build.VERSION.SDK_INT >= 23) {
            if (hasAllPermissions()) {
                // The app-op check runs only when the manufacturer check matches. Any other device
                // with all permissions goes straight to scheduleHome.
                if (isXiaomiDevice() && hasAppOpsPermissions() == false) {
                    showSettingsDialog();
                } else {
                    scheduleHome();
                }
            } else {
                // Request code 10000 is matched in onRequestPermissionsResult. This list must stay
                // equal to the one in hasAllPermissions for both checks to agree.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        10000);
            }
        } else {
            scheduleHome();
        }
    }

    /**
     * Clearing first keeps at most one pending jump. Calls from both a permission result and
     * onRestart still open home once, 2000 ms after the last call.
     */
    public void scheduleHome() {
        handler.removeCallbacks(goHomeRunnable);
        handler.postDelayed(goHomeRunnable, 2000);
    }

    private boolean checkPermissions(String[] permissions) {
        for (String permission : permissions) {
            // Any non-zero result from checkSelfPermission counts as not granted. An empty array returns true.
            if (ContextCompat.checkSelfPermission(this, permission) != 0) {
                return false;
            }
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        // Results for other request codes are ignored. An empty grantResults array never enters
        // the loop and counts as success.
        if (requestCode == 10000) {
            boolean success = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    success = false;
                    break;
                }
            }

            if (success) {
                scheduleHome();
            } else {
                showManualPermissionDialog();
            }
        }
    }

    /**
     * Built once and reused, so repeated refusals reuse the same dialog instead of stacking new
     * ones; the builder made on later calls is discarded.
     */
    AlertDialog manualDialog = null;

    private void showManualPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.app_name) + "需要访问 \"设备信息\"、\"相册\"、\"定位\" 和 \"外部存储器\",请到 \"应用信息 -> 权限\" 中授予！");
        builder.setPositiveButton("手动授权", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                Intent intent = new Intent();
                // Opens this app's details page in system settings. NEW_TASK starts it outside
                // this task, NO_HISTORY drops it from the back stack once the user leaves, and
                // EXCLUDE_FROM_RECENTS keeps it out of the recents list.
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        });
        // Not cancelable, so Back or an outside tap cannot dismiss it. The user must either go to
        // settings or cancel, which closes the splash.
        builder.setCancelable(false);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                finish();
            }
        });
        if (manualDialog == null) {
            manualDialog = builder.create();
        }

        if (manualDialog != null && !manualDialog.isShowing()) {
            manualDialog.show();
        }
    }

    /**
     * Cached like manualDialog. This one differs only in opening the settings page chosen by
     * JumpPermissionManagement.
     */
    AlertDialog settingsDialog = null;

    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.app_name) + "需要访问 \"设备信息\"、\"相册\"、\"定位\" 和 \"外部存储器\",请到 \"应用信息 -> 权限\" 中授予！");
        builder.setPositiveButton("手动授权", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                JumpPermissionManagement.GoToSetting(TkbWelcomeActivity.this);
            }
        });

        builder.setCancelable(false);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                finish();
            }
        });
        if (settingsDialog == null) {
            settingsDialog = builder.create();
        }

        if (settingsDialog != null && !settingsDialog.isShowing()) {
            settingsDialog.show();
        }
    }


    /**
     * Uses the same six permissions as the runtime request in startupCheck; returns true only if
     * every one is currently granted.
     */
    public boolean hasAllPermissions() {
        return checkPermissions(new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    public boolean isXiaomiDevice() {
        boolean isXiaoMi = false;
        String manufacturer = android.os.Build.MANUFACTURER;
        System.out.println("Build.MANUFACTURER = " + manufacturer);
        // An exact, case-sensitive match on the manufacturer string; any other value returns false
        // without reading files.
        if (manufacturer.equals("Xiaomi")) {
            System.out.println("this is a xiaomi device");
            Properties properties = new Properties();
            FileInputStream in = null;
            try {
                in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                properties.load(in);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                // The stream is closed on both the success and failure paths; an error while
                // closing is ignored.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            String miuiVersionCodeStr = properties.getProperty("ro.miui.ui.version.code", null);
            String miuiVersionNameStr = properties.getProperty("ro.miui.ui.version.name", null);
            String miuiInternalStorage = properties.getProperty("ro.miui.internal.storage", null);

            // Any one of the three properties being present is enough to return true.
            if (miuiVersionCodeStr != null || miuiVersionNameStr != null || miuiInternalStorage != null) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Checks five app ops for this package and returns false at the first one whose mode is
     * MODE_IGNORED; every other mode passes. Outside an incoming binder call, Binder.getCallingUid
     * returns this process's own uid.
     */
    public boolean hasAppOpsPermissions() {
        AppOpsManager appOpsManager = (AppOpsManager) this.getSystemService(Context.APP_OPS_SERVICE);
        //没有打开定位权限
        if (appOpsManager.checkOp(AppOpsManager.OPSTR_FINE_LOCATION, Binder.getCallingUid(), this.getPackageName())
                == AppOpsManager.MODE_IGNORED) {
            return false;
        }
        //没有打开照相权限
        if (appOpsManager.checkOp(AppOpsManager.OPSTR_CAMERA, Binder.getCallingUid(), this.getPackageName())
                == AppOpsManager.MODE_IGNORED) {
            return false;
        }
        //没有打开读取手机权限
        if (appOpsManager.checkOp(AppOpsManager.OPSTR_READ_PHONE_STATE, Binder.getCallingUid(), this.getPackageName())
                == AppOpsManager.MODE_IGNORED) {
            return false;
        }
        //没有打开读外部存储权限
        if (appOpsManager.checkOp(AppOpsManager.OPSTR_READ_EXTERNAL_STORAGE, Binder.getCallingUid(), this.getPackageName())
                == AppOpsManager.MODE_IGNORED) {
            return false;
        }
        //没有打开写外部存储卡权限
        if (appOpsManager.checkOp(AppOpsManager.OPSTR_WRITE_EXTERNAL_STORAGE, Binder.getCallingUid(), this.getPackageName())
                == AppOpsManager.MODE_IGNORED) {
            return false;
        }
        return true;
    }
}
