/*
 * First page of the top-up flow. It prompts for a card swipe on the Bluetooth reader, shows the
 * connected reader's name and reports progress and errors in tvDialogMsg. The host activity
 * forwards reader responses and request callbacks here while this page is current. A reader
 * response makes it ask the host to send, a REQUEST_SEND_BASE_READ_CARD result makes it run the
 * first read-type script, and the price result moves the host to step 1 and posts the card info.
 * ConstantUtil.opeCardIng goes up when a request starts and down on error.
 */
package com.sollanex.tkb.ui.activity.card.topup.dkq;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jiongbull.jlog.JLog;
import com.sollanex.tkb.R;
import com.sollanex.tkb.bean.busi.ApduSetBean;
import com.sollanex.tkb.bean.busi.BaseRespBean;
import com.sollanex.tkb.bean.card.ApduOrScriptRespBean;
import com.sollanex.tkb.bean.card.ApduScriptInfo;
import com.sollanex.tkb.bean.card.CardInfoPriceGoodsRespBean;
import com.sollanex.tkb.bean.card.CardTopupBean;
import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.btjar.helper.BtResponse;
import com.sollanex.tkb.ui.activity.card.topup.ListViewImageViewActivity;
import com.sollanex.tkb.ui.activity.card.topup.fragment.TopupBaseFragment;
import com.sollanex.tkb.ui.view.WaveProgressView;
import com.sollanex.tkb.utils.ConstantUtil;
import com.sollanex.tkb.utils.Utils;
import com.sollanex.tkb.utils.enums.ApduScriptType;

import java.util.List;

/**
 * @describe: DKQ充值 step1
 */
public class DKQTopupStep1 extends TopupBaseFragment {

    @BindView(R.id.tx_remind)
    TextView txRemind;
    @BindView(R.id.tv_dialog_title1)
    TextView tvDialogTitle;
    @BindView(R.id.tv_dialog_msg)
    TextView tvDialogMsg;
    @BindView(R.id.ll_dialog_window)
    LinearLayout llDialogWindow;
    @BindView(R.id.bg)
    ImageView bg;
    @BindView(R.id.help)
    TextView help;
    @BindView(R.id.reader_version)
    TextView readerVersion;
    @BindView(R.id.fag1_layout)
    LinearLayout fag1Layout;
    @BindView(R.id.wave_progress)
    WaveProgressView waveProgress;
    /**
     * Set in initData only when the host is DKQTopupActivity; every send and step switch from this
     * page goes through it.
     */
    private DKQTopupActivity hostActivity;
    /**
     * Last script response. Its script list is also stored in ConstantUtil.globalScriptInfos.
     */
    private ApduOrScriptRespBean scriptResp;

    @Override
    public void setTopupBean(CardTopupBean cardBean) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_topup_step1;
    }

    /**
     * The default image and prompt are set first, then set again when the reader is connected. The
     * reader name appears only when the scanned device, its BluetoothDevice and that device's name
     * are all non-null.
     */
    @Override
    public void initData() {
        JLog.i("WaveProgress animator1 cancel onDestroy" + (waveProgress != null));
        bg.setImageResource(R.mipmap.pic_busrecharge_bluetooth);
        tvDialogMsg.setText(R.string.remind_msg_input_swiping_card_in_ble_bt);
        if (bthHelper.isConnected()) {
            bg.setImageResource(R.mipmap.pic_busrecharge_bluetooth);
            tvDialogMsg.setText(R.string.remind_msg_input_swiping_card_in_ble_bt);

            BtDevice btDevice = ConstantUtil.scanDeviceBean;
            if (btDevice != null) {
                BluetoothDevice bluetoothDevice = btDevice.getBluetoothDevice();
                if (bluetoothDevice != null && bluetoothDevice.getName() != null) {
                    readerVersion.setVisibility(View.VISIBLE);
                    readerVersion.setText(Utils.initDevName(bluetoothDevice.getName()));
                }
            }
        }

        if (getActivity() instanceof DKQTopupActivity) {
            hostActivity = (DKQTopupActivity) getActivity();
        }
    }

    /**
     * Called by the host on connect while this page is current. It puts the swipe prompt back
     * after unbindDevice replaced it and shows the new reader's name.
     */
    @Override
    public void bindDevice(BtDevice btDevice) {
        if (btDevice != null) {
            BluetoothDevice bluetoothDevice = btDevice.getBluetoothDevice();
            readerVersion.setVisibility(View.VISIBLE);
            readerVersion.setText(Utils.initDevName(bluetoothDevice.getName()));
            bg.setImageResource(R.mipmap.pic_busrecharge_bluetooth);
            tvDialogMsg.setText(R.string.remind_msg_input_swiping_card_in_ble_bt);
        }
    }

    @Override
    public void unbindDevice(BtDevice btDevice) {
        // Only the message changes; readerVersion keeps showing the last reader name.
        tvDialogMsg.setText(R.string.dev_disconn_msg);
    }

    @Override
    public void loadData(Object o, String RequestTag) {

    }

    @OnClick(R.id.help)
    public void onClick() {
        // Opens the help list with LABEL_USE_TOOLS_DKQ_HELP as the LABEL_USE_TOOLS_HELP extra.
        Intent intent = new Intent(getActivity(), ListViewImageViewActivity.class);
        intent.putExtra("LABEL_USE_TOOLS_HELP", "LABEL_USE_TOOLS_DKQ_HELP");
        startActivity(intent);
    }

    @Override
    public void onResponse(Intent intent) {
        super.onResponse(intent);
    }

    @Override
    public void onResponse(BtResponse btResponse) {
        // hostActivity is used below, so initData must have run before the first reader response
        // arrives.
        super.onResponse(btResponse);
        // 给读卡器发送指令

        JLog.e("\u5600\u5361\u4e18-------onResponse");
        // Any reader response triggers a send. The activity adds DevType.BLE and passes the null
        // set bean on unchanged.
        hostActivity.sendApdu(null);
    }

    @Override
    public void loadDataStart(String tag) {
        super.loadDataStart(tag);
        // 显示解卡中
        JLog.e(">>>>>", tag);
        // The shared flag stays raised until loadDataError here or the host's read-card success
        // lowers it.
        ConstantUtil.opeCardIng = true;
        tvDialogMsg.setText(R.string.remind_msg_ope_card_loading);
    }

    @Override
    public void loadDataSuccess(BaseRespBean respBean, String tag) {
        super.loadDataSuccess(respBean, tag);
        switch (tag) {
            case "REQUEST_SEND_BASE_READ_CARD"://发送脚本
                scriptResp = (ApduOrScriptRespBean) respBean.getData();
                // The list is kept globally before any script runs. Only the first script whose
                // busiType equals the READ type code is sent, and the break leaves the loop after
                // it; with no READ script nothing is sent.
                if (scriptResp != null && scriptResp.getScriptInfos() != null) {
                    List<ApduScriptInfo> scriptInfos = scriptResp.getScriptInfos();

                    // 保存脚本信息供全局使用
                    ConstantUtil.globalScriptInfos = scriptInfos;

                    for (int i = 0; i < scriptInfos.size(); i++) {
                        ApduScriptInfo scriptInfo = scriptInfos.get(i);
                        if (ApduScriptType.READ.getTypeCode() == scriptInfo
                                .getBusiType()) {
                            // Card type, COS type, city, APDU list and version are copied from the
                            // script info into the set bean that the host sends to the reader.
                            ApduSetBean apduSetBean = new ApduSetBean();
                            apduSetBean.setCardChildType(scriptInfo.getTypeChild());
                            apduSetBean.setCardMasType(scriptInfo.getTypeMaster());
                            apduSetBean.setCardOtherType(scriptInfo.getTypeOther());

                            apduSetBean.setCosType(scriptInfo.getCosType());
                            apduSetBean.setCityCode(scriptInfo.getCityCode());

                            apduSetBean.setCurrentApdus(scriptInfo.getScripts());
                            apduSetBean.setScriptCode(scriptInfo.getVersionCode());
                            apduSetBean.setScriptName(scriptInfo.getVersionName());

                            // 执行脚本
                            hostActivity.sendScript(apduSetBean);
                            break;
                        }
                    }
                }

                break;

            // Reached after the host's price request. switchStep(1) makes the amount page current
            // before the card info is posted under the DKQ step-2 key.
            case "REQUEST_CARD_GET_CARD_PRICE":
                hostActivity.switchStep(1);
                CardInfoPriceGoodsRespBean cardInfoResp = (CardInfoPriceGoodsRespBean) respBean.getData();
                appConfig.post("RXBUS_READ_CARD_TOPUP_STEP2_DKQ", cardInfoResp);
                break;
        }

    }

    @Override
    public void loadDataError(Throwable error, String tag) {
        super.loadDataError(error, tag);
        // 提示错误信息
        JLog.e(">>>>>", error);
        // Shows the error's own message in place of the progress prompt and lowers the busy flag,
        // so a new operation can start.
        tvDialogMsg.setText(error.getMessage());
        ConstantUtil.opeCardIng = false;
    }

    @Override
    public void loadDataCompleted(String tag) {
        super.loadDataCompleted(tag);
    }

    @Override
    public void onDestroyView() {
        // The wave view is released before super.onDestroyView, while the bound field is still
        // set; the null check skips a view that is already gone.
        if(waveProgress!=null){
            waveProgress.release();
        }
        super.onDestroyView();
    }
}
