/*
 * Runs a card top-up as a loop between the card and the server. Each round sends the current APDU
 * list either to an NFC card, through the IsoDep from the intent, or to the connected Bluetooth
 * reader. It then posts the filled-in ApduSetBean to the top-up or confirm path and repeats with
 * the commands in the response, until none remain or MAX_ROUNDS is reached. Card I/O and the
 * blocking HTTP calls run on a new thread started by run, and the callback hears the outcome on
 * the main thread. The last IsoDep is kept in static fields, so successive batches reuse one card
 * connection.
 */
package com.sollanex.tkb.card.apdu;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Handler;
import android.os.Looper;

import com.sollanex.tkb.base.callback.DataLoadCallback;
import com.sollanex.tkb.bean.busi.ApduBean;
import com.sollanex.tkb.bean.busi.ApduSetBean;
import com.sollanex.tkb.bean.busi.BaseRespBean;
import com.sollanex.tkb.bean.busi.DevInfo;
import com.sollanex.tkb.bean.card.ApduScriptInfo;
import com.sollanex.tkb.bean.card.CardReqBean;
import com.sollanex.tkb.bean.card.CardRespBean;
import com.sollanex.tkb.bean.card.CardTopupBean;
import com.sollanex.tkb.bean.card.ReadCardInfo;
import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.btjar.exception.CardException;
import com.sollanex.tkb.btjar.helper.BtResponse;
import com.sollanex.tkb.btjar.codec.HexCodec;
import com.sollanex.tkb.exception.CardConnectException;
import com.sollanex.tkb.net.request.HttpRequestHelper;
import com.sollanex.tkb.utils.CardStatusUtil;
import com.sollanex.tkb.utils.ConstantUtil;
import com.sollanex.tkb.utils.enums.ApduScriptType;
import com.sollanex.tkb.utils.enums.DevType;
import com.sollanex.tkb.utils.enums.ReqBusiLabel;
import com.sollanex.tkb.utils.enums.TradeStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 卡片脚本执行: 在设备(NFC 手机或蓝牙设备)上逐条执行服务端下发的 APDU, 把响应交回服务端,
 * 直至服务端不再下发指令. 卡片通讯与网络请求在工作线程进行, 结果经 DataLoadCallback 在主线程回调.
 */
public class CardScriptExecutor {

    /**
     * The first non-repeat request uses this path; every later request, and every request of a
     * repeat top-up, uses the confirm path.
     */
    public static final String PATH_TOPUP = "card/topup";
    public static final String PATH_TOPUP_CONFIRM = "card/topupConfirm";

    /**
     * 一次业务中与服务端往返的最多次数
     */
    public static final int MAX_ROUNDS = 50;
    /**
     * Timeout passed to BtResponse.transmit for each Bluetooth APDU.
     */
    private static final int BT_TIMEOUT = 5000;
    /**
     * run posts the final callbacks through this main-looper handler, so they run on the UI
     * thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final DataLoadCallback callback;
    private final HttpRequestHelper requestHelper;

    public CardScriptExecutor(Context context, DataLoadCallback callback) {
        this.callback = callback;
        this.requestHelper = new HttpRequestHelper(context, callback);
    }

    /**
     * 充值: 执行预充值脚本(再次充值的订单执行充值确认脚本), 把结果交服务端, 按服务端下发的指令继续,
     * 结果为 CardRespBean, 标签 REQUEST_CARD_TOPUP 或 REQUEST_CARD_TOPUP_CONFIRM(最后一次请求的标签).
     *
     * @param intent NFC 卡片的 intent; 为 null 时经已连接的蓝牙设备操作卡片
     */
    public void execute(final CardTopupBean topupBean, final List<ApduScriptInfo> scriptInfos, final Intent intent) {
        // A TOPUP_AGAIN order skips pre-top-up and starts in confirm mode, which selects the
        // confirm script, path, label and tag from the first round.
        final boolean again = topupBean.getTradeStatus() == TradeStatus.TOPUP_AGAIN;
        final String firstTag = again ? "REQUEST_CARD_TOPUP_CONFIRM" : "REQUEST_CARD_TOPUP";
        run(callback, firstTag, new Flow() {
            @Override
            public Result call() throws Exception {
                ApduSetBean apduSet = new ApduSetBean();
                apduSet.setCardNo(topupBean.getCardNo());
                apduSet.setOrderNum(topupBean.getOrderNo());
                apduSet.setCityCode(topupBean.getCityCode());
                apduSet.setCardMasType(topupBean.getCardMasType());
                apduSet.setCardChildType(topupBean.getCardChildType());
                apduSet.setCardOtherType(topupBean.getCardOtherType());
                apduSet.setCosType(topupBean.getCosType());
                apduSet.setScriptCode(topupBean.getSciptCode());
                apduSet.setScriptName(topupBean.getScriptName());
                apduSet.setOnlinePwd(topupBean.getOnlinePwd());
                ReadCardInfo read = topupBean.getReadCardInfo();
                DevInfo readDev = read != null && read.getApduSetBean() != null ? read.getApduSetBean().getDevInfo() : null;
                DevInfo dev = devInfo(null, intent);
                // For Bluetooth, devInfo defaults the type to BLE, and the device type stored with
                // a recovered order overrides it.
                if (intent == null && topupBean.getTradeInfo() != null && topupBean.getTradeInfo().getBusiDevType() != null) {
                    // 恢复的订单: 沿用下单时的设备类型
                    dev.setDevType(topupBean.getTradeInfo().getBusiDevType());
                }
                // Without an intent, the device info captured when the card was read wins over the
                // one just built, so the override above matters only when no read-time info
                // exists; NFC always uses the new info.
                apduSet.setDevInfo(intent == null && readDev != null ? readDev : dev);

                ApduScriptInfo script = findScript(scriptInfos,
                        again ? ApduScriptType.TOPUP_CONFIRM : ApduScriptType.PRETOPUP,
                        topupBean.getCardMasType(), topupBean.getCardChildType());
                // With no matching script no commands are set here; runApdus does nothing for a
                // null or empty list, so the first request would carry no card responses.
                if (script != null) {
                    // The script's commands are copied, so the responses that runApdus writes land
                    // on the copies and not on the caller's script list.
                    apduSet.setCurrentApdus(copy(script.getScripts()));
                    apduSet.setScriptCode(script.getVersionCode());
                    apduSet.setScriptName(script.getVersionName());
                }

                boolean confirm = again;
                BaseRespBean resp = null;
                // Worked example: a pre-top-up script runs in round 0 and is posted to PATH_TOPUP;
                // the server returns a batch, so confirm becomes true; round 1 runs that batch and
                // posts to PATH_TOPUP_CONFIRM; with no further commands the flow ends with tag
                // REQUEST_CARD_TOPUP_CONFIRM.
                for (int round = 0; round < MAX_ROUNDS; round++) {
                    apduSet.setReqBusiLab(confirm ? ReqBusiLabel.TOPUP_CONFIRM.getLabelCode() : ReqBusiLabel.TOPUP.getLabelCode());
                    runApdus(intent, apduSet.getCurrentApdus());
                    CardReqBean req = new CardReqBean();
                    req.setApduSetBean(apduSet);
                    resp = requestHelper.postSync(confirm ? PATH_TOPUP_CONFIRM : PATH_TOPUP, req, CardRespBean.class);
                    String tag = confirm ? "REQUEST_CARD_TOPUP_CONFIRM" : "REQUEST_CARD_TOPUP";
                    // A response with no further commands ends the flow successfully, carrying
                    // that response and the current tag.
                    List<ApduBean> next = nextApdus((CardRespBean) resp.getData());
                    if (next == null) {
                        return new Result(resp, tag);
                    }
                    apduSet.setCurrentApdus(next);
                    // 预充值之后的指令属于充值确认
                    confirm = true;
                }
                // If the server is still sending commands after MAX_ROUNDS, the flow fails with
                // the ERROR_CODE_6E81 card error, which run reports through loadDataError.
                throw new CardConnectException(CardStatusUtil.ERROR_CODE_6E81, CardStatusUtil.getMsg(CardStatusUtil.ERROR_CODE_6E81));
            }
        });
    }

    public void executeScripts(CardTopupBean topupBean, List<ApduScriptInfo> scriptInfos, Intent intent) {
        execute(topupBean, scriptInfos, intent);
    }

    /**
     * 服务端继续下发的指令: 新脚本或 apduSetBean 中的指令; 没有时为 null(业务结束)
     */
    static List<ApduBean> nextApdus(CardRespBean data) {
        // Missing data means the server sent no more commands.
        if (data == null) {
            return null;
        }
        // A new script takes precedence over the commands in apduSetBean; script commands are
        // copied, while apduSetBean commands are used as returned.
        if (data.getScriptInfo() != null && data.getScriptInfo().getScripts() != null
                && !data.getScriptInfo().getScripts().isEmpty()) {
            return copy(data.getScriptInfo().getScripts());
        }
        if (data.getApduSetBean() != null && data.getApduSetBean().getCurrentApdus() != null
                && !data.getApduSetBean().getCurrentApdus().isEmpty()) {
            return data.getApduSetBean().getCurrentApdus();
        }
        return null;
    }

    /**
     * 在脚本列表中找指定业务类型的脚本, 卡主类与子类相同者优先
     */
    public static ApduScriptInfo findScript(List<ApduScriptInfo> scriptInfos, ApduScriptType type, String masType, String childType) {
        if (scriptInfos == null) {
            return null;
        }
        ApduScriptInfo found = null;
        for (ApduScriptInfo info : scriptInfos) {
            if (info.getBusiType() != type.getTypeCode()) {
                continue;
            }
            // A null childType matches any child type, and a null masType never counts as the same
            // card. For example, with masType 01 and a null childType, the first script of the
            // type with master 01 wins; if there is none, the first script of that type at all is
            // used.
            boolean sameCard = masType != null && masType.equals(info.getTypeMaster())
                    && (childType == null || childType.equals(info.getTypeChild()));
            if (sameCard) {
                return info;
            }
            if (found == null) {
                found = info;
            }
        }
        return found;
    }

    static List<ApduBean> copy(List<ApduBean> apdus) {
        List<ApduBean> list = new ArrayList<>();
        if (apdus != null) {
            for (ApduBean a : apdus) {
                // A new ApduBean is built per command so later setRecv and setReSw calls change
                // the copy, not the source.
                list.add(new ApduBean(a.getId(), a.getApdu(), null, a.getSw(), a.getLabel(), a.isImpo(), a.getApduType(), a.getDevSw()));
            }
        }
        return list;
    }

    /**
     * 当前设备的信息: 有 NFC 卡片 intent 时为 NFC 手机, 否则为已连接的蓝牙设备(devType 为 null 时按读卡器)
     */
    public static DevInfo devInfo(DevType devType, Intent intent) {
        DevInfo devInfo = new DevInfo();
        if (intent != null) {
            // An NFC device is named by the phone model and carries no ID or MAC.
            devInfo.setDevType(DevType.NFC.getTypeCode());
            devInfo.setName(android.os.Build.MODEL);
        } else {
            // Name and address are filled only while a Bluetooth device is connected; otherwise
            // only the type is set.
            devInfo.setDevType((devType != null ? devType : DevType.BLE).getTypeCode());
            BtResponse bt = BtResponse.getInstance();
            BtDevice device = bt.isConnected() ? bt.getConnectedDevice() : null;
            if (device != null && device.getBluetoothDevice() != null) {
                devInfo.setName(device.getBluetoothDevice().getName());
                devInfo.setDevID(device.getBluetoothDevice().getAddress());
                devInfo.setDevMac(device.getBluetoothDevice().getAddress());
            }
        }
        return devInfo;
    }

    /**
     * 依次执行指令, 每条的响应(含状态字)写入 recv. 重要指令的状态字与期望不符时停止执行后续指令.
     */
    public static void runApdus(Intent intent, List<ApduBean> apdus) {
        if (apdus == null || apdus.isEmpty()) {
            return;
        }
        // 连接在各批指令之间保持, 卡片上的一次业务(如圈存初始化与圈存)须在同一连接中完成
        IsoDep isoDep = intent != null ? isoDep(intent) : null;
        for (ApduBean apdu : apdus) {
            // Each command goes to the card over NFC when an intent was given, else through the
            // Bluetooth reader; either path throws CardConnectException on failure, which aborts
            // the whole flow.
            String recv = isoDep != null ? transmit(isoDep, apdu.getApdu()) : transmitBt(apdu.getApdu());
            apdu.setRecv(recv);
            // The status word is the last four hex characters, so recv ABCD9000 gives 9000; a
            // response shorter than four characters is used whole.
            String sw = recv.length() >= 4 ? recv.substring(recv.length() - 4) : recv;
            apdu.setReSw(sw);
            // Only a command marked important with a non-empty expected status word can stop the
            // batch; the match ignores case, and the failing command keeps its response for the
            // server.
            if (apdu.isImpo() && apdu.getSw() != null && apdu.getSw().length() > 0
                    && !apdu.getSw().equalsIgnoreCase(sw)) {
                break;
            }
        }
    }

    private static Tag lastTag;
    private static IsoDep lastIsoDep;

    /**
     * Synchronized because lastTag and lastIsoDep are static and shared by every executor.
     */
    private static synchronized IsoDep isoDep(Intent intent) {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // Falls back to the tag in ConstantUtil.intent when the given intent carries none.
        if (tag == null && ConstantUtil.intent != null) {
            tag = ConstantUtil.intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        }
        // The same Tag object means the same card session, so its existing IsoDep, which may
        // already be connected, is reused.
        if (tag != null && tag == lastTag) {
            return lastIsoDep;
        }
        IsoDep isoDep = tag == null ? null : IsoDep.get(tag);
        if (isoDep == null) {
            throw new CardConnectException(CardStatusUtil.ERROR_CODE_6E81, CardStatusUtil.getMsg(CardStatusUtil.ERROR_CODE_6E81));
        }
        // A new tag closes the previous connection before replacing it; close errors are only
        // printed.
        if (lastIsoDep != null) {
            try {
                lastIsoDep.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        lastTag = tag;
        lastIsoDep = isoDep;
        return isoDep;
    }

    private static String transmit(IsoDep isoDep, String apdu) {
        try {
            // Connects on first use and leaves the connection open for later commands and batches.
            if (!isoDep.isConnected()) {
                isoDep.connect();
            }
            // Upper-cased like the Bluetooth path, so recv and reSw have one letter case whichever
            // device is used.
            return HexCodec.toHexString(isoDep.transceive(HexCodec.hexStringToBytes(apdu))).toUpperCase();
        } catch (IOException e) {
            // 卡片离开或通讯中断
            throw new CardConnectException(CardStatusUtil.ERROR_CODE_6E81, CardStatusUtil.getMsg(CardStatusUtil.ERROR_CODE_6E81));
        }
    }

    private static String transmitBt(String apdu) {
        BtResponse bt = BtResponse.getInstance();
        // Without a connection, the call fails with ERROR_CODE_9999 before anything is sent.
        if (!bt.isConnected()) {
            throw new CardConnectException(CardStatusUtil.ERROR_CODE_9999, CardStatusUtil.getMsg(CardStatusUtil.ERROR_CODE_9999));
        }
        try {
            return bt.transmit(apdu, BT_TIMEOUT, false).toUpperCase();
        } catch (CardException e) {
            // 读卡器正常(9000)而卡片回了其他状态字: 与 NFC 一样把卡片的响应交给脚本
            String r = e.getRecvHex();
            // Characters 4 to 8 must be 9000, and the rest is returned as the card's reply; for
            // example, AAAA90006A82 returns 6A82. Anything else becomes a CardConnectException
            // carrying the reader's error code.
            if (r != null && r.length() > 8 && "9000".equals(r.substring(4, 8))) {
                return r.substring(8).toUpperCase();
            }
            throw new CardConnectException(e.getErrorCode(), e.getMessage());
        }
    }

    /**
     * 一次卡片业务: 在工作线程执行, 返回最后的响应与其标签
     */
    public interface Flow {
        Result call() throws Exception;
    }

    public static class Result {
        final BaseRespBean resp;
        final String tag;

        public Result(BaseRespBean resp, String tag) {
            this.resp = resp;
            this.tag = tag;
        }
    }

    /**
     * 执行一次卡片业务: 先回调 loadDataStart/showProgress(firstTag), 结束后在主线程回调
     * loadDataSuccess(最后的响应与标签)或 loadDataError(firstTag), 然后 loadDataCompleted.
     */
    public static void run(final DataLoadCallback callback, final String firstTag, final Flow flow) {
        if (callback != null) {
            callback.loadDataStart(firstTag);
            callback.showProgress(firstTag);
        }
        // Each flow gets its own named thread, and nothing limits how many flows run at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                Throwable error = null;
                try {
                    result = flow.call();
                } catch (Throwable t) {
                    error = t;
                }
                final Result done = result;
                final Throwable failed = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (failed == null) {
                            // Success reports the tag of the last request, which can differ from
                            // firstTag after a confirm round; a failure always reports firstTag.
                            callback.loadDataSuccess(done.resp, done.tag);
                            callback.loadDataCompleted(done.tag);
                        } else {
                            callback.loadDataError(failed, firstTag);
                            callback.loadDataCompleted(firstTag);
                        }
                    }
                });
            }
        }, "card-" + firstTag).start();
    }
}
