/*
 * Base for activities that sets up the layout, portrait orientation, loading dialog, view binding,
 * handler, event bus and presenters in onCreate, then schedules a delayed NFC card read and calls
 * the subclass's initView. Bluetooth work goes through bthHelper: scanStart clears earlier results
 * and starts a timed scan, scanBlueTooth picks a matching device and connects, and
 * writeDescriptorStatus finishes the connection one second later. scanTimeCallBack shows retry
 * dialogs when the countdown ends. A target device, when given, is stored as JSON in shared
 * preferences under SP_KT_DEV_INFO and read back in each callback to choose between targeted and
 * open scanning. Network results are routed by request tag, and static ConstantUtil fields carry
 * card and device state to other screens.
 */
package com.sollanex.tkb.ui.activity.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.amap.api.location.AMapLocation;
import com.umeng.analytics.MobclickAgent;
import com.google.gson.Gson;
import com.jiongbull.jlog.JLog;
import com.sollanex.tkb.R;
import com.sollanex.tkb.exception.ApiException;
import com.sollanex.tkb.helper.AppBootstrap;
import com.sollanex.tkb.bus.RxBus;
import com.sollanex.tkb.helper.bt.BtSendHelper;
import com.sollanex.tkb.base.MyApplication;
import com.sollanex.tkb.base.callback.AdCallback;
import com.sollanex.tkb.base.callback.DataLoadCallback;
import com.sollanex.tkb.base.callback.LocationCallback;
import com.sollanex.tkb.base.callback.OperateDialogCallback;
import com.sollanex.tkb.bean.busi.ApduBean;
import com.sollanex.tkb.bean.busi.BaseRespBean;
import com.sollanex.tkb.bean.busi.DevInfo;
import com.sollanex.tkb.bean.comm.Location;
import com.sollanex.tkb.bean.luac.ScanCodeResBean;
import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.btjar.exception.BtError;
import com.sollanex.tkb.btjar.helper.BtResponse;
import com.sollanex.tkb.presenter.comm.CommInfoPresenter;
import com.sollanex.tkb.presenter.scan.QrScanPresenter;
import com.sollanex.tkb.utils.ConstantUtil;
import com.sollanex.tkb.utils.SPUtils;
import com.sollanex.tkb.utils.ToastUtil;
import com.sollanex.tkb.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <h1>活动基类</h1>
 */
public abstract class BaseActivity extends NfcActivity implements AdCallback, LocationCallback, DataLoadCallback, OperateDialogCallback, NfcActivity.NfcResponseListener {

    public boolean isLoading = false;
    public Handler handler;
    public RxBus rxBus;
    public Gson gson;
    public CommInfoPresenter commInfoPresenter;
    public AppBootstrap locationHelper;
    /**
     * Fetched again on every onResume; init runs on it only after connecting during an open scan
     * with no stored target.
     */
    BtSendHelper btSendHelper;
    private Unbinder unbinder;
    /**
     * Device from the latest gattConnect; it is copied to ConstantUtil.scanDeviceBean only once
     * the descriptor write has succeeded.
     */
    public BtDevice scanDeviceBean;
    public List<BtDevice> devs = new ArrayList<>();

    public boolean activityIsRun = false;
    /**
     * Counts targeted scans; connectDev, disConnect and a MAC match reset it to 0, and a value
     * above 1 at timeout shows the final not-found dialog instead of the retry dialog.
     */
    public int searchFrequency = 0;//搜索设备次数

    /**
     * Returns the stored target device, or null when the preference is missing or empty, so
     * callbacks can tell a targeted scan from an open one.
     */
    private DevInfo getGlobalBaseDevInfo() {
        String infoStr = (String) SPUtils.get(this, "SP_KT_DEV_INFO", "");
        DevInfo devInfo = null;
        if (!TextUtils.isEmpty(infoStr)) {
            devInfo = Utils.gson.fromJson(infoStr, DevInfo.class);
        }

        return devInfo;
    }

    /**
     * Writes the JSON under the same key that getGlobalBaseDevInfo reads and delGlobalBaseDevInfo
     * removes.
     */
    private void setGlobalBaseDevInfo(DevInfo devInfo) {
        SPUtils.put(this, "SP_KT_DEV_INFO", Utils.gson.toJson(devInfo));
    }

    /**
     * Called at the start of every scan so that a target from an earlier scan does not carry over
     * into an open scan.
     */
    private void delGlobalBaseDevInfo() {
        SPUtils.remove(this, "SP_KT_DEV_INFO");
    }

    /**
     * Layout resource used by onCreate; a value of 0 or less skips setContentView.
     */
    public abstract int getLayoutID();

    /**
     * Subclasses return false for tags whose requests should run without the loading dialog in
     * showProgress.
     */
    public boolean showLoadingDialog(String tag) {
        return true;
    }

    /**
     * 加载弹窗的标题
     */
    public String loadingDialogTitle(String tag) {
        return null;
    }

    /**
     * 加载弹窗的消息
     */
    public String loadingDialogMsg(String tag) {
        // Null or empty keeps showProgress's default operating message.
        return null;
    }

    /**
     * Called after the handler, bus, presenters and view binding are ready, and before the
     * activity is registered with MyApplication.
     */
    public abstract void initView(Bundle savedInstanceState);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception here is printed and rethrown, so the activity never runs with the later
        // fields null.
        try {
            if (getLayoutID() > 0) {
                setContentView(getLayoutID());
            }
            // Forces portrait, checking first so that setRequestedOrientation is not called again
            // when the activity is already portrait.
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // Clears the shared card flags so that a state left by another screen does not block
            // nfcRead here.
            ConstantUtil.opeCardIng = false;
            ConstantUtil.isThisOperate = false;
            // Must run before any showProgress or showLoading call; with loadingDialog still null,
            // those calls show nothing.
            initDialog();
            handler = new Handler();
            rxBus = RxBus.getInstance();
            gson = Utils.gson;
            // Binding needs the content view set above; the unbinder is released in onDestroy.
            unbinder = ButterKnife.bind(this);
            locationHelper = AppBootstrap.getInstance(MyApplication.getAppContext());
            commInfoPresenter = CommInfoPresenter.getInstance(this, this);
            JLog.e(">>>>>>>>>", getClass().getSimpleName());
            // Needs the handler created above; schedules one nfcRead after 500 ms.
            this.readCard(500);
            this.initView(savedInstanceState);

            // Paired with removeActivity in onDestroy.
            MyApplication.addActivity(this);

            MobclickAgent.setDebugMode(true);
            MobclickAgent.openActivityDurationTrack(false);
            MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    @Override
    protected boolean showOpenNFCLog() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);

        // Registers this activity again as bthHelper's listener on every resume.
        if (null != bthHelper) {
            bthHelper.setListener(this, this, this);
        }

        btSendHelper = BtSendHelper.getInstance(this, this);
        if (locationHelper != null) {
            locationHelper.setLocationListener((LocationCallback) this);
        }

        // Stays true from onResume until onPause or onStop, and is reported through
        // activityIsRun().
        activityIsRun = true;
    }

    /**
     * Clears isThisOperate so that nfcRead may act, then runs it once after millis ms; it does not
     * repeat by itself.
     */
    public void readCard(int millis) {
        ConstantUtil.isThisOperate = false;
        handler.postDelayed(nfcRead, millis);
    }

    /**
     * Setting the flag also makes an nfcRead that is already running skip its work, not only the
     * callback that is removed here.
     */
    public void stopReadCard() {
        ConstantUtil.isThisOperate = true;
        handler.removeCallbacks(nfcRead);
    }

    /**
     * Acts only when a tag is connected and no operation is marked; a true opeCard replays
     * ConstantUtil.intent through onNewIntent. The default opeCard returns false, so nothing
     * happens until a subclass overrides it.
     */
    private Runnable nfcRead = new Runnable() {
        @Override
        public void run() {
            if (Utils.tagIsConnect() && !ConstantUtil.isThisOperate) {
                boolean result = opeCard();
                if (result) {
                    onNewIntent(ConstantUtil.intent);
                }
            }
        }
    };

    @Override
    public boolean opeCard() {
        return false;
    }

    @Override
    public boolean showNotSupOpeCardDialog() {
        return true;
    }

    @Override
    public void onResponse(Intent intent) {

    }

    @Override
    public void onResponse(BtResponse response) {

    }

    @Override
    public void toast(final String msg, String tag) {
        // Null or empty messages are ignored; other messages show as a long toast.
        if (null != msg && msg.length() > 0)
            ToastUtil.showLong(this, msg);
    }

    @Override
    public boolean opeCardIng() {
        return ConstantUtil.opeCardIng;
    }

    @Override
    public boolean activityIsRun() {
        return activityIsRun;
    }

    @Override
    public void scanBleBT() {
        // Open scan with no target, so any legal device that isDKQDev accepts is taken in
        // scanBlueTooth.
        scanStart(10, null);
    }

    /**
     * 失败响应
     *
     * @param t   异常Throwable
     * @param tag 请求标签
     */
    @Override
    public void loadDataError(Throwable t, String tag) {
        // Always hides the dialog first. For an ApiException with code "20027" it clears the user
        // data, posts false on the user-info event, opens login and finishes this screen;
        // scan-code request failures also show the error text.
        hideProgress(tag);

        if (t != null && t instanceof ApiException) {
            if ("20027".equals(((ApiException) t).getCode())) {
                deleteJpushAlisa();

                Utils.cleanUserInfon();
                rxBus.post("RXBUS_LOGIN_USERINFO_FAG_ME", false);
                Utils.toLogin(this);

                finish();
            }
            if ("REQUEST_SCAN_CODE_RESULT".equals(tag)) {
                ToastUtil.showShort(this, t.getMessage());
            }
        }
    }

    public void hideProgress(String tag) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The message starts as the default operating text and is replaced by loadingDialogMsg(tag)
     * when that is not empty. The dialog is shown only when it is not already up and the activity
     * is not finishing.
     */
    @Override
    public void showProgress(String tag) {
        if (this instanceof DataLoadCallback) {
            if (showLoadingDialog(tag)) {
                String dTitle = getString(R.string.dialog_title_warm_prompt);
                String dMsg = getString(R.string.dialog_msg_operationing);

                if (this instanceof DataLoadCallback) {
                    String title = loadingDialogTitle(tag);
                    if (!Utils.isNullOrEmpty(title)) {
                    }

                    String msg = loadingDialogMsg(tag);
                    if (!Utils.isNullOrEmpty(msg)) {
                        dMsg = msg;
                    }
                }

                if (loadingDialog != null && dMsg != null && dMsg.length() > 0) {
                    loadingDialog.setMsg(dMsg);
                }
                JLog.e("*****", getClass().getSimpleName());
                JLog.e(tag);
                if (loadingDialog != null && !loadingDialog.isShowing() && !isFinishing()) {
                    loadingDialog.show();
                    loadingDialog.startAnim();
                }
            }
        }
    }

    /**
     * 开始
     */
    @Override
    public void loadDataStart(String tag) {

    }

    /**
     * 加载中
     *
     * @param progress 请求进度
     * @param tag      请求标签
     */
    public void loadDataProgress(int progress, String tag) {

    }

    /**
     * 成功响应
     *
     * @param response RESPONSE
     * @param tag      请求标签
     */
    @Override
    public void loadDataSuccess(BaseRespBean response, String tag) {
        // A scan-code result carries a ScanCodeResBean whose device QR URL is parsed into DevInfo
        // for findQRDevInfo. For REQUEST_USER_UNDONEOS_ORDER, non-null data is posted on the bus.
        hideProgress(tag);

        if ("REQUEST_SCAN_CODE_RESULT".equals(tag)) {
            findQRDevInfo(Utils.initQRCodeDevInfo(((ScanCodeResBean) response.getData()).getDevQRcodeUrl()));
        } else if ("REQUEST_USER_UNDONEOS_ORDER".equals(tag)) {
            if (response.getData() != null) {
                rxBus.post("RXBUS_UNDONEOS_ORDER", response.getData());
            }
        }
    }

    /**
     * Receives device info parsed from a scanned code, either straight from onActivityResult or
     * after the scan-code request succeeds.
     */
    public abstract void findQRDevInfo(DevInfo qrInfo);

    /**
     * 完成
     *
     * @param tag 请求标签
     */
    @Override
    public void loadDataCompleted(String tag) {

    }

    public void send(ApduBean apduBean, String tag, String alias) {

    }

    public void recv(ApduBean apduBean, String tag, String alias) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops all pending handler work, including nfcRead and the delayed connection step, so
        // none of it runs after destruction.
        handler.removeCallbacksAndMessages(null);
        unbinder.unbind();
        MyApplication.removeActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Text that parses directly into DevInfo goes to findQRDevInfo; otherwise the raw text
        // goes to QrScanPresenter.requestScanCode with this activity as its callback.
        switch (requestCode) {
            case ConstantUtil.SCANNIN_GREQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String result = bundle.getString("result_string");
                        DevInfo qrInfo = Utils.initQRCodeDevInfo(result);
                        if (qrInfo == null) {
                            QrScanPresenter.getInstance(this, this).requestScanCode(result);
                        } else {
                            findQRDevInfo(qrInfo);
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);

        activityIsRun = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        activityIsRun = false;
    }

    /**
     * Always stops the current scan and deletes the stored target first. A BLE3Info that isKTDev
     * accepts is stored and counted, with no loading dialog; otherwise a loading message with the
     * time is shown. Example: a first targeted scan sets searchFrequency to 1, and if it times
     * out, the retry dialog calls this again, giving 2, so the next timeout shows the final
     * dialog.
     */
    public void scanStart(int time, DevInfo BLE3Info) {
        if (null != bthHelper) {
            devs.clear();
            delGlobalBaseDevInfo();
            bthHelper.stopScan();
            if (Utils.isKTDev(BLE3Info)) {
                searchFrequency = searchFrequency + 1;
                setGlobalBaseDevInfo(BLE3Info);
            } else {
                showLoading(String.format(getString(R.string.find_dev_loading_msg), Utils.toStr(time)));
            }
            bthHelper.startScan(time);
        } else {
            // Without bthHelper no scan runs and only the not-supported toast appears.
            ToastUtil.showLong(this, getString(R.string.toast_ble_system_not_support));
        }
    }

    public void scanStop() {
        if (null != bthHelper) {
            bthHelper.stopScan();
        }
    }

    /**
     * True only after disConnect, so that gattDisconnect can tell a requested disconnect from an
     * unexpected one; connectDev sets it back to false.
     */
    private boolean isInitiativeDisBlue = false;

    public void connectDev(BtDevice btDevice) {
        if (null != bthHelper) {
            isInitiativeDisBlue = false;
            bthHelper.connect(btDevice);
            searchFrequency = 0;
        }
    }

    public void disConnect() {
        if (null != bthHelper) {
            isInitiativeDisBlue = true;
            bthHelper.disconnect();
            searchFrequency = 0;
        }
    }

    @Override
    public void devBonded(BtDevice btDevice) {

    }

    @Override
    public void devBonding(BtDevice btDevice) {

    }

    @Override
    public void devBondNone(BtDevice btDevice) {

    }

    @Override
    public void gattConnect(BtDevice btDevice) {
        scanDeviceBean = btDevice;
        isFindingDev = false;
    }

    @Override
    public void gattDisconnect(BtDevice btDevice) {
        // The toast and devDisConnect are skipped only for a requested disconnect while a target
        // is stored. In every case the loading dialog closes and the shared device is cleared.
        if (!isInitiativeDisBlue || !Utils.isKTDev(getGlobalBaseDevInfo())) {
            ToastUtil.showShort(this, "设备断开连接");
            devDisConnect(btDevice);
        }

        dismissLoadingDialog();

        ConstantUtil.scanDeviceBean = null;
        isFindingDev = false;
    }

    /**
     * Only a successful write acts: after 1000 ms the device is published to ConstantUtil and
     * devConnect is called. With no target, BtSendHelper.init runs and DevInfo is built from the
     * device; with a target, the stored DevInfo is used.
     */
    @Override
    public void writeDescriptorStatus(boolean iscWriteDescriptor) {
        if (iscWriteDescriptor) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showShort(BaseActivity.this, "设备连接成功");
                    ConstantUtil.scanDeviceBean = scanDeviceBean;
                    dismissLoadingDialog();
                    if (!Utils.isKTDev(getGlobalBaseDevInfo())) {
                        if (btSendHelper != null) {
                            btSendHelper.init();
                            ConstantUtil.devInfo = Utils.getDevInfo(scanDeviceBean);
                        }
                    } else {
                        ConstantUtil.devInfo = getGlobalBaseDevInfo();
                    }
                    devConnect(scanDeviceBean);
                }
            }, 1000);
        }
    }

    @Override
    public void scanBlueTooth(List<BtDevice> btDeviceList, BtDevice btDevice, BtError btError) {

        // A scan error only shows its message; nothing is connected.
        if (btError != null) {
            ToastUtil.show(this, btError.getMessage(), Toast.LENGTH_LONG);
        } else {
            Log.e("*******1111111", Utils.gson.toJson(btDevice));
            Log.e("*******scanBlueTooth", Utils.gson.toJson(getGlobalBaseDevInfo()));

            // With a stored target, only a device whose MAC equals the target's is taken; without
            // one, any device that isDKQDev accepts is taken. findBTDevInfo runs first, then the
            // scan stops before connecting.
            if (Utils.isLegalDev(btDevice)) {
                if (Utils.isKTDev(getGlobalBaseDevInfo())) {
                    if (Utils.equalMac(btDevice.getDevice().getAddress(), getGlobalBaseDevInfo().getDevMac())) {
                        searchFrequency = 0;
                        findBTDevInfo(btDevice);

                        scanStop();
                        connectDev(btDevice);
                    }
                } else {
                    if (Utils.isDKQDev(btDevice)) {
                        findBTDevInfo(btDevice);

                        scanStop();
                        connectDev(btDevice);
                    }
                }
            }
        }
    }

    public abstract void findBTDevInfo(BtDevice btDevice);

    /**
     * Called one second after a successful descriptor write, once ConstantUtil holds the device
     * and its DevInfo.
     */
    public abstract void devConnect(BtDevice btDevice);

    /**
     * Called from gattDisconnect for any disconnect except a requested one while a target is
     * stored.
     */
    public abstract void devDisConnect(BtDevice btDevice);

    /**
     * Called with the time left: each call updates the countdown text for open scans, drops the
     * stored NFC intent and marks a search in progress.
     */
    @Override
    public void scanTimeCallBack(int time) {
        if (!Utils.isKTDev(this.getGlobalBaseDevInfo())) {
            showLoading(String.format(getString(R.string.find_dev_loading_msg), Utils.toStr(time)));
        }

        ConstantUtil.intent = null;

        isFindingDev = true;

        // At zero or below the scan ends, and the dialog is chosen by mode and attempt count, each
        // with its own tag for OperateDialogListener.
        if (time <= 0) {
            dismissLoadingDialog();

            scanStop();

            isFindingDev = false;

            if (Utils.isKTDev(this.getGlobalBaseDevInfo())) {
                if (searchFrequency > 1) {
                    //多次仍未搜到,弹出未搜索到的提示
                    showOperateDialog(
                            getString(R.string.dialog_title_warm_prompt),
                            getString(R.string.dialog_msg_scan_not_kt_found_bt_last_time),
                            true,
                            getString(R.string.dialog_btn_confirm),
                            false,
                            null,
                            false,
                            null,
                            true,
                            true,
                            new OperateDialogListener(),
                            "DIALOG_OPE_NOT_FOUND_KT_BLE_BT_LAST_TIME"
                    );
                } else {
                    //继续搜索或者返回
                    showOperateDialog(
                            getString(R.string.dialog_title_warm_prompt),
                            getString(R.string.dialog_msg_scan_not_kt_found_bt),
                            true,
                            getString(R.string.dialog_btn_txt_scan_ble_bt_again),
                            true,
                            getString(R.string.dialog_btn_txt_scan_ble_not_found_return),
                            false,
                            null,
                            true,
                            true,
                            new OperateDialogListener(),
                            "DIALOG_OPE_NOT_FOUND_KT_BLE_BT"
                    );
                }
            } else {
                //继续搜索或者返回
                showOperateDialog(
                        getString(R.string.dialog_title_warm_prompt),
                        getString(R.string.dialog_msg_scan_not_found_bt),
                        true,
                        getString(R.string.dialog_btn_txt_scan_ble_bt_again),
                        true,
                        getString(R.string.dialog_btn_txt_scan_ble_not_found_return),
                        false,
                        null,
                        true,
                        true,
                        new OperateDialogListener(),
                        "DIALOG_OPE_NOT_FOUND_BLE_BT"
                );
            }
        }
    }

    @Override
    public void connectError(BtError btError) {
        if (null != btError && null != btError.getMessage()) {
            ToastUtil.showShort(this, btError.getMessage());
        }
    }

    /**
     * Returns null for ids of 0 or less instead of letting getString fail on an invalid id.
     */
    public String getStringByRes(int resId) {
        String str = null;
        if (resId > 0) {
            str = getString(resId);
        }
        return str;
    }

    @Override
    public void confirm(View rootView, String tag) {

    }

    @Override
    public void middleBtn(View rootView, String tag) {

    }

    @Override
    public void cancel(String tag) {

    }

    @Override
    public void locationChangeSuccess(AMapLocation aMapLocation, Date date) {
        Location location = Utils.getCacheLocation();
        // Only a fix with a non-empty province and city is used. Home info is requested when no
        // location is cached or when the province or city differs, so a move within the same city
        // sends no request; the new fix is cached either way.
        if (aMapLocation != null && aMapLocation.getProvince() != null && aMapLocation.getProvince().length() > 0
                && aMapLocation.getCity() != null && aMapLocation.getCity().length() > 0) {
            if (location != null) {
                if (!aMapLocation.getProvince().equals(location.getProvince()) || !aMapLocation.getCity().equals(location.getCity())) {
                    if (commInfoPresenter != null) {
                        commInfoPresenter.requestHomeInfo(1, "REQUEST_USER_HOME_INFO");
                    }
                }
            } else {
                if (commInfoPresenter != null) {
                    commInfoPresenter.requestHomeInfo(1, "REQUEST_USER_HOME_INFO");
                }
            }

            Location loca = new Location(aMapLocation);
            SPUtils.put(this, "SP_CACHE_LOCATION", gson.toJson(loca));
        }
    }

    @Override
    public void locationChangeError() {

    }

    /**
     * 删除别名
     */
    public void deleteJpushAlisa() {
        MyApplication.getInstance().sendSignal((Context) this);
    }

    /**
     * Handles the three not-found dialogs from scanTimeCallBack by tag. Confirm on a retry dialog
     * scans again, and the final dialog's confirm posts the attempt count as
     * RXBUS_SEARCH_TIME_OUT.
     */
    private class OperateDialogListener implements OperateDialogCallback {

        @Override
        public void confirm(View rootView, String tag) {
            if ("DIALOG_OPE_NOT_FOUND_KT_BLE_BT".equals(tag)) {
                dismissOperateDialog(tag);

                // The argument is read before scanStart deletes the stored target, so the retry
                // keeps the same target and raises searchFrequency.
                scanStart(10, getGlobalBaseDevInfo());
            } else if ("DIALOG_OPE_NOT_FOUND_BLE_BT".equals(tag)) {
                dismissOperateDialog(tag);

                scanStart(10, null);
            } else if ("DIALOG_OPE_NOT_FOUND_KT_BLE_BT_LAST_TIME".equals(tag)) {
                dismissOperateDialog(tag);

                //通知搜索超时
                rxBus.post("RXBUS_SEARCH_TIME_OUT", searchFrequency);
            }
        }

        @Override
        public void middleBtn(View rootView, String tag) {
            // The middle button is the return choice; only the targeted retry dialog also reports
            // the timeout with the current count.
            dismissOperateDialog(tag);

            if ("DIALOG_OPE_NOT_FOUND_KT_BLE_BT".equals(tag)) {
                //通知搜索超时
                rxBus.post("RXBUS_SEARCH_TIME_OUT", searchFrequency);
            }
        }

        @Override
        public void cancel(String tag) {

        }
    }
}
