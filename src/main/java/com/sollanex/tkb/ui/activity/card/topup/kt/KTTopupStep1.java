/*
 * Drives the first step of a card top-up: the fragment shows one of three panels (scan prompt,
 * connecting, reading card) and moves between them on clicks, bus events, device bind and unbind,
 * and tagged network results. In loadDataSuccess a device-info reply leads to sending its signing
 * APDU set, a base-read reply sends the first READ script, and a price reply moves the host to
 * step 1 and posts the data on the bus. Errors from loadDataError or device loss become dialogs
 * chosen by card error code, and the buttons report back through confirm and cancel keyed by the
 * dialog mark. retryCount bounds how often the signing APDU set is resent.
 */
package com.sollanex.tkb.ui.activity.card.topup.kt;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sollanex.tkb.R;
import com.sollanex.tkb.base.callback.OperateDialogCallback;
import com.sollanex.tkb.bean.busi.ApduSetBean;
import com.sollanex.tkb.bean.busi.BaseRespBean;
import com.sollanex.tkb.bean.card.ApduOrScriptRespBean;
import com.sollanex.tkb.bean.card.ApduScriptInfo;
import com.sollanex.tkb.bean.card.CardInfoPriceGoodsRespBean;
import com.sollanex.tkb.bean.card.CardTopupBean;
import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.exception.CardConnectException;
import com.sollanex.tkb.ui.activity.card.topup.KTOperatingActivity;
import com.sollanex.tkb.ui.activity.card.topup.fragment.TopupBaseFragment;
import com.sollanex.tkb.ui.activity.map.KtMapActivity;
import com.sollanex.tkb.utils.CardStatusUtil;
import com.sollanex.tkb.utils.ConstantUtil;
import com.sollanex.tkb.utils.enums.ApduScriptType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.List;

/**
 * Implements OperateDialogCallback so each dialog opened in handleError calls back here with the
 * mark passed to showOperateDialog.
 */
public class KTTopupStep1 extends TopupBaseFragment implements OperateDialogCallback{

    @BindView(R.id.scan_qrcode)
    ImageView scanQrCode;
    @BindView(R.id.blue_loading)
    TextView blueLoading;
    @BindView(R.id.read_card_loading)
    TextView readCardLoading;
    @BindView(R.id.do_not_move_card)
    TextView doNotMoveCard;
    @BindView(R.id.scanning_card_bg_image)
    ImageView scanning_card_bg_image;

    @BindView(R.id.lod_make_lin)
    LinearLayout lodMakeLin;
    @BindView(R.id.processing_rel)
    RelativeLayout processingRel;
    @BindView(R.id.read_card_rel)
    RelativeLayout readCardRel;

    /**
     * Set in initData only when the host is a KTTopupActivity; the methods below use it without
     * null checks, so they need that host.
     */
    private KTTopupActivity topupActivity;
    private Observable<Integer> searchTimeOutSubject;

    private Observable<String> scanResultSubject;
    /**
     * Saved from the signing reply so confirm can resend the same APDU set; null until that reply
     * arrives.
     */
    private ApduOrScriptRespBean scriptRespBean;
    /**
     * Counts retries confirmed after 6E81 errors. It is reset to 0 on every successful reply and
     * whenever the flow returns to the scan prompt.
     */
    private int retryCount = 0;

    @OnClick({R.id.scan_qrcode, R.id.nearby_kt, R.id.operating_guidelines})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.scan_qrcode:
                //扫一扫
                topupActivity.startScan();
                break;
            case R.id.nearby_kt:
                //附近金通
                startActivity(new Intent(getActivity(), KtMapActivity.class));
                break;
            case R.id.operating_guidelines:
                //使用帮助
                Intent intent = new Intent(getActivity(), KTOperatingActivity.class);
                intent.putExtra("LABEL_USE_TOOLS_HELP", "LABEL_USE_TOOLS_KT_HELP");
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * 设置扫描状态  0x0000未扫描 0x0001蓝牙连接加载中 0x0002读取卡中
     */
    private void setScanStatus(int status) {
        // Falls back to a lookup through the activity when a bound field is null; the binder nulls
        // these fields on unbind.
        if (scanQrCode == null){
            scanQrCode = (ImageView) getActivity().findViewById(R.id.scan_qrcode);
        }
        if (lodMakeLin==null){
            lodMakeLin = (LinearLayout) getActivity().findViewById(R.id.lod_make_lin);
        }
        if (processingRel==null){
            processingRel = (RelativeLayout) getActivity().findViewById(R.id.processing_rel);
        }
        if (readCardRel==null){
            readCardRel = (RelativeLayout) getActivity().findViewById(R.id.read_card_rel);
        }
        // 0 shows only the scan button, 1 the loading panel with the processing view, and 2 the
        // loading panel with the read-card view; any other value leaves visibility unchanged.
        switch (status) {
            case 0:
                scanQrCode.setVisibility(View.VISIBLE);
                lodMakeLin.setVisibility(View.GONE);
                processingRel.setVisibility(View.GONE);
                readCardRel.setVisibility(View.GONE);
                break;
            case 1:
                scanQrCode.setVisibility(View.GONE);
                lodMakeLin.setVisibility(View.VISIBLE);
                processingRel.setVisibility(View.VISIBLE);
                readCardRel.setVisibility(View.GONE);
                break;
            case 2:
                scanQrCode.setVisibility(View.GONE);
                lodMakeLin.setVisibility(View.VISIBLE);
                processingRel.setVisibility(View.GONE);
                readCardRel.setVisibility(View.VISIBLE);
                break;
        }

    }

    @Override
    public void loadData(Object obj, String tag) {
        // Only the scan-success tag is handled here; it has the same effect as the matching bus
        // event.
        if(!TextUtils.isEmpty(tag) && "SCAN_CODE_RESULT_SUCCESS_MARK".equals(tag)){
            //扫描结果 再扫描之后成功之前 loading
            setScanStatus(1);
        }

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_code_topup_a;
    }

    @Override
    public void initData() {
        if (getActivity() instanceof KTTopupActivity) {
            topupActivity = (KTTopupActivity) getActivity();
        }
        // Loads the animated scanning background as a GIF; the SOURCE disk strategy caches the
        // original resource data.
        Glide.with(this).load(R.mipmap.picture_scan_kt_original)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(scanning_card_bg_image);
        setScanStatus(0);

        registerRxBus();
    }

    private void registerRxBus() {

        // Each key is subscribed only when nothing is registered under it yet; a timeout event
        // returns the screen to the scan prompt.
        if (appConfig != null && !appConfig.isRegistered("RXBUS_SEARCH_TIME_OUT")) {
            searchTimeOutSubject = appConfig.register("RXBUS_SEARCH_TIME_OUT", Integer.class);
            // Results are observed on the main thread because setScanStatus changes view
            // visibility.
            searchTimeOutSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer mark) throws Exception {
                    setScanStatus(0);
                }
            });
        }
        if (appConfig != null && !appConfig.isRegistered("RXBUS_SCAN_CODE_RESULT_SUCCESS_MARK")) {
            scanResultSubject = appConfig.register("RXBUS_SCAN_CODE_RESULT_SUCCESS_MARK", String.class);
            // Same effect as loadData with the scan-success tag: show the connecting panel.
            scanResultSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String mark) throws Exception {
                    //扫描结果 再扫描之后成功之前 loading
                    setScanStatus(1);
                }
            });
        }
    }

    @Override
    public void bindDevice(BtDevice device) {
        setScanStatus(1);
    }

    @Override
    public void unbindDevice(BtDevice device) {
        setScanStatus(0);
        // Device loss is reported as connection error 9999, so handleError offers a rescan dialog.
        handleError(new CardConnectException("9999", CardStatusUtil.getMsg("9999")), "");
    }

    @Override
    public void loadDataSuccess(BaseRespBean bean, String tag) {
        super.loadDataSuccess(bean, tag);
        // Any successful reply clears the retry count, so a later 6E81 starts again at the first
        // retry dialog.
        retryCount = 0;
        // tag is compared with equals on itself, so it must not be null.
        if (tag.equals("BLUE_DEVINFO_SIGN_APDU_BEHIND")) { //基本信息返回，发送APDU签名
            setScanStatus(2);
            // Stored in the field, not a local, because confirm resends its APDU set on retry.
            scriptRespBean = (ApduOrScriptRespBean) bean.getData();
            ApduSetBean apduSetBean = scriptRespBean.getApduSetBean();
            topupActivity.sendApdu(apduSetBean);
        } else if (tag.equals("REQUEST_SEND_BASE_READ_CARD")) {
            ApduOrScriptRespBean scriptRespBean = (ApduOrScriptRespBean) bean.getData();
            if (scriptRespBean != null && scriptRespBean.getScriptInfos() != null) {
                List<ApduScriptInfo> scriptInfos = scriptRespBean.getScriptInfos();
                // The whole script list is kept globally, while only one READ script is sent from
                // here.
                ConstantUtil.globalScriptInfos = scriptInfos;
                // Only the first script whose business type is READ is sent; break ends the loop
                // there. If none matches, nothing is sent.
                for (int i = 0; i < scriptInfos.size(); i++) {
                    ApduScriptInfo apduScriptInfo = scriptInfos.get(i);
                    if (ApduScriptType.READ.getTypeCode() == apduScriptInfo.getBusiType()) {
                        ApduSetBean apduSetBean = new ApduSetBean();
                        apduSetBean.setCardChildType(apduScriptInfo.getTypeChild());
                        apduSetBean.setCardMasType(apduScriptInfo.getTypeMaster());
                        apduSetBean.setCardOtherType(apduScriptInfo.getTypeOther());
                        apduSetBean.setCosType(apduScriptInfo.getCosType());
                        apduSetBean.setCityCode(apduScriptInfo.getCityCode());
                        apduSetBean.setCurrentApdus(apduScriptInfo.getScripts());
                        apduSetBean.setScriptCode(apduScriptInfo.getVersionCode());
                        apduSetBean.setScriptName(apduScriptInfo.getVersionName());
                        topupActivity.sendApduForKating(apduSetBean);
                        break;
                    }
                }

            }
        } else if (tag.equals("REQUEST_CARD_GET_CARD_PRICE")) {
            // Moves the host to step index 1 before posting, and the price data goes out on the
            // step-2 bus key.
            topupActivity.showStep(1);
            CardInfoPriceGoodsRespBean bean1 = (CardInfoPriceGoodsRespBean) bean.getData();

            appConfig.post("RXBUS_READ_CARD_TOPUP_STEP2_KT", bean1);
        }
    }

    @Override
    public void loadDataError(Throwable t, String tag) {
        handleError(t, tag);
    }

    private void handleError(Throwable t, String tag) {
        if (t instanceof CardConnectException) {
            // Only card connection errors pick a dialog by their code; unlisted codes and other
            // errors show nothing.
            CardConnectException e = (CardConnectException) t;
            String errorMsg = e.getErrorCode();
            // Error codes are compared as strings; codes other than the four below produce no
            // dialog and no state change.
            if (errorMsg.equals("6E81")) {
                // With retryCount 0, 1 or 2 the retry dialog is shown; once three confirms have
                // raised it to 3, the close-only dialog is shown instead.
                if (retryCount < 3) {
                    topupActivity.showOperateDialog(getString(R.string.dialog_title),
                            getString(R.string.please_put_the_card_in_the_card_booth), true,
                            getString(R.string.confirm_exist_card), false, null, true, getString(R.string.not_filled_up), false, false, this, "DIALOG_INIT_FIND_BLUE_DEV");
                } else {

                    topupActivity.showOperateDialog(getString(R.string.dialog_title),
                            getString(R.string.not_find_card_please_again_scan_code), false, null, false,
                            null, true, getString(R.string.shut_down), false, true, this, "DIALOG_BLUE_DEV_NOT_CARD_THREE");

                }
            } else if (errorMsg.equals("9999")) {
                topupActivity.showOperateDialog(getString(R.string.dialog_title),
                        getString(R.string.blue_conn_dis_please_scan_code_read_card), true, getString(R.string.re_scan),
                        false, null, true, getString(R.string.give_up), false, false, this, "DIALOG_BLUE_DEV_CONN_DIS_RENEW_SCAN");
            } else if (errorMsg.equals("20605")) {
                //用户选择不同意，禁止到其他城市充值
                topupActivity.showOperateDialog(getString(R.string.dialog_title),
                        t.getMessage(), true, getString(R.string.dialog_button_determine),
                        false, null, false, null, false, false, this, "DIALOG_DISAGREE_CITY_RECHARGE");
            } else if (errorMsg.equals("10002")) {
                // Code 10002 shows no dialog: it disconnects and returns to the scan prompt at
                // once.
                retryCount = 0;
                topupActivity.disConnect();
                setScanStatus(0);
            }
        }
    }

    @Override
    public void confirm(View v, String mark) {
        // The dialog is dismissed first, whatever button mark arrives.
        topupActivity.dismissOperateDialog(mark);
        if ("DIALOG_INIT_FIND_BLUE_DEV".equals(mark)) {
            // Counted before resending, so the next 6E81 sees the new count in handleError.
            retryCount = retryCount + 1;
            // Resends the set saved from the signing reply in loadDataSuccess.
            topupActivity.sendApdu(scriptRespBean.getApduSetBean());//重试发送命令
        } else if ("DIALOG_BLUE_DEV_CONN_DIS_RENEW_SCAN".equals(mark)) {
            // Restarts scanning without resetting retryCount or the panel here.
            topupActivity.startScan();
        } else if ("DIALOG_DISAGREE_CITY_RECHARGE".equals(mark)) {
            //用户选择不同意，禁止到其他城市充值
            retryCount = 0;
            topupActivity.disConnect();
            setScanStatus(0);
        }
    }

    @Override
    public void middleBtn(View v, String mark) {

    }

    @Override
    public void cancel(String mark) {
        topupActivity.dismissOperateDialog(mark);
        // Cancelling the retry dialog or the three-failure dialog disconnects, clears the count
        // and shows the scan prompt.
        if ("DIALOG_INIT_FIND_BLUE_DEV".equals(mark)) {
            topupActivity.disConnect();
            retryCount = 0;
            setScanStatus(0);
        } else if ("DIALOG_BLUE_DEV_NOT_CARD_THREE".equals(mark)) {
            topupActivity.disConnect();
            retryCount = 0;
            setScanStatus(0);
        } else if ("DIALOG_BLUE_DEV_CONN_DIS_RENEW_SCAN".equals(mark)) {
            retryCount = 0;
            setScanStatus(0);
        }
    }

    @Override
    public void setTopupBean(CardTopupBean mTopupBean) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both keys are released on destroy; a field is still null when its registration was
        // skipped because the key was already registered.
        appConfig.unregister("RXBUS_SEARCH_TIME_OUT", searchTimeOutSubject);
        appConfig.unregister("RXBUS_SCAN_CODE_RESULT_SUCCESS_MARK", scanResultSubject);
    }
}
