/*
 * Drives a smart-card trade and acts as the handler for it. processCard or processCardChecked
 * opens a card link, either an NFC channel or the Bluetooth reader, and passes this object to
 * HongchengPayment. readCardData checks the balance, sends request 1201 with the card's data,
 * copies the server's MAC1 and time into the TradeInfo, stores that record and saves orderId as
 * the current sequence number. uploadStatus reports the result with request 1202 and calls
 * clearExceptionCache only after that send returns, so a trade that stops in between leaves its
 * stored record behind. fillTradeInfo, resetCard and updateBalance read, delete or rewrite the
 * same stored TradeInfo rows.
 */
package com.sollanex.tkb.manager;

import android.app.Activity;
import android.nfc.Tag;

import com.sollanex.tkb.R;
import com.sollanex.tkb.btjar.helper.BluetoothFacade;
import com.sollanex.tkb.card.BaseTradeProcessor;
import com.sollanex.tkb.card.CardChannel;
import com.sollanex.tkb.card.HongchengPayment;
import com.sollanex.tkb.card.reader.CardCommander;
import com.sollanex.tkb.dao.DatabaseHelper;
import com.sollanex.tkb.exception.CardException;
import com.sollanex.tkb.exception.NetworkException;
import com.sollanex.tkb.exception.TKBException;
import com.sollanex.tkb.helper.nio.NioRequest;
import com.sollanex.tkb.model.TradeInfo;
import com.sollanex.tkb.utils.AppLogger;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.LogManager;

import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一卡通交易业务流处理
 */
public class CardTradeHandler extends AbstractTradeHandler {
    /**
     * Sent as ORDER_ID, SEQ_NO and PAY_FLOW_ID, and saved as the current sequence number once
     * request 1201 succeeds.
     */
    private String orderId;
    private DatabaseHelper dbHelper;
    private Activity activity;
    private BluetoothFacade btHelper;
    /**
     * Obtained from CardCommander.getInstance(btHelper). Only processCardChecked uses it, and only
     * when the Bluetooth link reports connected.
     */
    private CardCommander cardSession;

    public CardTradeHandler(Activity activity, String orderId, DatabaseHelper dbHelper,
                            BluetoothFacade btHelper) {
        this.orderId = orderId;
        this.activity = activity;
        this.dbHelper = dbHelper;
        this.btHelper = btHelper;
        this.cardSession = CardCommander.getInstance(btHelper);
    }

    /**
     * Deletes the first stored TradeInfo whose seqNO equals the sequence number last saved in
     * LogManager. Finding none only logs. A database error is printed, not thrown, so callers such
     * as uploadStatus continue normally.
     */
    public void clearExceptionCache() {
        String seqNO = LogManager.getInstance(AppUtils.appContext).getSeqNo();
        AppLogger.logErrorTagged("cleanExcCache", "clean-->" + seqNO);
        try {
            TradeInfo tradeInfo = (TradeInfo) dbHelper.getDao(TradeInfo.class).queryBuilder()
                    .where().eq("seqNO", seqNO).queryForFirst();
            if (tradeInfo != null) {
                AppLogger.logErrorTagged("cleanExcCache", "clean");
                dbHelper.getDao(TradeInfo.class).delete(tradeInfo);
            } else {
                AppLogger.logErrorTagged("cleanExcCache", "nodata");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the trade over the NFC tag with copyDualMACs true. The channel is disconnected in
     * finally even when pay throws, and any exception propagates unchanged, unlike in
     * processCardChecked.
     */
    public void processCard(Tag tag, TradeInfo tradeInfo)
            throws TKBException {
        CardChannel channel = CardChannel.getInstance(tag, activity);
        channel.connect(0);
        try {
            new HongchengPayment(tag, this, channel, btHelper).pay(
                    tradeInfo, true);
        } finally {
            channel.disconnect();
        }
    }

    /**
     * Uses the Bluetooth reader when btHelper exists and reports connected, and the NFC tag
     * otherwise. Every failure leaves this method as a CardException.
     */
    public void processCardChecked(Tag tag, TradeInfo tradeInfo)
            throws CardException {
        CardChannel channel = null;
        boolean copyDualMACs;
        try {
            if (btHelper != null && btHelper.isConnected()) {
                String cardInfo = cardSession.readCardInfo(0);
                // The first two characters of the reader's reply give the card type. Types "01"
                // and "02" go straight to payment; any other type needs readExtraInfo(2) to
                // succeed. A reply shorter than two characters throws here and ends up as code
                // "-1" through the generic catch.
                String cardType = cardInfo.substring(0, 2);
                boolean flag1 = "02".equals(cardType);
                boolean flag2 = "01".equals(cardType);
                if (!flag1 && !flag2) {
                    try {
                        cardSession.readExtraInfo(2);
                    } catch (CardException e) {
                        // When the extra read fails, checkCard(0) picks the error: true gives
                        // "10000" and false gives "6E81". Both are thrown inside the outer try, so
                        // a "6E81" raised here also reaches the catch that clears
                        // btHelper.connected.
                        boolean flag3 = cardSession.checkCard(0);
                        if (flag3) {
                            throw new CardException("10000", CardChannel.bluetoothStatusMessages.get("10000"));
                        } else {
                            throw new CardException("6E81", CardChannel.bluetoothStatusMessages.get("6E81"));
                        }
                    }
                }
                // On the Bluetooth path channel stays null, so HongchengPayment receives a null
                // channel and the finally block has nothing to disconnect.
                copyDualMACs = false;
            } else {
                channel = CardChannel.getInstance(tag, activity);
                channel.connect(0);
                // The NFC path copies both MACs, the same as processCard.
                copyDualMACs = true;
            }
            new HongchengPayment(tag, this, channel, btHelper).pay(
                    tradeInfo, copyDualMACs);
        } catch (CardException e) {
            e.printStackTrace();
            // Both null checks are needed: btHelper may be absent on the NFC path, and
            // errCode.equals would throw on a null code. Only the two spellings "6E81" and "6e81"
            // match.
            if (btHelper != null && e.getErrorCode() != null) {
                String errCode = e.getErrorCode();
                if (errCode.equals("6E81")
                        || errCode.equals("6e81")) {
                    btHelper.connected = false;
                }
            }
            // Rethrown as a new CardException with the same code and message. Any other exception,
            // including runtime ones, becomes code "-1" carrying its message.
            throw new CardException(e.getErrorCode(), e.getMessage());
        } catch (Exception e) {
            throw new CardException("-1", e.getMessage());
        } finally {
            if (channel != null) {
                channel.disconnect();
            }
        }
    }

    /**
     * Returns the first stored record with the same cardNo and tradeType. It returns null when no
     * such record exists or when the query fails.
     */
    @Override
    public TradeInfo fillTradeInfo(BaseTradeProcessor requester,
                                   TradeInfo tradeInfo) {
        TradeInfo savedTradeInfo = null;
        try {
            savedTradeInfo = (TradeInfo) dbHelper.getDao(TradeInfo.class)
                    .queryBuilder().where().eq("cardNo", tradeInfo.cardNo)
                    .and().eq("tradeType", tradeInfo.tradeType)
                    .queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return savedTradeInfo;
    }

    @Override
    public String requestScript(BaseTradeProcessor requester,
                                TradeInfo tradeInfo) {
        return null;
    }

    @Override
    public String requestApduReply(BaseTradeProcessor requester,
                                   TradeInfo tradeInfo) {
        return null;
    }

    @Override
    public String[] readCardData(BaseTradeProcessor requester,
                                 TradeInfo tradeInfo) throws TKBException {
        // An equal balance and amount pass this check. For example, a balance of 500 with an
        // amount of 1000 stops the trade before any network request, with the localized
        // lack-of-balance message.
        if (tradeInfo.tradeBeforeBalance < tradeInfo.tradeAmount) {
            throw new TKBException(
                    activity.getString(R.string.info_lack_of_balance));
        }
        // Request 1201 carries the card data twice, under lowercase short keys and under uppercase
        // keys. Amounts and balances are boxed as Integer.
        NioRequest nioRequest = new NioRequest(activity, 1201);
        nioRequest.put("city", tradeInfo.card15File.CSDM);
        nioRequest.put("cardno", tradeInfo.cardNo);
        nioRequest.put("cardver", tradeInfo.card15File.CSDM);
        nioRequest.put("cardmtype", tradeInfo.card15File.KZULX);
        nioRequest.put("cardstype", tradeInfo.card15File.KZILX);
        nioRequest.put("deposit", tradeInfo.card15File.YJ);
        nioRequest.put("cardvaldate", tradeInfo.card15File.YXRQ);
        nioRequest.put("SAFEKEY", tradeInfo.divdata);
        nioRequest.put("txmamt", Integer.valueOf(tradeInfo.tradeAmount));
        nioRequest.put("cardcnt", tradeInfo.tradeCount);
        nioRequest.put("random", tradeInfo.PRN);
        nioRequest.put("befamt", Integer.valueOf(tradeInfo.tradeBeforeBalance));
        nioRequest.put("mac1", tradeInfo.MAC1);
        nioRequest.put("posid", formatTradeInfo(tradeInfo));
        nioRequest.put("posseq", "1");
        nioRequest.put("keyver", tradeInfo.keyVersion);
        nioRequest.put("computtag", tradeInfo.alglndMark);
        nioRequest.put("imei", AppUtils.getImei(activity));
        nioRequest.put("lastsvinfo", tradeInfo.lastTradeInfo);
        nioRequest.put("CARD_05_FILE", tradeInfo.card05File);
        nioRequest.put("CARD_15_FILE",
                tradeInfo.card15File.toString());
        nioRequest.put("UID", tradeInfo.uid);
        nioRequest.put("BUSI_TYPE", "06");
        // BUSI_CODE is added only when the trade has one; otherwise the key is absent from the
        // request.
        if (tradeInfo.busiCode != null)
            nioRequest.put("BUSI_CODE",
                    Integer.valueOf(tradeInfo.busiCode.code));
        nioRequest.put("CITY_CODE", tradeInfo.card15File.CSDM);
        nioRequest.put("CARD_NO", tradeInfo.cardNo);
        nioRequest.put("BANK_NO", "0");
        nioRequest.put("ORDER_ID", orderId);
        nioRequest.put("BUSI_TIME", tradeInfo.date
                + tradeInfo.time);
        nioRequest.put("PAY_MONEY", Integer.valueOf(tradeInfo.tradeAmount));
        nioRequest.put("BEFORE_BALANCE",
                Integer.valueOf(tradeInfo.tradeBeforeBalance));
        nioRequest.put("MAC1", tradeInfo.MAC1);
        nioRequest.put("CARD_TYPE", Integer.valueOf(1));
        nioRequest.put("SERVICE_CODE", "0");
        nioRequest.put("SEQ_NO", orderId);
        nioRequest.put("REAL_MONEY", Integer.valueOf(tradeInfo.realAmount));
        nioRequest.put("NC_PASSWORD", tradeInfo.online_password);
        nioRequest.put("CARD_RECORDS",
                concatCard18Data(tradeInfo));
        try {
            // A reply without a DATA object makes getJSONObject throw a JSONException, which is
            // rethrown as a TKBException.
            JSONObject rspObject = nioRequest.sendDefault();
            JSONObject dataObject = rspObject
                    .getJSONObject("DATA");
            if (dataObject.has("BUSI_FLOW_ID")) {
                tradeInfo.busiFlowId = dataObject
                        .getString("BUSI_FLOW_ID");
            }
            // The server's MAC1, when present, replaces the one taken from the card, and SYS_DATE
            // and SYS_TIME replace the trade date and time. These replaced values are the ones
            // stored and returned.
            if (dataObject.has("MAC1")) {
                tradeInfo.MAC1 = dataObject
                        .getString("MAC1");
            }
            if (rspObject.has("SYS_DATE")) {
                tradeInfo.date = rspObject
                        .getString("SYS_DATE");
            }
            if (rspObject.has("SYS_TIME")) {
                tradeInfo.time = rspObject
                        .getString("SYS_TIME");
            }
            String tradeFlag = dataObject.has("TRADE_FLAG")
                    ? dataObject.getString("TRADE_FLAG") : null;
            // The row is deleted and written again so the stored copy holds the server's values.
            // orderId then becomes the sequence number that clearExceptionCache reads later.
            dbHelper.getDao(TradeInfo.class).delete(tradeInfo);
            dbHelper.getDao(TradeInfo.class)
                    .createOrUpdate(tradeInfo);
            LogManager.getInstance(AppUtils.appContext).saveSeqNo(orderId);
            // The result holds the fixed "00000001", then MAC1, date and time, then TRADE_FLAG,
            // which is null when the reply lacks it.
            return new String[]{"00000001", tradeInfo.MAC1,
                    tradeInfo.date, tradeInfo.time,
                    tradeFlag};
        } catch (JSONException e) {
            e.printStackTrace();
            throw new TKBException(e);
        } catch (SQLException e) {
            // A database failure after a good reply stops the trade before the card is debited.
            e.printStackTrace();
            throw new TKBException(e);
        }
    }

    @Override
    public void uploadStatus(BaseTradeProcessor requester,
                             TradeInfo tradeInfo) throws NetworkException {
        // Request 1202 reports the finished trade with its TAC and after-balance. BUSI_CODE is
        // always GJKCZ and BUSI_STATUS always 0 here, whatever tradeInfo.busiCode holds.
        NioRequest request = new NioRequest(activity, 1202);
        request.put("txndate", tradeInfo.date);
        request.put("txntime", tradeInfo.time);
        request.put("city", tradeInfo.card15File.CSDM);
        request.put("cardno", tradeInfo.cardNo);
        request.put("cardver", tradeInfo.card15File.CSDM);
        request.put("cardmtype", tradeInfo.card15File.KZULX);
        request.put("cardstype", tradeInfo.card15File.KZILX);
        request.put("deposit", tradeInfo.card15File.YJ);
        request.put("cardvaldate", tradeInfo.card15File.YXRQ);
        request.put("txmamt", Integer.valueOf(tradeInfo.tradeAmount));
        request.put("cardcnt", tradeInfo.tradeCount);
        request.put("befamt", Integer.valueOf(tradeInfo.tradeBeforeBalance));
        request.put("mac1", tradeInfo.MAC1);
        request.put("posid", formatTradeInfo(tradeInfo));
        request.put("posseq", "1");
        request.put("tac", tradeInfo.TAC);
        request.put("SEQ_NO", orderId);
        request.put("UID", tradeInfo.uid);
        request.put("BUSI_TYPE", "2");
        request.put("BUSI_CODE",
                Integer.valueOf(OrderManager.BusiCode.GJKCZ.code));
        request.put("CARD_NO", tradeInfo.cardNo);
        request.put("CITY_CODE", tradeInfo.card15File.CSDM);
        request.put("AFTER_BALANCE",
                Integer.valueOf(tradeInfo.tradeAfterBalance));
        request.put("TAC", tradeInfo.TAC);
        request.put("PAY_FLOW_ID", orderId);
        request.put("BUSI_STATUS", Integer.valueOf(0));
        request.put("REAL_MONEY", Integer.valueOf(tradeInfo.realAmount));
        request.put("NC_PASSWORD", tradeInfo.online_password);
        request.put("CARD_RECORDS",
                concatCard18Data(tradeInfo));
        // If sendDefault throws a NetworkException, clearExceptionCache is skipped and the stored
        // record remains.
        request.sendDefault();
        clearExceptionCache();
    }

    @Override
    public TradeInfo externalAuth(BaseTradeProcessor requester,
                                  TradeInfo tradeInfo) {
        return null;
    }

    @Override
    public void saveTradeRecord(BaseTradeProcessor requester,
                                TradeInfo tradeInfo) {
    }

    @Override
    public void resetCard(BaseTradeProcessor requester,
                          TradeInfo tradeInfo) {
        try {
            // A null tradeInfo is skipped, so nothing is passed to the DAO delete. Database errors
            // are only printed.
            if (tradeInfo != null)
                dbHelper.getDao(TradeInfo.class).delete(tradeInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateBalance(BaseTradeProcessor requester,
                              TradeInfo tradeInfo) {
        // Replaces the stored row with the current fields and saves tradeInfo.seqNO, not orderId,
        // as the sequence number. A database error skips the saveSeqNo call and is only printed.
        try {
            dbHelper.getDao(TradeInfo.class).delete(tradeInfo);
            dbHelper.getDao(TradeInfo.class)
                    .createOrUpdate(tradeInfo);
            LogManager.getInstance(AppUtils.appContext).saveSeqNo(tradeInfo.seqNO);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String fetchPendingApdus(BaseTradeProcessor requester,
                                    TradeInfo tradeInfo) {
        return null;
    }
}
