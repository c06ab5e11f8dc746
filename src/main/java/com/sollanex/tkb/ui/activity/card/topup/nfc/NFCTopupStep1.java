/*
 * Runs the read-card step of the NFC top-up inside NFCTopupActivity. An NFC intent arrives through
 * onResponse, is stored, and is sent on as an APDU through the host. The server's reply tagged
 * REQUEST_SEND_BASE_READ_CARD lists scripts, and the first READ script is sent with the stored
 * intent. A later REQUEST_CARD_GET_CARD_PRICE reply moves the host to index 1 and publishes the
 * price data. Loading and error callbacks update the dialog text and the shared opeCardIng flag.
 */
package com.sollanex.tkb.ui.activity.card.topup.nfc;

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
import com.sollanex.tkb.utils.enums.ApduScriptType;

import java.util.List;

public class NFCTopupStep1 extends TopupBaseFragment {

    @BindView(R.id.wave_progress)
    WaveProgressView waveProgress;
    @BindView(R.id.bg)
    ImageView bg;
    @BindView(R.id.tx_remind)
    TextView txRemind;
    @BindView(R.id.tv_dialog_title1)
    TextView tvDialogTitle;
    @BindView(R.id.tv_dialog_msg)
    TextView tvDialogMsg;
    @BindView(R.id.ll_dialog_window)
    LinearLayout llDialogWindow;
    @BindView(R.id.help)
    TextView help;
    @BindView(R.id.reader_version)
    TextView readerVersion;
    @BindView(R.id.fag1_layout)
    LinearLayout fag1Layout;

    /**
     * Last script reply from the server; it is replaced on each REQUEST_SEND_BASE_READ_CARD
     * success.
     */
    private ApduOrScriptRespBean scriptResp;
    private Intent intent;


    /**
     * Beans handed to this step are discarded.
     */
    @Override
    public void setTopupBean(CardTopupBean bean) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_topup_step1;
    }

    @Override
    public void initData() {

        JLog.i("WaveProgress animator1 cancel onDestroy" + (waveProgress != null));

        // hostActivity stays null under any other host, and every later call through it needs this
        // host.
        if (getActivity() instanceof NFCTopupActivity) {
            hostActivity = (NFCTopupActivity) getActivity();
        }
    }

    @Override
    public void bindDevice(BtDevice btDevice) {

    }

    @Override
    public void unbindDevice(BtDevice btDevice) {

        // On disconnect the view falls back to the NFC picture and hides the reader version; the
        // prompt changes to NFC swiping only when the activity reports NFC support, and otherwise
        // keeps its text.
        readerVersion.setVisibility(View.GONE);
        bg.setImageResource(R.mipmap.pic_busrecharge_nfc);
        if (activity.supportNfc) {
            txRemind.setText(R.string.remind_msg_input_swiping_card_in_nfc);
        }
    }

    @Override
    public void loadData(Object o, String tag) {
    }

    private NFCTopupActivity hostActivity;

    @OnClick({R.id.help})
    public void onClick() {
        // Opens the help list with the NFC help label.
        Intent intent = new Intent(getActivity(), ListViewImageViewActivity.class);
        intent.putExtra("LABEL_USE_TOOLS_HELP", "LABEL_USE_TOOLS_NFC_HELP");
        this.startActivity(intent);
    }

    @Override
    public void onResponse(Intent response) {
        super.onResponse(response);
        // Kept for the read script that follows the server's script list.
        intent = response;
        // The host sends the tag intent as an NFC APDU with a null ApduSetBean.
        hostActivity.sendNfcApdu(null, response);
    }

    @Override
    public void onResponse(BtResponse response) {
        super.onResponse(response);
    }

    @Override
    public void loadDataStart(String tag) {
        super.loadDataStart(tag);

        // Marks a card operation as running; loadDataError below and the host's read-card success
        // both clear it.
        ConstantUtil.opeCardIng = true;
        tvDialogMsg.setText(R.string.remind_msg_ope_card_loading);
    }

    @Override
    public void loadDataSuccess(BaseRespBean data, final String tag) {
        super.loadDataSuccess(data, tag);

        if (tag.equals("REQUEST_SEND_BASE_READ_CARD")) {

            scriptResp = (ApduOrScriptRespBean) data.getData();
            if (scriptResp != null && scriptResp.getScriptInfos() != null) {
                // 查找读卡操作的脚本
                List<ApduScriptInfo> scriptInfos = scriptResp.getScriptInfos();
                // The whole list is also stored in ConstantUtil.globalScriptInfos, not only the
                // READ entry.
                ConstantUtil.globalScriptInfos = scriptInfos;
                for (int i = 0; i < scriptInfos.size(); i++) {
                    ApduScriptInfo scriptInfo = scriptInfos.get(i);
                    // Only the first READ-type script is sent; with the types [WRITE, READ, READ],
                    // index 1 is used and the loop stops.
                    if (ApduScriptType.READ.getTypeCode() == scriptInfo.getBusiType()) {
                        ApduSetBean apduSetBean = new ApduSetBean();
                        apduSetBean.setCardChildType(scriptInfo.getTypeChild());
                        apduSetBean.setCardMasType(scriptInfo.getTypeMaster());
                        apduSetBean.setCardOtherType(scriptInfo.getTypeOther());
                        apduSetBean.setCosType(scriptInfo.getCosType());
                        apduSetBean.setCityCode(scriptInfo.getCityCode());
                        apduSetBean.setCurrentApdus(scriptInfo.getScripts());
                        apduSetBean.setScriptCode(scriptInfo.getVersionCode());
                        apduSetBean.setScriptName(scriptInfo.getVersionName());

                        // Uses the intent stored by onResponse, so the script goes to the same tag
                        // the APDU came from.
                        hostActivity.sendNfcScript(apduSetBean, intent);
                        break;
                    }
                }
            }
            return;
        } else if (tag.equals("REQUEST_CARD_GET_CARD_PRICE")) {

            // Moving the host to index 1 first makes the amount step the host's currentFragment
            // before the price data is posted for it.
            hostActivity.showStep(1);

            CardInfoPriceGoodsRespBean cardInfoRespBean = (CardInfoPriceGoodsRespBean) data.getData();
            appConfig.post("RXBUS_READ_CARD_TOPUP_STEP2_NFC", cardInfoRespBean);
        }

    }

    @Override
    public void loadDataError(Throwable throwable, String tag) {
        super.loadDataError(throwable, tag);
        // The error message replaces the loading text, and clearing the flag lets a new card
        // operation start.
        tvDialogMsg.setText(throwable.getMessage());
        ConstantUtil.opeCardIng = false;
    }

    @Override
    public void loadDataCompleted(String tag) {
        super.loadDataCompleted(tag);
    }

    @Override
    public void onDestroyView() {

        // The wave view is released before the base class tears the view down; it is null if the
        // view was never bound.
        if (waveProgress != null) {
            waveProgress.release();
        }
        super.onDestroyView();
    }

}
