/*
 * Reads a card in rounds that alternate between the card and the server. baseRead runs any pending
 * commands, attaches device info and asks card/baseRead for scripts. readLoop repeats
 * run-commands-then-card/readCard until the server sends no more commands or MAX_ROUNDS is used
 * up. The public flows pass these to CardScriptExecutor.run with a fixed tag, and
 * readCard(devType, intent) chains baseRead, readLoop and card/cardInfo. Every server step uses
 * postSync, so each flow blocks the thread CardScriptExecutor.run calls it on.
 */
package com.sollanex.tkb.presenter.apdu;

import android.content.Context;
import android.content.Intent;

import com.sollanex.tkb.base.callback.DataLoadCallback;
import com.sollanex.tkb.bean.busi.ApduSetBean;
import com.sollanex.tkb.bean.busi.BaseRespBean;
import com.sollanex.tkb.bean.card.ApduOrScriptRespBean;
import com.sollanex.tkb.bean.card.ApduScriptInfo;
import com.sollanex.tkb.bean.card.CardReqBean;
import com.sollanex.tkb.bean.card.ReadCardInfo;
import com.sollanex.tkb.btjar.exception.CardException;
import com.sollanex.tkb.btjar.helper.BtResponse;
import com.sollanex.tkb.card.apdu.CardScriptExecutor;
import com.sollanex.tkb.exception.CardConnectException;
import com.sollanex.tkb.net.request.HttpRequestHelper;
import com.sollanex.tkb.utils.CardStatusUtil;
import com.sollanex.tkb.utils.ConstantUtil;
import com.sollanex.tkb.utils.enums.ApduScriptType;
import com.sollanex.tkb.utils.enums.DevType;

/**
 * 读卡: 向服务端取读卡脚本, 在设备上执行, 把结果交服务端, 直至服务端返回卡片信息.
 * 设备为 NFC 手机时 intent 为卡片的 intent, 为蓝牙设备时 intent 为 null.
 */
public class CardPresenter {

    public static final String PATH_BASE_READ = "card/baseRead";
    public static final String PATH_READ_CARD = "card/readCard";
    public static final String PATH_CARD_INFO = "card/cardInfo";

    private final DataLoadCallback callback;
    private final HttpRequestHelper requestHelper;

    public CardPresenter(Context context, DataLoadCallback callback) {
        this.callback = callback;
        // Both the flows and the helper report to this same callback.
        this.requestHelper = new HttpRequestHelper(context, callback);
    }

    /**
     * 检查蓝牙设备已连接且其上有卡片; 否则抛出 CardConnectException(9999 设备未连接, 6E81 没有卡片)
     */
    public void readCard() throws CardConnectException {
        // This overload only probes the Bluetooth reader and sends nothing to the server.
        BtResponse bt = BtResponse.getInstance();
        if (!bt.isConnected()) {
            throw new CardConnectException(CardStatusUtil.ERROR_CODE_9999, CardStatusUtil.getMsg(CardStatusUtil.ERROR_CODE_9999));
        }
        try {
            // 查询卡片信息, 读写器上无卡时返回错误状态
            bt.transmit("62", 3000, false);
        } catch (CardException e) {
            // Any error code other than 9999 from the probe, such as the status for an empty
            // reader, is reported as 6E81.
            String code = CardStatusUtil.ERROR_CODE_9999.equals(e.getErrorCode())
                    ? CardStatusUtil.ERROR_CODE_9999 : CardStatusUtil.ERROR_CODE_6E81;
            throw new CardConnectException(code, CardStatusUtil.getMsg(code));
        }
    }

    /**
     * 执行 apduSetBean 中的指令(可为 null: 没有指令), 把结果与设备信息交服务端, 取该卡的脚本;
     * 结果为 ApduOrScriptRespBean, 标签 REQUEST_SEND_BASE_READ_CARD
     */
    public void sendApdu(final DevType devType, final ApduSetBean apduSetBean, final Intent intent) {
        // The flow runs baseRead with the given bean, which may be null, and wraps its response
        // under the same tag.
        CardScriptExecutor.run(callback, "REQUEST_SEND_BASE_READ_CARD", new CardScriptExecutor.Flow() {
            @Override
            public CardScriptExecutor.Result call() throws Exception {
                return new CardScriptExecutor.Result(baseRead(devType, apduSetBean, intent), "REQUEST_SEND_BASE_READ_CARD");
            }
        });
    }

    /**
     * 执行读卡脚本, 按服务端下发的指令继续, 结果为最后的 ApduSetBean(卡片信息), 标签 REQUEST_CARD_READ_CARD
     */
    public void sendScript(final DevType devType, final ApduSetBean apduSetBean, final Intent intent) {
        CardScriptExecutor.run(callback, "REQUEST_CARD_READ_CARD", new CardScriptExecutor.Flow() {
            @Override
            public CardScriptExecutor.Result call() throws Exception {
                return new CardScriptExecutor.Result(readLoop(devType, apduSetBean, intent), "REQUEST_CARD_READ_CARD");
            }
        });
    }

    public void sendNextApdu(DevType devType, ApduSetBean apduSetBean, Intent intent) {
        sendScript(devType, apduSetBean, intent);
    }

    /**
     * 查询余额: 取脚本, 执行读卡脚本, 最后取卡片信息; 结果为 ReadCardInfo, 标签 REQUEST_CARD_READ_CARD
     */
    public void readCard(final DevType devType, final Intent intent) {
        CardScriptExecutor.run(callback, "REQUEST_CARD_READ_CARD", new CardScriptExecutor.Flow() {
            @Override
            public CardScriptExecutor.Result call() throws Exception {
                // Passing null makes baseRead start from an empty ApduSetBean, so the request
                // carries little more than device info.
                ApduOrScriptRespBean scripts = (ApduOrScriptRespBean) baseRead(devType, null, intent).getData();
                // Picks the READ script with both extra filters null; no script list or no match
                // ends the flow with code 1000.
                ApduScriptInfo script = scripts == null ? null
                        : CardScriptExecutor.findScript(scripts.getScriptInfos(), ApduScriptType.READ, null, null);
                if (script == null) {
                    throw new CardConnectException(CardStatusUtil.ERROR_CODE_1000, CardStatusUtil.getMsg(CardStatusUtil.ERROR_CODE_1000));
                }
                // The whole script list is kept in shared static state for later steps.
                ConstantUtil.globalScriptInfos = scripts.getScriptInfos();
                // The new bean copies the chosen script's card types, COS type, city code,
                // commands and version, so the loop starts with that script's commands.
                ApduSetBean apduSetBean = new ApduSetBean();
                apduSetBean.setCardChildType(script.getTypeChild());
                apduSetBean.setCardMasType(script.getTypeMaster());
                apduSetBean.setCardOtherType(script.getTypeOther());
                apduSetBean.setCosType(script.getCosType());
                apduSetBean.setCityCode(script.getCityCode());
                apduSetBean.setCurrentApdus(script.getScripts());
                apduSetBean.setScriptCode(script.getVersionCode());
                apduSetBean.setScriptName(script.getVersionName());
                ApduSetBean result = (ApduSetBean) readLoop(devType, apduSetBean, intent).getData();
                CardReqBean req = new CardReqBean();
                // If the loop ends with no data, the starting bean is sent to card/cardInfo
                // instead.
                req.setApduSetBean(result != null ? result : apduSetBean);
                return new CardScriptExecutor.Result(requestHelper.postSync(PATH_CARD_INFO, req, ReadCardInfo.class),
                        "REQUEST_CARD_READ_CARD");
            }
        });
    }

    private BaseRespBean baseRead(DevType devType, ApduSetBean apduSetBean, Intent intent) throws Exception {
        // A null bean is replaced by an empty one; a given bean is changed in place by setDevInfo.
        ApduSetBean apduSet = apduSetBean != null ? apduSetBean : new ApduSetBean();
        apduSet.setDevInfo(CardScriptExecutor.devInfo(devType, intent));
        // The card commands run before the server is asked for the next step.
        CardScriptExecutor.runApdus(intent, apduSet.getCurrentApdus());
        CardReqBean req = new CardReqBean();
        req.setApduSetBean(apduSet);
        return requestHelper.postSync(PATH_BASE_READ, req, ApduOrScriptRespBean.class);
    }

    private BaseRespBean readLoop(DevType devType, ApduSetBean apduSetBean, Intent intent) throws Exception {
        // apduSetBean must not be null here, since it is used at once and changed in place.
        ApduSetBean apduSet = apduSetBean;
        apduSet.setDevInfo(CardScriptExecutor.devInfo(devType, intent));
        // Each round runs the current commands, posts the bean to card/readCard and continues with
        // the bean the server returns.
        for (int round = 0; round < CardScriptExecutor.MAX_ROUNDS; round++) {
            CardScriptExecutor.runApdus(intent, apduSet.getCurrentApdus());
            CardReqBean req = new CardReqBean();
            req.setApduSetBean(apduSet);
            BaseRespBean resp = requestHelper.postSync(PATH_READ_CARD, req, ApduSetBean.class);
            ApduSetBean next = (ApduSetBean) resp.getData();
            // No data, or data with null or empty commands, ends the loop and returns that
            // response as the final result.
            if (next == null || next.getCurrentApdus() == null || next.getCurrentApdus().isEmpty()) {
                return resp;
            }
            // Device info carries over when the server's bean lacks it.
            if (next.getDevInfo() == null) {
                next.setDevInfo(apduSet.getDevInfo());
            }
            apduSet = next;
        }
        // Using up MAX_ROUNDS without a final reply is reported as 6E81, the same code used for a
        // missing card.
        throw new CardConnectException(CardStatusUtil.ERROR_CODE_6E81, CardStatusUtil.getMsg(CardStatusUtil.ERROR_CODE_6E81));
    }
}
