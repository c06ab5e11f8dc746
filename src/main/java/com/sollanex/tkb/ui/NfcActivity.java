/*
 * Lets a screen read a card either through the phone's own NFC or through a paired Bluetooth
 * reader, and runs the dialogs that steer the user between the two. onCreate builds the shared
 * Bluetooth facade, the GjkTopupManager and a main-thread Handler. That Handler turns messages 1
 * and 2 into isReadingCard and isReadOver. onResume re-binds the facade to this activity, fetches
 * the TagPoller with that manager and handler, and turns on NFC foreground dispatch when the
 * adapter is enabled. Tags arrive in onNewIntent and go to subclasses that implement TagResponder,
 * while Bluetooth scan and connection events arrive through the BtEventListener and ScanCallback
 * methods, which stop scanning, start the TagPoller once linked and call the abstract hooks. The
 * dialog fields are shared state: most show paths dismiss the other dialogs so one prompt stays in
 * front, and isFindingDev and isStop gate what the callbacks may do.
 */
package com.sollanex.tkb.ui;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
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
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.btjar.base.BtEventListener;
import com.sollanex.tkb.btjar.base.ScanCallback;
import com.sollanex.tkb.btjar.bean.ScanDeviceBean;
import com.sollanex.tkb.btjar.exception.BTException;
import com.sollanex.tkb.btjar.helper.BluetoothFacade;
import com.sollanex.tkb.btjar.utils.BleConfig;
import com.sollanex.tkb.btjar.utils.Logger;
import com.sollanex.tkb.card.reader.TagPoller;
import com.sollanex.tkb.dao.DatabaseHelper;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.manager.GjkTopupManager;
import com.sollanex.tkb.service.ConnectionChangeReceiver;
import com.sollanex.tkb.utils.AppLogger;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.ToastUtil;
import com.sollanex.tkb.utils.WebUrls;
import com.sollanex.tkb.view.CommonDialog;
import com.sollanex.tkb.view.LoadingDialog;
import com.sollanex.tkb.web.WebBaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 1.实现NFC卡片的接收,通过TagPoller来刷卡,在onResponse中读取卡片,并调用isReadingCard（正在读卡回调）和isReadOver（完成读卡回调方法）
 * 2.实现blueToothDisConnect方法  蓝牙连接断开回调方法
 * 3.实现findDev(ScanDeviceBean device) 方法  用户自己特殊处理的方法
 */
@SuppressLint("NewApi")
public abstract class NfcActivity extends OrmLiteBaseFragmentActivity<DatabaseHelper> implements BtEventListener, ScanCallback, TagPoller.ResponseListener, ConnectionChangeReceiver.ConnectionListener {


    private static final String TAG = NfcActivity.class
            .getSimpleName();

    /**
     * Only subclasses that also implement this interface receive NFC tags: onNewIntent checks with
     * instanceof and calls onResponse between isReadingCard and isReadOver.
     */
    public interface TagResponder {
        public void onResponse(Intent intent);
    }


    /**
     * 信息框button事件
     */
    public interface MsgButtonListener{
        /**
         * 1-第一个按钮，2-忽略，3-处理
         */
        void onButtonClick(int type);
    }
    /**
     * Set back to null when a new search starts in showFindDialog and after a disconnect in
     * gattDisconnect.
     */
    public BluetoothDevice connectDevice;
    /**
     * 提供nfc设备的管理
     */
    public NfcAdapter mAdapter;

    /**
     * Each inner array is a separate tech list for enableForegroundDispatch; a tag matches if it
     * supports every tech of any one list, so a tag with just one of these six technologies is
     * enough.
     */
    static final String[][] TECHLISTS = new String[][]{
            new String[]{IsoDep.class.getName()},
            new String[]{NfcA.class.getName()},
            new String[]{NfcB.class.getName()},
            new String[]{MifareClassic.class.getName()},
            new String[]{NfcV.class.getName()},
            new String[]{NfcF.class.getName()}
    };

    /**
     * 声明该pi的主要用于前台分发,使之优先接收nfc intent
     */
    private PendingIntent mPendingIntent;

    /**
     * Holds the single NDEF filter built in onCreate, which accepts any MIME type; it stays null
     * when the device has no NFC adapter.
     */
    private IntentFilter[] mFilters;

    /**
     * Runtime class of the concrete subclass, recorded in onCreate.
     */
    public Class<?> className;
    public CommonDialog dialog_opennfc;
    private CommonDialog dialog;
    private CommonDialog msgDialog;
    /**
     * Countdown dialog built by disconnectDev; timer_disconnect shows it and writes the remaining
     * seconds into timerTxt.
     */
    private CommonDialog blueToothDevTimer;
    private TextView timerTxt;
    /**
     * Only ever set to false here; the connect button in checkMode starts a search only while it
     * is false.
     */
    private boolean bRun = false;
    /**
     * Reset to 40 when a search starts, the same value passed to startScan; the countdown itself
     * arrives through scanTimeCallBack.
     */
    private int scan_timer = 40;
    /**
     * Ticks left before timer_disconnect drops the Bluetooth link; overwritten by the time
     * argument of disconnectDev.
     */
    private int disconnect_timer = 10;
    public boolean findCard = true;
    private LoadingDialog findDevDialog;
    /**
     * True from the start of a search until the scan timer ends, the user cancels or gattConnect
     * runs; while true, NFC intents are ignored and the open-NFC prompt is not shown.
     */
    private boolean isFindingDev = false;
    private GjkTopupManager manager;
    /**
     * True between onPause and onResume, so a paused screen neither connects to a scanned device
     * nor reacts to a dropped link.
     */
    public boolean isStop = false;

    /**
     * Passed to TagPoller so its card-reading progress reaches the UI thread as messages 1 and 2.
     */
    private Handler mainHandler;


    /**
     * Singleton from BluetoothFacade.getInstance, re-initialised in onResume so its callbacks
     * reach the activity now in front.
     */
    public BluetoothFacade btHelper;
    /**
     * Obtained in onResume, started in gattConnect once a reader link is up and stopped in
     * gattDisconnect.
     */
    private TagPoller sendHelper;


    /**
     * Dialog offering back or reconnect, shown when a search ends with nothing scanned.
     */
    private CommonDialog showMessage;


    /**
     * Sets up Bluetooth first, then NFC, and depending on whether NFC exists and on the
     * application mode values, may prompt at once to connect a reader.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        className = this.getClass();
        //初始蓝牙助手
        btHelper = BluetoothFacade.getInstance().init(this,
                this, this);
        // Built after btHelper because it takes the facade as an argument.
        manager = new GjkTopupManager(this, getHelper(), btHelper);

        // Created on the main thread, so its messages are handled there; a what of 1 means a read
        // started, 2 that it finished, and any other value is ignored.
        mainHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch(msg.what){
                case 1:
                    //  正在读卡
                    isReadingCard();
                    break;
                case 2:
                    //完成读卡
                    isReadOver();
                    break;
                }
            }
        };


        // getDefaultAdapter returns null on hardware without NFC, which selects the else branch
        // below.
        mAdapter = NfcAdapter.getDefaultAdapter(this);
        if (null != mAdapter) {

            // With FLAG_ACTIVITY_SINGLE_TOP, a tag found while this activity is on top is
            // delivered to onNewIntent of the running instance instead of starting a new one.
            mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
                    getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

            IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);

            try {
                // The wildcard type lets NDEF tags with any content reach the activity; the
                // checked exception is rethrown unchecked so onCreate fails at once.
                ndef.addDataType("*/*");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new RuntimeException("fail", e);
            }
            mFilters = new IntentFilter[]{ndef};
            // Handles the launching intent like a later tag, so a tag that started this activity
            // is processed immediately.
            onNewIntent(getIntent());

            // With NFC present, the reader prompt appears only when pollMode is 0 and no reader is
            // connected.
            if (TkbApplication.pollMode==0 && btHelper != null && !btHelper.isConnected()) {
                checkMode(getString(R.string.gjk_input_swiping_card_tishi),
                        getString(R.string.gjk_info_dialog_mes_nfclist2));
            }

        } else {
            // Without NFC, the prompt uses the other message text and is skipped when
            // connectionType is 1 or a reader is already connected.
            if (TkbApplication.connectionType != 1 && btHelper != null && !btHelper.isConnected()) {
                checkMode(getString(R.string.gjk_input_swiping_card_tishi),
                        getString(R.string.gjk_info_dialog_mes_nfclist));
            }
        }
    }

    /**
     * 接收NFC标签的intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Tags are handled only when pollMode is 1; for any other pollMode, an incoming intent
        // instead re-raises the reader prompt under the same condition as the no-NFC branch of
        // onCreate.
        if (TkbApplication.pollMode == 1) {
            // Tags are ignored while a Bluetooth search is running.
            if (!isFindingDev) {
                String action = intent.getAction();
                if (action == NfcAdapter.ACTION_TECH_DISCOVERED
                        || action == NfcAdapter.ACTION_NDEF_DISCOVERED
                        || action == NfcAdapter.ACTION_TAG_DISCOVERED) {

                    if (this instanceof TagResponder) {

                        TkbApplication.intent = intent;
                        AppUtils.log("NfcActivity -->find tag to activity");
                        // While a Bluetooth reader is connected the phone's own NFC is not used,
                        // and the user only gets a toast.
                        if (btHelper.isConnected()) {
                            ToastUtil.showToast(this,
                                    getString(R.string.label_bluetooth_connect_nonuse_nfc));
                        } else {
                            // onResponse runs synchronously between the two hooks, so isReadOver
                            // follows only after it returns; an exception thrown from it skips
                            // isReadOver.
                            isReadingCard();
                            ((TagResponder) this).onResponse(intent);
                            isReadOver();
                        }

                    }
                }
            }
        } else {
            if (TkbApplication.connectionType != 1 && btHelper != null && !btHelper.isConnected()) {
                checkMode(getString(R.string.gjk_input_swiping_card_tishi),
                        getString(R.string.gjk_info_dialog_mes_nfclist2));
            }
        }
    }

    /**
     * Foreground dispatch is turned off here, as the platform requires before the activity pauses;
     * onResume turns it back on through checkNfcIsOpen.
     */
    @Override
    protected void onPause() {
        AppLogger.logDebug("onPause", String.valueOf(getClass()) + " onPause.......");
        MobclickAgent.onPause(this);
        if (mAdapter != null) {
            mAdapter.disableForegroundDispatch(this);
        }

        // The search dialog is closed only if no search is running, so an active search keeps its
        // dialog across the pause.
        if (findDevDialog != null && findDevDialog.isShowing() && !isFindingDev) {
            findDevDialog.dismiss();
        }
        isStop = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        AppLogger.logDebug("onResume", String.valueOf(getClass()) + " onResume.......");
        // Re-binds the facade's listeners to this instance before anything else, since scan and
        // connect callbacks must reach the screen in front.
        btHelper.init(this, this, this);
        sendHelper = TagPoller.getInstance(this, manager, mainHandler);
        MobclickAgent.onResume(this);
        initDev();
        // Either re-enables foreground dispatch or shows the open-NFC prompt, depending on whether
        // NFC is switched on.
        checkNfcIsOpen();
        isStop=false;
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removes any pending countdown so timer_disconnect does not run after the activity is
        // gone.
        timerHandler.removeCallbacks(timer_disconnect);
        super.onDestroy();
    }

    private void initDev() {

    }


    /**
     * 检查NFC是否打开
     */
    private void checkNfcIsOpen() {

        // Nothing happens without an NFC adapter. With NFC off, the open-NFC prompt appears only
        // if connectionType is not 1, no reader is linked, no other dialog is in front and no
        // search is running; with NFC on, foreground dispatch gives this activity tags first.
        if (mAdapter != null) {
            // A one-off device-specific warning shown while networkType is 2; its button sets
            // networkType to 1, so the condition fails on later resumes.
            if(TkbApplication.networkType==2&&showOpenNFCLog() && AppUtils.isXiaomiMi5()){
                showMsgDialog(getString(R.string.gjk_label_hint),
                        getString(R.string.gjk_label_nfc_warn_mi5), true,
                        getString(R.string.label_i_know), false, "",
                        false, "", new MsgButtonListener() {

                            @Override
                            public void onButtonClick(int type) {
                                TkbApplication.networkType = 1;
                            }
                        });
            }
            if (!mAdapter.isEnabled()) {

                if (TkbApplication.connectionType != 1 && showOpenNFCLog() && (btHelper == null || !btHelper.isConnected())
                        && !(findDevDialog != null && findDevDialog.isShowing())) {
                    if (showMessage == null || !showMessage.isShowing()) {
                        if (dialog == null || !dialog.isShowing()) {
                            if (!isFindingDev) {

                                // One prompt instance is reused and any showing copy dismissed
                                // first, so repeated resumes do not stack dialogs.
                                if (dialog_opennfc != null && dialog_opennfc.isShowing()) {
                                    dialog_opennfc.dismiss();
                                }
                                if (dialog_opennfc == null) {
                                    dialog_opennfc = new CommonDialog(this);
                                }
                                dialog_opennfc.setTitle(R.string.gjk_label_hint);
                                dialog_opennfc.setMessage(R.string.gjk_label_nfc_warn);
                                dialog_opennfc.setNeutralButton(R.string.label_yes,
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {

                                                // Opens the system settings; when the user comes
                                                // back, onResume runs this check again and enables
                                                // dispatch if NFC is now on.
                                                jump();

                                                if (dialog_opennfc.isShowing()) {
                                                    dialog_opennfc.dismiss();
                                                }

                                            }
                                        });
                                dialog_opennfc.setPositiveButton(R.string.label_no,
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                if (dialog_opennfc.isShowing()) {
                                                    dialog_opennfc.dismiss();
                                                }

                                            }
                                        });
                                if (!dialog_opennfc.isShowing()) {

                                    dialog_opennfc.show();
                                }
                                // The other dialogs are closed after showing so only the open-NFC
                                // prompt remains in front.
                                if (showMessage != null && showMessage.isShowing()) {
                                    showMessage.dismiss();
                                }
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                if (findDevDialog != null && findDevDialog.isShowing()) {
                                    findDevDialog.dismiss();
                                }
                            }

                        }

                    }

                }

            } else {
                // Registers the NDEF filter and the tech lists; this is undone in onPause.
                mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters,
                        TECHLISTS);
            }
        }
    }

    /**
     * 打开系统NFC设置页面
     */
    void jump() {
        // From API 14 the NFC settings screen opens directly; older versions fall back to the
        // wireless settings.
        if (Build.VERSION.SDK_INT >= 14) {
            startActivity(new Intent("android.settings.NFC_SETTINGS"));
        } else {
            startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
        }
    }

    /**
     * 硬件蓝牙是否关闭 提示
     */
    public void checkMode(String title, String message) {

        // Bluetooth is asked to switch on before anything else, even when showOpenNFCLog later
        // stops the prompt from appearing.
        btHelper.enableBluetooth();
        if (showOpenNFCLog()) {
            // With a reader already connected only a toast is shown; otherwise one shared dialog
            // offers to search for a reader or to open the web page.
            if (btHelper != null && btHelper.isConnected()) {
                ToastUtil.showToast(this, "蓝牙设备已连接");
            } else {
                if (!btHelper.isAdapterEnabled()) {
                }
                if (dialog == null)
                    dialog = new CommonDialog(this);

                dialog.setTitleText(title);
                dialog.setTitleBackground(R.drawable.common_dialog_toptitle_bg);
                dialog.setMessage(message);
                dialog.setNegativeButton(R.string.gjk_connect_bluetooch,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                // A search starts only if the adapter is on; isScanningBlueTooth
                                // is called either way after the dialog closes.
                                if (!bRun && btHelper.isAdapterEnabled()) {
                                    reconnect(NfcActivity.this, true);
                                }

                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                isScanningBlueTooth();


                            }
                        });
                dialog.setNeutralButton(R.string.gjk_btn_dialog_nfclist,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Opens WebBaseActivity with itemDetailUrl and finishes this
                                // screen, so back does not return here.
                                Intent intent = new Intent(NfcActivity.this, WebBaseActivity.class);
                                intent.putExtra("URL", WebUrls.itemDetailUrl);
                                startActivity(intent);
                                finish();
                            }
                        });
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
                // If a search dialog is already up, the prompt just shown is closed again so the
                // search stays in front.
                if (findDevDialog != null && findDevDialog.isShowing()) {
                    dialog.dismiss();
                }
                if (dialog_opennfc != null && dialog_opennfc.isShowing()) {
                    dialog_opennfc.dismiss();
                }
            }
        }
    }

    /**
     * 正在刷卡
     */
    protected abstract void isReadingCard();

    /**
     * 刷卡结束回调
     */
    protected abstract void isReadOver();

    /**
     * 蓝牙连接断开回调
     */
    protected abstract void blueToothDisConnect();

    /**
     * 扫描到蓝牙设备时回调
     */
    protected abstract void findDev(ScanDeviceBean device);


    /**
     * 是否允许显示 "当前无线、蓝牙等设备没有打开" 等提示对话框
     */
    protected abstract boolean showOpenNFCLog();


    protected abstract boolean readCardInActivity();

    /**
     * On an error with a message the scan stops. Otherwise each found device goes to findDev, and
     * unless isOnlyScanDev is true, a device that passes BleConfig.isTargetDevice and
     * AppUtils.isBoundDevice is connected after the scan stops, provided the screen is not paused.
     */
    @Override
    public void scanBlueTooth(List<ScanDeviceBean> scanDevices,
                              ScanDeviceBean findDev, BTException e) {

        // An exception without a message is treated like no error, so findDev still runs.
        if (e != null && e.getMessage() != null) {
            ToastUtil.showToast(this, e.getMessage());
            btHelper.stopScan();
        } else {
            if (findDev != null) {
                findDev(findDev);
                AppLogger.logDebug("", findDev.getDevice().getName() + ":" + findDev.getDevice().getAddress());
                if (!isOnlyScanDev()) {
                    // Once a link exists, any further scan result only stops the scan.
                    if (btHelper != null && btHelper.isConnected()) {
                        btHelper.stopScan();
                    } else {
                        if (BleConfig.isTargetDevice(findDev) && AppUtils.isBoundDevice(findDev, this) && !isStop) {
                            btHelper.stopScan();
                            btHelper.connect(findDev);

                        }
                    }
                }
            }
        }
    }

    /**
     * 扫描蓝牙设备时长控制
     */
    @Override
    public void scanTimeCallBack(int time) {
        // time counts down to 0. At 0 the search ends: the dialog closes, the not-found dialog or
        // notFoundDevOrScanEnd runs, then the scan stops and isFindingDev is cleared so NFC tags
        // are handled again.
        Logger.log("time-->" + time);
        if (time <= 0) {

            if (findDevDialog != null && findDevDialog.isShowing()) {
                findDevDialog.dismiss();

            }

            // The not-found dialog appears only when connecting was intended and
            // BleConfig.scannedDevices is empty; when only scanning, or when devices were seen,
            // the subclass hook handles the end instead.
            if(!isOnlyScanDev() && BleConfig.scannedDevices.size()==0){
                showMessage(getString(R.string.gjk_bluetooth_info_notfound), this, true);
            }else{
                notFoundDevOrScanEnd();
            }


            btHelper.stopScan();
            isFindingDev = false;
        }
    }


    /**
     * Recorded at the start of each attempt in showFindDialog.
     */
    private long startTime = 0;

    /**
     * 未找到蓝牙设备或扫描结束
     */
    protected abstract void notFoundDevOrScanEnd();


    /**
     * Does nothing while a reader is connected; otherwise starts a search, and isDialog decides
     * whether a loading dialog is shown on context.
     */
    public void reconnect(Context context, boolean isDialog) {
        if (btHelper != null && !btHelper.isConnected()) {
            showFindDialog(context, isDialog);
        }
    }


    /**
     * 显示蓝牙搜索对话框
     */
    private void showFindDialog(Context context, boolean isDialog) {
        startTime = System.currentTimeMillis();
        // A search needs a facade, no existing link and showOpenNFCLog true; otherwise only a
        // debug line is logged.
        if (btHelper != null && !btHelper.isConnected() && showOpenNFCLog()) {

            // With the adapter off, the system enable request is launched and this call returns
            // without scanning, so the search must be triggered again once Bluetooth is on.
            if (!btHelper.isAdapterEnabled()) {
                ToastUtil.showToast(this, "手机蓝牙开启中,请稍候!");
                startActivity(new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE));
                return;

            } else {
                try {
                    bRun = false;
                    Thread.sleep(100);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                // checkBluetooth is true only when the facade reports Bluetooth on and
                // enableBluetooth returns false; in that case the search is abandoned with a
                // toast.
                boolean checkBluetooth = btHelper != null && btHelper.isBluetoothOn() ? !btHelper.enableBluetooth() : false;

                if (checkBluetooth) {
                    ToastUtil.showToast(this, "开启蓝牙失败，请重试!");
                    return;

                }

            }

            // An earlier search dialog is closed before a new one is created, since findDevDialog
            // tracks only one.
            if (findDevDialog != null && findDevDialog.isShowing()) {
                findDevDialog.dismiss();
            }
            if (isDialog) {
                // The cancel listener stops the scan, calls notFoundDevOrScanEnd and clears
                // isFindingDev, unless a link came up before the user cancelled.
                findDevDialog = LoadingDialog.show(context,
                        "拼命搜索读卡器中", false, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {

                                AppLogger.logDebug(
                                        "dialog",
                                        "onCancelonCancelonCancelonCancel---"
                                                + getClass());
                                if (findDevDialog != null && findDevDialog.isShowing()) {
                                    findDevDialog.dismiss();

                                }

                                if (btHelper == null || !btHelper.isConnected()) {
                                    btHelper.stopScan();

                                    notFoundDevOrScanEnd();

                                    isFindingDev = false;
                                    ToastUtil.showToast(NfcActivity.this, "设备搜索已取消");

                                }
                            }
                        });
            }

            // isFindingDev is set even when no dialog is shown, so tags are ignored for the whole
            // scan.
            isFindingDev = true;
            scan_timer = 40;

            btHelper.startScan(40);

            connectDevice = null;
            // Other prompts are closed so the search is the only thing in front.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (showMessage != null && showMessage.isShowing()) {
                showMessage.dismiss();
            }
            if (dialog_opennfc != null && dialog_opennfc.isShowing()) {
                dialog_opennfc.dismiss();
            }
        } else {
            AppLogger.logDebug("showFindDialog", "showFindDialog-->2222");
        }

    }


    /**
     * 停止扫描
     */
    public void stopScan() {
        if (btHelper != null) {
            btHelper.stopScan();
        }

    }


    /**
     * 是否只扫描,不进行连接
     */
    protected abstract boolean isOnlyScanDev();

    /**
     * 正在扫描蓝牙
     */
    protected abstract void isScanningBlueTooth();

    /**
     * Reuses one non-cancelable dialog; each button is attached only when its flag is true and
     * reports 1, 2 or 3 to the listener, and a press closes the dialog only when listener is
     * non-null.
     */
    public void showMsgDialog(String title, String msg,
                              boolean showPositive, String positiveTxt, boolean showNegative,
                              String negativeTxt, boolean showNeutral, String neutralTxt,
                              final MsgButtonListener listener) {
        // A showing instance is dismissed before it is reconfigured and shown again.
        if (msgDialog == null) {
            msgDialog = new CommonDialog(this);
        } else if (msgDialog != null && msgDialog.isShowing()) {
            msgDialog.dismiss();
        }

        if (title != null) {
            msgDialog.setTitleText(title);
        }
        if (msg != null) {
            msgDialog.setMessage(msg);
        }
        msgDialog.setCancelable(false);
        if (showPositive) {
            msgDialog.setPositiveButton(positiveTxt, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onButtonClick(1);
                        if (msgDialog != null && msgDialog.isShowing()) {
                            msgDialog.dismiss();
                        }
                    }
                }
            });
        }
        if (showNegative) {
            msgDialog.setNegativeButton(R.string.ignore, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onButtonClick(2);
                        if (msgDialog != null && msgDialog.isShowing()) {
                            msgDialog.dismiss();
                        }
                    }
                }
            });
        }
        if (showNeutral) {
            msgDialog.setNeutralButton(R.string.label_exc_btn_process, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onButtonClick(3);
                        if (msgDialog != null && msgDialog.isShowing()) {
                            msgDialog.dismiss();
                        }
                    }
                }
            });
        }

        if (!msgDialog.isShowing()) {
            msgDialog.show();
        }
    }


    public void dismissMsgDialog() {
        if (msgDialog != null && msgDialog.isShowing()) {
            msgDialog.dismiss();
        }

    }


    /**
     * Only acts while no reader is connected. Back calls notFoundDevOrScanEnd if still unlinked;
     * reconnect starts a new search, and show decides whether the title is visible.
     */
    public void showMessage(String msg, Context context, boolean show) {

        if (btHelper == null || !btHelper.isConnected()) {
            if (showMessage != null && showMessage.isShowing()) {
                showMessage.dismiss();
            }
            if (showMessage == null) {
                showMessage = new CommonDialog(context);
            }
            showMessage.setTitle(R.string.gjk_input_swiping_card_tishi);
            showMessage.setMessage(msg);
            showMessage.setTitleVisible(show);
            showMessage.setMessageBackground(R.drawable.common_dialog_title);
            showMessage.setMessageGravity(1);
            showMessage.setCancelable(false);
            showMessage.setNeutralButton(R.string.label_back, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Checked again at click time because the link may have come up after the
                    // dialog appeared.
                    if (!btHelper.isConnected()) {
                        notFoundDevOrScanEnd();
                    }
                    if (showMessage != null && showMessage.isShowing()) {
                        showMessage.dismiss();
                    }
                }
            });


            showMessage.setNegativeButton(R.string.label_bluetooth_reconnect,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (!btHelper.isConnected()) {
                                reconnect(NfcActivity.this, true);
                            }
                            if (showMessage != null && showMessage.isShowing()) {
                                showMessage.dismiss();
                            }
                            isScanningBlueTooth();
                        }
                    });

            // The other dialogs are closed after showing so this one remains in front.
            if (showMessage != null && !showMessage.isShowing()) {
                showMessage.show();
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (dialog_opennfc != null && dialog_opennfc.isShowing()) {
                dialog_opennfc.dismiss();
            }
            if (findDevDialog != null && findDevDialog.isShowing()) {
                findDevDialog.dismiss();
            }
        }
    }

    /**
     * Created on the main thread during field initialisation; it drives the once-per-second
     * disconnect countdown.
     */
    private Handler timerHandler = new Handler();




    /**
     * Stops the countdown before it reaches zero and leaves the link connected.
     */
    public void disconnectCancel() {
        timerHandler.removeCallbacks(timer_disconnect);
        if (blueToothDevTimer != null && blueToothDevTimer.isShowing()) {
            blueToothDevTimer.dismiss();
        }
    }

    /**
     * Each run with time left shows the dialog, decrements and displays the count, and reposts
     * itself one second later; at zero it disconnects. Example: disconnectDev with time 3 shows 2,
     * 1 and 0 on the runs at 3, 4 and 5 seconds, and the run at 6 seconds disconnects.
     */
    private Runnable timer_disconnect = new Runnable() {

        @Override
        public void run() {
            if (disconnect_timer > 0) {
                if (blueToothDevTimer != null && !blueToothDevTimer.isShowing()) {
                    blueToothDevTimer.show();
                }
                disconnect_timer--;

                if (timerTxt != null) {
                    timerTxt.setText("" + disconnect_timer);
                }
                timerHandler.postDelayed(this, 1000);
            } else {

                if (btHelper != null && btHelper.isConnected()) {
                    btHelper.disconnect();
                }
                if (blueToothDevTimer != null && blueToothDevTimer.isShowing()) {
                    blueToothDevTimer.dismiss();
                }
            }

        }
    };

    /**
     * 倒计时 设备断开
     */
    public void disconnectDev(String msg, int time) {
        // Only acts while a reader is connected; the countdown dialog comes from the
        // bluetoothdisconnect layout, with one button disconnecting now and the other keeping the
        // link and stopping the countdown.
        if (btHelper != null && btHelper.isConnected()) {

            if (blueToothDevTimer != null && blueToothDevTimer.isShowing()) {
                blueToothDevTimer.dismiss();
            }
            if (blueToothDevTimer == null) {
                blueToothDevTimer = new CommonDialog(this);
            }
            blueToothDevTimer.setTitle(R.string.gjk_bluetooth_dialog_info_devselect);
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.bluetoothdisconnect, null);
            timerTxt = (TextView) view.findViewById(R.id.timer);
            TextView showMsg = (TextView) view.findViewById(R.id.msg);
            showMsg.setText(msg);
            blueToothDevTimer.setCancelable(false);
            blueToothDevTimer.setInfoView(view);
            blueToothDevTimer.setTitleVisible(false);
            blueToothDevTimer.setMessageBackground(R.drawable.common_dialog_title);
            blueToothDevTimer.setCancelable(false);
            blueToothDevTimer.setNegativeButton(R.string.gjk_bluetooth_dialog_disconnect, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (NfcActivity.this.btHelper != null && NfcActivity.this.btHelper.isConnected()) {
                        NfcActivity.this.btHelper.disconnect();
                    }
                    timerHandler.removeCallbacks(timer_disconnect);
                    if (blueToothDevTimer.isShowing()) {
                        blueToothDevTimer.dismiss();
                    }

                }
            });


            blueToothDevTimer.setNeutralButton(R.string.gjk_bluetooth_dialog_info_reconnect, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (blueToothDevTimer.isShowing()) {
                        blueToothDevTimer.dismiss();
                    }
                    timerHandler.removeCallbacks(timer_disconnect);
                }
            });
            // Removing callbacks before posting keeps a single countdown if this is called twice;
            // the first tick comes after three seconds.
            disconnect_timer = time;

            timerHandler.removeCallbacks(timer_disconnect);
            timerHandler.postDelayed(timer_disconnect, 3000);

            if (showMessage != null && showMessage.isShowing()) {
                showMessage.dismiss();


            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            if (dialog_opennfc != null && dialog_opennfc.isShowing()) {
                dialog_opennfc.dismiss();
            }
            if (findDevDialog != null && findDevDialog.isShowing()) {
                findDevDialog.dismiss();
            }
        }


    }


    /**
     * Only closes the search dialog; isFindingDev stays set until the scan timer reaches zero or
     * the user cancels.
     */
    @Override
    public void connectError(BTException e) {
        if (e != null) {
            if (findDevDialog != null && findDevDialog.isShowing()) {
                findDevDialog.dismiss();
            }
        }
    }

    protected abstract void connected();

    /**
     * While active and linked, saves KEY_FINDBLETYPE as 2 for BLE or 1 otherwise, ends the scan
     * and its dialog, starts the TagPoller and calls connected. Without a link the user is told
     * and the facade disconnects; paused, only the dialog closes. isFindingDev is cleared on every
     * path.
     */
    @Override
    public void gattConnect(ScanDeviceBean device) {
        if (!isStop) {
            if (btHelper != null && btHelper.isConnected()) {

                if (device.isBle()) {
                    UserPreference.getInstrance(this).saveIntData(
                            "KEY_FINDBLETYPE",
                            2);
                } else {
                    UserPreference.getInstrance(this).saveIntData(
                            "KEY_FINDBLETYPE",
                            1);
                }

                btHelper.stopScan();
                if (findDevDialog != null && findDevDialog.isShowing()) {
                    // If cancel reaches the OnCancelListener set in showFindDialog, that listener
                    // skips its not-found handling because a link exists at this point.
                    findDevDialog.cancel();
                    findDevDialog.dismiss();
                }
                // Checked again after the scan stops, so TagPoller starts and connected runs only
                // with a live link.
                if (btHelper != null && btHelper.isConnected()) {
                    if (sendHelper != null) {
                        sendHelper.start();
                    }
                    connected();
                }


            } else {// 连接失败，断开连接

                ToastUtil.showToastResId(this, R.string.gjk_bluetooth_toast_connect_error);
                btHelper.disconnect();
            }
        } else {//当前页面已停止
            if (findDevDialog != null && findDevDialog.isShowing()) {
                findDevDialog.dismiss();
            }
        }
        isFindingDev = false;

    }

    @Override
    public void gattDisconnect(ScanDeviceBean device) {
        // Reacts only when the not-found dialog is not up, the screen is active and no link
        // remains: stops the TagPoller and the scan, calls blueToothDisConnect and clears
        // connectDevice.
        if (showMessage == null || !showMessage.isShowing()) {
            if (!isStop) {
                if ((btHelper != null && !btHelper.isConnected())) {

                    sendHelper.stop();
                    btHelper.stopScan();
                    blueToothDisConnect();
                    connectDevice = null;


                }
            }
        }
    }


    @Override
    public void devBonding(ScanDeviceBean device) {

    }

    /**
     * When pairing completes, connects to the newly bonded device unless a link already exists.
     */
    @Override
    public void devBonded(ScanDeviceBean device) {
        if (btHelper != null && !btHelper.isConnected()) {
              btHelper.connect(device);
        }
    }

    @Override
    public void devBondNone(ScanDeviceBean device) {
        // A pairing that ends unbonded is reported with a toast only while no reader is connected.
        if (btHelper != null && !btHelper.isConnected()) {

            ToastUtil.showToast(
                    this,
                    getString(R.string.gjk_bluetooth_info_bond_cancel));

        }

    }

}
