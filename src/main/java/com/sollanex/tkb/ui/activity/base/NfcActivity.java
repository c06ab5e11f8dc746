/*
 * Base activity for pages that read cards over NFC, with a bluetooth reader as the alternative.
 * onCreate gets the NFC adapter, initialises bluetooth on newer systems, builds a single-top
 * PendingIntent and an any-MIME NDEF filter, then handles the launching intent. onResume enables
 * foreground dispatch or offers to open NFC settings. Tags then arrive in onNewIntent, which
 * passes them to the subclass's NfcResponseListener, wrapped by optional NfcResponseHooks, unless
 * a scan is running or bluetooth is connected. opeCard, showOpenNFCLog and scanBleBT let
 * subclasses decide which paths apply.
 */
package com.sollanex.tkb.ui.activity.base;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.sollanex.tkb.R;
import com.sollanex.tkb.base.callback.OperateDialogCallback;
import com.sollanex.tkb.base.callback.ToastProgressCallback;
import com.sollanex.tkb.btjar.base.BtResponseListener;
import com.sollanex.tkb.btjar.base.BtStateListener;
import com.sollanex.tkb.btjar.helper.BtResponse;
import com.sollanex.tkb.helper.bt.BtSendHelper;
import com.sollanex.tkb.ui.web.WebUrls;
import com.sollanex.tkb.ui.web.X5WebViewActivity;
import com.sollanex.tkb.utils.ConstantUtil;
import com.sollanex.tkb.utils.GpsUtils;
import com.sollanex.tkb.utils.ToastUtil;
import com.sollanex.tkb.utils.Utils;

/**
 * app提供的带有nfc功能的页面必须继承此类
 * nfc页面如果重写此页面的onResume方法此页面也要重写并调用super onResume方法
 */
@SuppressLint("NewApi")
public abstract class NfcActivity extends BaseDialogActivity implements BtSendHelper.BtSendListener, ToastProgressCallback, BtStateListener, BtResponseListener {
    private static final String TAG = NfcActivity.class.getSimpleName();

    /**
     * Null when the device has no NFC hardware, and every NFC step checks it before use.
     */
    public NfcAdapter mAdapter;
    // 即将调用的Activity-intent
    private PendingIntent mPendingIntent;
    // app可处理的tags
    private IntentFilter[] mFilters;
    // app可处理的分类
    static final String[][] TECHLISTS = new String[][]{new String[]{IsoDep.class.getName()},
            new String[]{NfcA.class.getName()}, new String[]{NfcB.class.getName()},
            new String[]{MifareClassic.class.getName()}, new String[]{NfcV.class.getName()},
            new String[]{NfcF.class.getName()}};

    /**
     * While true, onNewIntent drops every incoming intent and only shows a toast, so no card is
     * processed during a device scan.
     */
    public boolean isFindingDev = false;
    /**
     * Cleared in onResume; nothing in this class sets it to true.
     */
    public boolean isStop = false;
    /**
     * Equals mAdapter != null once onCreate has run.
     */
    public boolean supportNfc = false;

    /**
     * bluetooth
     */
    public BtResponse bthHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = NfcAdapter.getDefaultAdapter(this);
        // Bluetooth is set up only when Utils.getSDK() reports 18 or more. Otherwise bthHelper
        // stays null, which scanBleBTDialog and onNewIntent treat as having no bluetooth.
        if (Utils.getSDK() >= 18) {
            bthHelper = BtResponse.getInstance();
            bthHelper.init(this, this, this);
        }
        if (mAdapter != null) {
            supportNfc = true;
            // NFC FLAG_ACTIVITY_SINGLE_TOP模式
            Intent intent = new Intent(this, this.getClass()).addFlags(
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // SINGLE_TOP on an intent for this same class makes a dispatched tag reuse the running
            // instance, so it arrives in onNewIntent instead of starting a new copy. FLAG_MUTABLE
            // lets the system add the tag extras to the intent.
            mPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
            // 指定所有的 MIME
            IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
            try {
                ndef.addDataType("*/*");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new RuntimeException("fail", e);
            }
            // This NDEF filter is the only intent filter; other tags are matched through
            // TECHLISTS.
            mFilters = new IntentFilter[]{
                    ndef,
            };
            // Also handles the launching intent, so an activity started by a tag discovery
            // processes that tag. A normal launch intent fails the action check and does nothing.
            onNewIntent(getIntent());
        } else if (opeCard() && (Utils.getSDK() < 18)) {
            // This branch is reached only without NFC, when the page does card work and
            // Utils.getSDK() is below 18, so neither reader path exists. The subclass then decides
            // whether to show the closing dialog.
            if (showNotSupOpeCardDialog()) {
                String message = getString(R.string.dialog_msg_not_support_nfc_not_support_ble);
                showOperateDialog(getString(R.string.dialog_title_warm_prompt), message,
                        true, getString(R.string.dialog_btn_txt_close), false, null,
                        false, null, true, true, new OperateDialogCallback() {
                            @Override
                            public void confirm(View rootView, String tag) {
                                // The tag check ties the confirmation to this dialog. Confirming
                                // dismisses it and finishes the activity.
                                if ("DIALOG_OPE_NOT_SUP_NFC_NOT_SUP_BT".equals(tag)) {
                                    dismissOperateDialog(tag);
                                    finish();
                                }
                            }

                            @Override
                            public void middleBtn(View rootView, String tag) {
                            }

                            @Override
                            public void cancel(String tag) {
                            }
                        }, "DIALOG_OPE_NOT_SUP_NFC_NOT_SUP_BT");
            }
        }
    }

    public void scanBleBTDialog(String message) {
        // There are three outcomes. A connected device gives a toast, a missing helper gives an
        // unsupported toast, and otherwise a dialog appears: confirm opens a web page and the
        // middle button starts connecting.
        if (bthHelper != null && bthHelper.isConnected()) {
            ToastUtil.showLong(this, getString(R.string.toast_bt_dev_is_connect));
        } else if (bthHelper == null) {
            ToastUtil.showLong(this, getString(R.string.toast_ble_system_not_support));
        } else {
            showOperateDialog(getString(R.string.dialog_title_warm_prompt), message,
                    true, getString(R.string.dialog_btn_txt_buy_ble_bt), true,
                    getString(R.string.dialog_btn_txt_conn_ble_bt), false, null,
                    true, true, new OperateDialogCallback() {
                        @Override
                        public void confirm(View rootView, String tag) {
                            if ("DIALOG_OPE_SCAN_BLE_BT".equals(tag)) {
                                dismissOperateDialog(tag);
                                Intent intent = new Intent(NfcActivity.this,
                                        X5WebViewActivity.class);
                                // The address is passed to X5WebViewActivity in the "URL" extra.
                                intent.putExtra("URL", WebUrls.getUrlInfo(WebUrls
                                        .SC_DETAIL_URL));
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void middleBtn(View rootView, String tag) {
                            dismissOperateDialog(tag);
                            // From Android 6 (M), BLE scan results need location services on. With
                            // GPS off, the user is sent to the GPS dialog and no scan starts;
                            // otherwise the subclass scan runs directly.
                            if (Utils.getSDK() >= Build.VERSION_CODES.M
                                    && (!GpsUtils.isOPen(NfcActivity.this))) {
                                openGps();
                            } else {
                                scanBleBT();
                            }
                        }

                        @Override
                        public void cancel(String tag) {
                        }
                    }, "DIALOG_OPE_SCAN_BLE_BT");
        }
    }

    public abstract void scanBleBT();

    @Override
    protected void onResume() {
        // Runs on every resume, so while NFC stays off the prompt can reappear each time the page
        // comes back to the front.
        checkNfcIsOpen();
        isStop = false;
        super.onResume();
    }

    /**
     * 检测NFC功能是否打开
     */
    private void checkNfcIsOpen() {
        if (null != mAdapter) {
            // Foreground dispatch gives this activity priority for tags matching the NDEF filter
            // or any TECHLISTS entry. Each inner array holds one tech, so a tag with any one of
            // those techs matches.
            if (mAdapter.isEnabled()) {
                // 前台分发
                mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, TECHLISTS);
            } else if (showOpenNFCLog()) {
                // The subclass decides through showOpenNFCLog whether to prompt. Yes opens the NFC
                // settings; no and cancel only dismiss.
                showOperateDialog(getString(R.string.dialog_title_warm_prompt),
                        getString(R.string.dialog_msg_nfc_isenable), true,
                        getString(R.string.dialog_btn_yes), false, null, true,
                        getString(R.string.dialog_btn_no), true, true,
                        new OperateDialogCallback() {
                            @Override
                            public void confirm(View rootView, String tag) {
                                // Dismissed before the tag check, so the dialog closes whatever
                                // tag comes back.
                                dismissOperateDialog(tag);
                                if ("DIALOG_OPE_OPEN_NFC".equals(tag)) {
                                    jump();
                                }
                            }

                            @Override
                            public void middleBtn(View rootView, String tag) {
                                dismissOperateDialog(tag);
                            }

                            @Override
                            public void cancel(String tag) {
                                dismissOperateDialog(tag);
                            }
                        }, "DIALOG_OPE_OPEN_NFC");
            }
        }
    }

    public void openGps() {
        // Shown when GPS is off before a bluetooth scan. Confirming hands over to
        // GpsUtils.openGPSByManual; the scan is not restarted from here, so the user has to start
        // it again.
        showOperateDialog(getString(R.string.dialog_title_warm_prompt),
                getString(R.string.dialog_msg_gps_isenable), true,
                getString(R.string.dialog_btn_to_open), false, null,
                true, getString(R.string.dialog_btn_not_scan), true,
                true, new OperateDialogCallback() {
                    @Override
                    public void confirm(View rootView, String tag) {
                        dismissOperateDialog(tag);
                        if ("DIALOG_OPE_OPEN_GPS".equals(tag)) {
                            GpsUtils.openGPSByManual(NfcActivity.this);
                        }
                    }

                    @Override
                    public void middleBtn(View rootView, String tag) {
                        dismissOperateDialog(tag);
                    }

                    @Override
                    public void cancel(String tag) {
                        dismissOperateDialog(tag);
                    }
                }, "DIALOG_OPE_OPEN_GPS");
    }

    protected abstract boolean showOpenNFCLog();

    /**
     * 跳转系统nfc功能界面
     */
    void jump() {
        if (Build.VERSION.SDK_INT >= 14) {
            startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
        } else {
            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Activity.onNewIntent does not call setIntent, so getIntent still returns the launching
        // intent after this.
        super.onNewIntent(intent);
        try {
            // app处理中，收到新的卡
            if (!isFindingDev) {
                String action = intent.getAction();
                if (action == NfcAdapter.ACTION_TECH_DISCOVERED ||
                        action == NfcAdapter.ACTION_NDEF_DISCOVERED ||
                        action == NfcAdapter.ACTION_TAG_DISCOVERED) {
                    // Only subclasses that implement NfcResponseListener and return true from
                    // opeCard receive tags; all others ignore them without feedback.
                    if (this instanceof NfcResponseListener && opeCard()) {
                        // A connected bluetooth device takes precedence, and the tag is refused
                        // with a toast instead of being read over NFC.
                        if (bthHelper != null && bthHelper.isConnected()) {
                            ToastUtil.show(this, R.string.bt_dev_toast_isconnected_nfc_unavailable, Toast.LENGTH_LONG);
                        } else {
                            // The order is onBeforeNfcResponse, onResponse, storing the intent in
                            // ConstantUtil.intent, then onAfterNfcResponse. Each hook runs only if
                            // the activity implements NfcResponseHooks.
                            if (this instanceof NfcResponseHooks) {
                                ((NfcResponseHooks) this).onBeforeNfcResponse();
                            }
                            ((NfcResponseListener) this).onResponse(intent);
                            // Stored only after onResponse returns. If onResponse throws, the
                            // catch below skips both the store and the after hook.
                            ConstantUtil.intent = intent;
                            if (this instanceof NfcResponseHooks) {
                                ((NfcResponseHooks) this).onAfterNfcResponse();
                            }
                        }
                    }
                }
            } else {
                ToastUtil.show(this, R.string.bt_dev_toast_scaning_nfc_unavailable, Toast.LENGTH_LONG);
            }
        } catch (Exception ex) {
            // Any exception from the handlers is printed and swallowed, so a failed read does not
            // crash the page.
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Not registered anywhere: onNewIntent finds it with an instanceof check on this activity. A
     * fragment implementing it is not reached by that check.
     */
    public interface NfcResponseListener {
        void onResponse(Intent intent);
    }

    /**
     * An optional pair of calls around each dispatched tag. Both run only on the path where
     * onResponse is called.
     */
    public interface NfcResponseHooks {
        void onBeforeNfcResponse();

        void onAfterNfcResponse();
    }
}
