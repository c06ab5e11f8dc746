/*
 * Runs stored-value card reads and top-ups over either a connected Bluetooth reader or an NFC tag,
 * and talks to the server through numbered NioRequest services. readTradeInfo and executeTopup
 * pick the card path, then hand a CardTradeProcessor this object. The processor calls back into
 * the overridden methods to fetch scripts, authorise, record and persist the trade. executeTopup
 * stores the trade's sequence number in sequenceNo, which later request builders prefer over the
 * one on the TradeInfo. updateBalance saves that number in LogManager, and deleteOrders and
 * resetCard later look up local TradeInfo and BankOrderInfo rows by it.
 */
package com.sollanex.tkb.manager;

import android.app.Activity;
import android.nfc.Tag;

import com.sollanex.tkb.R;
import com.sollanex.tkb.btjar.helper.BluetoothFacade;
import com.sollanex.tkb.card.BaseTradeProcessor;
import com.sollanex.tkb.card.CardChannel;
import com.sollanex.tkb.card.CardTradeProcessor;
import com.sollanex.tkb.card.CityCardRegistry;
import com.sollanex.tkb.card.reader.CardCommander;
import com.sollanex.tkb.dao.DatabaseHelper;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.exception.CardException;
import com.sollanex.tkb.exception.NetworkException;
import com.sollanex.tkb.exception.TKBException;
import com.sollanex.tkb.helper.nio.NioRequest;
import com.sollanex.tkb.model.BankOrderInfo;
import com.sollanex.tkb.model.CityCardInfo;
import com.sollanex.tkb.model.GJCZOrderInfo;
import com.sollanex.tkb.model.TradeInfo;
import com.sollanex.tkb.model.UserInfo;
import com.sollanex.tkb.ui.TkbApplication;
import com.sollanex.tkb.utils.AppLogger;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.DateUtils;
import com.sollanex.tkb.utils.HexUtils;
import com.sollanex.tkb.utils.LogManager;
import com.sollanex.tkb.utils.MacAddressUtil;
import com.sollanex.tkb.utils.ToastUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GjkTopupManager extends AbstractTradeHandler {
    /**
     * Built from btHelper in the constructor even when btHelper is null; it is used only on the
     * Bluetooth path and by isCardReady and hasCardError.
     */
    private CardCommander cardOperator;
    /**
     * Assigned only at the start of executeTopup and never cleared, so a later request on this
     * instance still sends the last top-up's number; when non-null it wins over tradeInfo.seqNO
     * for SEQ_NO and ORDER_ID.
     */
    private String sequenceNo;
    private Activity activity;
    private DatabaseHelper dbHelper;
    private BluetoothFacade btHelper;
    /**
     * Written by readTradeInfo and executeTopup right after the path is chosen, then passed to the
     * processor so it drives the matching transport.
     */
    private boolean nfcMode;// true：NFC读卡 false：蓝牙读卡器

    /**
     * btHelper may be null; every card entry point checks for null before it tries the Bluetooth
     * path and otherwise falls back to NFC.
     */
    public GjkTopupManager(Activity activity,
                           DatabaseHelper dbHelper, BluetoothFacade btHelper) {
        this.activity = activity;
        this.dbHelper = dbHelper;
        this.btHelper = btHelper;
        this.cardOperator = CardCommander.getInstance(btHelper);

    }

    /**
     * Sends the order-creation service 1500 and builds a GJCZOrderInfo from the response's DATA
     * object. tradeInto.card15File must be non-null because its toString is sent. NetworkException
     * from sending passes straight out as a TKBException subtype only if it is one; JSON errors
     * are wrapped in TKBException.
     */
    public GJCZOrderInfo createTopupOrder(OrderManager.BusiCode code, int amount,
                                          String cityCode, String cardNo,
                                          String preBalance,
                                          TradeInfo tradeInto)
            throws TKBException {

        NioRequest request = new NioRequest(activity, 1500);
        request.putBody("TRANS_FLAG", 1);

        request.buildHeader("SERVICE_CODE", "0");
        request.putBody("BUSI_CODE", code.getCode());
        request.buildHeader("ORDER_TIME", DateUtils.formatDate(DateUtils.defaultFormat));
        request.putBody("PAY_MONEY", amount);
        request.putBody("SALE_MONEY", amount);
        request.putBody("REAL_AMOUNT", amount);
        request.buildHeader("CARD_NO", cardNo);
        request.buildHeader("CITY_CODE", cityCode);
        request.buildHeader("BALANCE_PRE", preBalance);
        request.putBody("TRADE_SEQ_NO", amount);
        request.buildHeader("IMEI", AppUtils.getImei(activity));
        // The stored uid goes out under both USER_NAME and USERNAME.
        UserPreference preManager = new UserPreference(activity);
        String uid = preManager.getUid();
        request.buildHeader("USER_NAME", uid);
        request.buildHeader("USERNAME", uid);
        request.buildHeader("MAC_ADDR", MacAddressUtil.getDeviceMacAddress(activity));
        request.buildHeader("MER_CODE", "100030");
        request.putBody("AMOUNT", amount);
        request.putBody("COUNT", 1);
        request.buildHeader("NAME", activity.getString(R.string.item_gjkcz));
        request.buildHeader("CARD_05_FILE",
                tradeInto.card05File);
        request.buildHeader("CARD_15_FILE",
                tradeInto.card15File.toString());
        request.buildHeader("CARD_19_FILE",
                tradeInto.card19File);
        request.buildHeader("CARD_PRINT_NO", tradeInto.cardPrintNo);
        // formatTradeInfo and concatCard18Data are inherited helpers; the same pair of fields is
        // sent by every trade request in this class.
        request.buildHeader("posid",
                formatTradeInfo(tradeInto));
        request.buildHeader("TRADE_DEV_TYPE",
                tradeInto.tradeDevType);
        request.buildHeader("CARD_RECORDS", concatCard18Data(tradeInto));
        try {
            JSONObject response = request.sendDefault();
            // A response without DATA raises JSONException, which the catch below turns into
            // TKBException.
            JSONObject datas = response.getJSONObject("DATA");
            return new GJCZOrderInfo(datas);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new TKBException(e);
        }
    }

    /**
     * Reads the card and returns the processor's TradeInfo. Any non-card failure becomes
     * CardException "-1". A card failure keeps its code, and code 6E81 also marks the Bluetooth
     * helper disconnected.
     */
    public TradeInfo readTradeInfo(Tag tag, int tradeMode) throws CardException {
        try {
            // Raised for the whole card operation; the finally block lowers it again on every
            // exit, normal or thrown.
            TkbApplication.debugMode = true;
            CardChannel channel = null;
            try {
                if (btHelper != null && btHelper.isConnected()) {
                    // The first two characters of the reader reply are a status; "01" or "02" is
                    // accepted without further reads.
                    String response = cardOperator
                            .readCardInfo(2);
                    String status = response.substring(0, 2);
                    if (!"02".equals(status)
                            && !"01".equals(status)) {
                        // Any other status triggers a second read, which must report "02" or "0E"
                        // in either case. A bad status there throws 10000, but the catch just
                        // below catches it at once, so every failure of this step ends in the
                        // checkCard test.
                        try {
                            response = cardOperator.readExtraInfo(tradeMode);
                            status = response.substring(0, 2);
                            if (!"02".equals(status)
                                    && !"0E".equals(status
                                    .toUpperCase())) {
                                throw new CardException(
                                        "10000",
                                        CardChannel.bluetoothStatusMessages
                                                .get("10000"));
                            }
                        } catch (CardException e) {
                            // Every failure of the extra read is replaced here: 10000 when
                            // checkCard still finds a card, 6E81 when it does not.
                            if (cardOperator.checkCard(tradeMode)) {
                                throw new CardException("10000",
                                        CardChannel.bluetoothStatusMessages
                                                .get("10000"));
                            }
                            throw new CardException("6E81",
                                    CardChannel.bluetoothStatusMessages
                                            .get("6E81"));
                        }
                    }
                    nfcMode = false;

                } else {
                    // The NFC path owns a channel; the finally block disconnects it, and on the
                    // Bluetooth path the channel stays null.
                    channel = CardChannel.getInstance(tag, activity);
                    channel.connect(tradeMode);
                    nfcMode = true;
                }
                CardTradeProcessor processor = new CardTradeProcessor(tag,
                        this, channel, btHelper);
                TradeInfo tradeInfo = processor.readCard(tradeMode,
                        nfcMode);
                return tradeInfo;
            } catch (Exception e) {
                if (!(e instanceof CardException)) {
                    ToastUtil.showToast(activity, e.getMessage());
                    throw new CardException("-1", e.getMessage());
                } else {
                    CardException cardException = (CardException) e;
                    if (btHelper != null) {
                        // The code is compared in both cases because readers may report it as
                        // "6E81" or "6e81".
                        if (cardException.getErrorCode() != null
                                && (cardException.getErrorCode().equals("6E81") || cardException
                                .getErrorCode().equals("6e81"))) {
                            btHelper.connected = false;
                        }
                    }
                    e.printStackTrace();
                    throw cardException;

                }
            } finally {
                // Only the NFC path sets channel, so only it is disconnected here.
                if (channel != null) {
                    channel.disconnect();
                }
                TkbApplication.debugMode = false;
            }
        } catch (Throwable t) {
            // Re-raises whatever the inner block threw, checked CardException included.
            throw rethrow(t);
        }

    }

    /**
     * Fetches the top-up amounts for the card's city code (service 4446) and also refreshes the
     * cached card name. Any failure, a timeout included, is printed and the method returns the
     * amounts gathered so far, possibly an empty list, never null.
     */
    public List<String> loadCityAmounts(TradeInfo tradeInfo) {
        ExecutorService exec = Executors.newFixedThreadPool(1);
        List<String> amounts = new ArrayList<String>();

        final UserPreference pref = new UserPreference(activity);

        // Date string plus city code becomes the single key inside the cached JSON. The preference
        // key holds only the city code, so each fetch for a city overwrites the previous day's
        // entry.
        String key = AppUtils.getCurrentDateString()
                + tradeInfo.card15File.CSDM;
        // The request is built on the caller's thread; only sendDefault runs on the worker thread
        // inside the callable.
        final NioRequest request = new NioRequest(activity, 4446);
        request.buildHeader("CITY_CODE", tradeInfo.card15File.CSDM);
        Callable<JSONObject> callable = new Callable<JSONObject>() {

            @Override
            public JSONObject call() throws NetworkException, JSONException {
                JSONObject response = request.sendDefault();
                return response.getJSONObject("DATA");
            }
        };
        try {
            Future<JSONObject> future = exec.submit(callable);
            // Waits at most 5 seconds; a TimeoutException lands in the generic catch and the
            // finally block's shutdownNow interrupts the still-running request.
            JSONObject data = future.get(5, TimeUnit.SECONDS);
            if (data != null) {
                if (data.has("AMOUNT_INFO")) {
                    JSONArray infos = data.getJSONArray("AMOUNT_INFO");
                    // Entries without PAY_MONEY are skipped and order is kept, e.g.
                    // [{PAY_MONEY:"50"},{X:1},{PAY_MONEY:"100"}] yields ["50","100"].
                    for (int i = 0; i < infos.length(); i++) {
                        JSONObject obj = infos.getJSONObject(i);
                        if (obj.has("PAY_MONEY")) {
                            String amount = obj.getString("PAY_MONEY");
                            amounts.add(amount);
                        }
                    }
                    JSONObject object = new JSONObject();
                    // The whole array is cached, entries lacking PAY_MONEY included.
                    object.put(key, infos);
                    pref.saveStringData("GJKAmounts"
                            + tradeInfo.card15File.CSDM, object
                            .toString());
                }

                // CARD_NAME is split on ':' into city code and name, e.g. "1234:Name" gives "1234"
                // and "Name". Without a colon, nameInfo[1] throws and the catch ends the method,
                // but amounts already collected are still returned.
                if (data != null && data.has("CARD_NAME")) {
                    String cardName = data.getString("CARD_NAME");
                    String nameInfo[] = cardName.split(":");
                    // Only the first registry entry whose city code matches is renamed. The cache
                    // below is written even when no entry matches.
                    for (int i = 0; i < CityCardRegistry.cityCards.size(); i++) {
                        CityCardInfo card = CityCardRegistry.cityCards.get(i);
                        String cityCode = null;
                        if (card != null && card.getCityCode() != null) {
                            cityCode = card.getCityCode();
                        }
                        if (cityCode != null && cityCode.equals(nameInfo[0])) {
                            card.setCardName(nameInfo[1]);
                            break;
                        }
                    }
                    pref.saveStringData("GJKname" + nameInfo[0],
                            nameInfo[1]);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exec.shutdownNow();
        }


        return amounts;
    }

    /**
     * Sends service 1008 with the user's uuid and name and returns DATA. On any exception,
     * including a missing DATA, it returns null, so callers must check for null.
     */
    public JSONObject queryUserInfo(UserInfo userInfo) {
        NioRequest request = new NioRequest(activity, 1008);
        request.buildHeader("UID", userInfo.uuid);
        request.buildHeader("USERNAME", userInfo.name);
        try {
            JSONObject response = request.sendDefault();
            return response.getJSONObject("DATA");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Performs the top-up write on the card. It records seqNO in sequenceNo first so every request
     * the processor triggers carries the same number, fills tradeInfo.uid from the reader or tag,
     * then routes by city code.
     */
    public void executeTopup(Tag tag, TradeInfo tradeInfo) throws TKBException {
        try {
            TkbApplication.debugMode = true;
            CardChannel channel = null;
            this.sequenceNo = tradeInfo.seqNO;
            try {
                if (btHelper != null && btHelper.isConnected()) {
                    // Same status gate as readTradeInfo, but with mode 1. The extra read's own
                    // status is not checked, and on its failure the card check uses mode 0.
                    String response = cardOperator
                            .readCardInfo(1);
                    String status = response.substring(0, 2);
                    if (!"02".equals(status)
                            && !"01".equals(status)) {
                        try {
                            response = cardOperator
                                    .readExtraInfo(1);
                        } catch (CardException e) {
                            if (cardOperator.checkCard(0)) {
                                throw new CardException("10000",
                                        CardChannel.bluetoothStatusMessages
                                                .get("10000"));
                            } else {
                                throw new CardException("6E81", CardChannel.bluetoothStatusMessages
                                        .get("6E81"));
                            }

                        }

                    }

                    // Worked example: if characters 6..8 are "04", the end index is 4*2+8 = 16, so
                    // characters 8..16 give 8 hex digits for 4 bytes. The length is parsed as
                    // decimal. A malformed reply leaves tradeInfo.uid unchanged and the top-up
                    // goes on.
                    try {
                        // the byte length of the UID is held in characters 6..8 of the response
                        String uuid = response.substring(8, Integer
                                .parseInt(response.substring(6, 8)) * 2 + 8);
                        tradeInfo.uid = uuid;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    nfcMode = false;
                } else {
                    channel = CardChannel.getInstance(tag, activity);
                    channel.connect(1);

                    // On NFC the UID comes straight from the tag id bytes as hex.
                    tradeInfo.uid = HexUtils.bytesToHex(tag.getId());
                    nfcMode = true;
                }
                CardTradeProcessor processor = new CardTradeProcessor(tag,
                        this, channel, btHelper);
                // City code "5100" takes the two-step path: a trade whose status is TOPUP_AGAIN
                // only runs the confirm step, and any other status starts with the pre-top-up.
                // Every other city uses processTrade.
                if ((tradeInfo != null)
                        && ("5100".equals(tradeInfo.cityCode))) {
                    if (tradeInfo.tradeStatus == OrderManager.TradeStatus.TOPUP_AGAIN.getCode()) {
                        processor.runTopupConfirm(tradeInfo, nfcMode);
                    } else {
                        processor.runPreTopup(tradeInfo, nfcMode);
                    }
                } else {
                    processor.processTrade(tradeInfo, nfcMode);
                }

            } catch (TKBException e) {
                // TKBException passes out unchanged, so server and card codes reach the caller
                // intact.
                throw e;
            } catch (Exception e) {
                // Unlike readTradeInfo, no toast is shown and btHelper.connected is left alone. A
                // null message maps to 6E81, any other message to "-1".
                if (e.getMessage() != null) {
                    throw new CardException("-1", e.getMessage());
                } else
                    throw new CardException("6E81", CardChannel.bluetoothStatusMessages
                            .get("6E81"));
            } finally {
                if (channel != null) {
                    channel.disconnect();
                }
                TkbApplication.debugMode = false;
            }
        } catch (Throwable t) {
            // Same rethrow as in readTradeInfo: a TKBException or CardException reaches the caller
            // unchanged.
            throw rethrow(t);
        }

    }

    /**
     * Delegates to the card check with mode 2 and returns its result as is.
     */
    public boolean isCardReady() throws CardException {
        return cardOperator.checkCard(2);
    }

    /**
     * Returns the result of selecting the application with mode 2 unchanged.
     */
    public boolean hasCardError() throws CardException {
        return cardOperator
                .selectApplication(2);
    }

    /**
     * Finds the first stored TradeInfo with the same card number and trade type. The processor
     * argument is unused. It returns null when none exists or when the query throws SQLException.
     */
    @Override
    public TradeInfo fillTradeInfo(BaseTradeProcessor processor,
                                   TradeInfo readTradeInfo) {
        TradeInfo tradeInfo = null;
        try {
            tradeInfo = dbHelper
                    .getDao(TradeInfo.class)
                    .queryBuilder()
                    .where()
                    .eq("cardNo", readTradeInfo.cardNo)
                    .and()
                    .eq("tradeType", readTradeInfo.tradeType)
                    .queryForFirst();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return tradeInfo;

    }

    /**
     * Removes the local trade and bank order stored under the sequence number that updateBalance
     * last saved. A SQLException stops the remaining deletes and is only printed.
     */
    public void deleteOrders() {
        String sn = LogManager.getInstance(AppUtils.appContext).getSeqNo();
        try {
            TradeInfo tradeInfo = dbHelper.getDao(TradeInfo.class)
                    .queryBuilder().where().eq("seqNO", sn)
                    .queryForFirst();
            BankOrderInfo bankOrderInfo = dbHelper.getDao(
                    BankOrderInfo.class).queryBuilder().where()
                    .eq("seqNO", sn).queryForFirst();
            if (tradeInfo != null) {
                dbHelper.getDao(TradeInfo.class).delete(tradeInfo);
            }
            if (bankOrderInfo != null) {
                dbHelper.getDao(BankOrderInfo.class)
                        .delete(bankOrderInfo);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks service 1112 for an APDU script and returns it, or null when the response lacks DATA or
     * APDU or fails to parse. NetworkException from sending propagates.
     */
    @Override
    public String requestScript(BaseTradeProcessor processor,
                                TradeInfo tradeInfo) throws NetworkException {
        String apdus = null;
        NioRequest request = new NioRequest(activity, 1112);
        request.buildHeader("RANDOM", tradeInfo.random);
        request.buildHeader("CARD_NO", tradeInfo.cardNo);
        if (sequenceNo != null) {
            request.buildHeader("SEQ_NO", this.sequenceNo);
        } else {
            request.buildHeader("SEQ_NO", tradeInfo.seqNO);
        }
        request.buildHeader("CITY_CODE", tradeInfo.card15File.CSDM);
        request.buildHeader("CARD_15_FILE",
                tradeInfo.card15File.toString());

        JSONObject response = request.sendDefault();
        if (response != null && response.has("DATA")) {
            try {
                JSONObject datas = response.getJSONObject("DATA");

                if (datas != null && datas.has("APDU")) {
                    apdus = datas.getString("APDU");
                }

            } catch (JSONException e) {

            }
        }
        return apdus;

    }

    /**
     * Sends the same fields as requestScript to service 1111 and follows the same null rules.
     */
    @Override
    public String requestApduReply(BaseTradeProcessor processor,
                                   TradeInfo tradeInfo) throws NetworkException {
        String apdus = null;
        NioRequest request = new NioRequest(activity, 1111);
        request.buildHeader("RANDOM", tradeInfo.random);
        request.buildHeader("CARD_NO", tradeInfo.cardNo);
        if (sequenceNo != null) {
            request.buildHeader("SEQ_NO", this.sequenceNo);
        } else {
            request.buildHeader("SEQ_NO", tradeInfo.seqNO);
        }
        request.buildHeader("CITY_CODE", tradeInfo.card15File.CSDM);
        request.buildHeader("CARD_15_FILE",
                tradeInfo.card15File.toString());
        JSONObject response = request.sendDefault();
        if (response != null && response.has("DATA")) {
            try {
                JSONObject datas = response.getJSONObject("DATA");

                if (datas != null && datas.has("APDU")) {
                    apdus = datas.getString("APDU");
                }

            } catch (JSONException e) {

            }
        }
        return apdus;
    }

    /**
     * Returns null for every call; card data comes from the processor's own reads.
     */
    @Override
    public String[] readCardData(BaseTradeProcessor processor,
                                 TradeInfo tradeInfo) {

        return null;

    }

    /**
     * Empty: this handler sends no separate status upload.
     */
    @Override
    public void uploadStatus(BaseTradeProcessor processor,
                             TradeInfo tradeInfo) {


    }

    /**
     * Sends the authorisation request (service 1101), largely with fields the processor read from
     * the card. On success it copies PAY_FLOW_ID, MAC2, TXNDATE and TXNTIME into tradeInfo and
     * persists it. Many values are sent under both lower-case and upper-case names.
     */
    @Override
    public TradeInfo externalAuth(BaseTradeProcessor processor,
                                  TradeInfo tradeInfo) throws TKBException {
        NioRequest request = new NioRequest(activity, 1101);
        request.buildHeader("city", tradeInfo.card15File.CSDM);
        request.buildHeader("cardno", tradeInfo.cardNo);
        request.buildHeader("cardver", tradeInfo.card15File.CSDM);
        request.buildHeader("cardmtype", tradeInfo.card15File.KZULX);
        request.buildHeader("cardstype", tradeInfo.card15File.KZILX);
        request.buildHeader("deposit", tradeInfo.card15File.YJ);
        request.buildHeader("cardvaldate", tradeInfo.card15File.YXRQ);
        request.putBody("txmamt", tradeInfo.tradeAmount);
        request.buildHeader("cardcnt", tradeInfo.tradeCount);
        request.buildHeader("random", tradeInfo.PRN);
        request.putBody("befamt", tradeInfo.tradeBeforeBalance);
        request.buildHeader("mac1", tradeInfo.MAC1);
        request.buildHeader("posid",
                formatTradeInfo(tradeInfo));
        request.buildHeader("posseq", "1");
        request.buildHeader("keyver", tradeInfo.keyVersion);
        request.buildHeader("computtag", tradeInfo.alglndMark);
        request.buildHeader("imei", AppUtils.getImei(activity));
        request.buildHeader("lastsvinfo", tradeInfo.lastTradeInfo);
        request.putBody("TRADE_STATUS", tradeInfo.tradeStatus);
        request.buildHeader("CARD_05_FILE", tradeInfo.card05File);
        request.buildHeader("CARD_15_FILE",
                tradeInfo.card15File.toString());
        request.buildHeader("CARD_19_FILE",
                tradeInfo.card19File);
        request.buildHeader("CARD_PRINT_NO", tradeInfo.cardPrintNo);
        request.buildHeader("UID", tradeInfo.uid);
        request.buildHeader("BUSI_TYPE", "2");
        request.putBody("BUSI_CODE", OrderManager.BusiCode.GJKCZ.code);
        request.buildHeader("CITY_CODE", tradeInfo.card15File.CSDM);
        request.buildHeader("CARD_NO", tradeInfo.cardNo);
        request.buildHeader("BANK_NO", "0");
        request.buildHeader("CONSUMEREADY", tradeInfo.apdus);
        if (sequenceNo != null) {
            request.buildHeader("ORDER_ID", this.sequenceNo);
        } else {
            request.buildHeader("ORDER_ID", tradeInfo.seqNO);
        }
        // Date and time strings are joined without a separator.
        request.buildHeader("BUSI_TIME", tradeInfo.date
                + tradeInfo.time);
        request.putBody("PAY_MONEY", tradeInfo.tradeAmount);
        request.putBody("BEFORE_BALANCE",
                tradeInfo.tradeBeforeBalance);
        request.buildHeader("MAC1", tradeInfo.MAC1);
        request.putBody("CARD_TYPE", 1);
        request.buildHeader("SERVICE_CODE", "0");
        if (sequenceNo != null) {
            request.buildHeader("SEQ_NO", this.sequenceNo);
        } else {
            request.buildHeader("SEQ_NO", tradeInfo.seqNO);
        }
        request.buildHeader("TRADE_DEV_TYPE", tradeInfo.tradeDevType);
        request.buildHeader("orderId", tradeInfo.order_ID);
        request.buildHeader("BANK_NO", tradeInfo.bank_NO);
        request.buildHeader("ONLINE_PASSWORD", tradeInfo.online_password);
        request.buildHeader("CARD_RECORDS", concatCard18Data(tradeInfo));
        JSONObject response = null;
        try {
            response = request.sendDefault();
            JSONObject datas = response.getJSONObject("DATA");
            // A missing DATA or PAY_FLOW_ID throws JSONException and becomes TKBException. Once
            // PAY_FLOW_ID is read, a missing MAC2 or date is only printed below, and tradeInfo is
            // still returned with the fields set so far.
            tradeInfo.busiFlowId = datas.getString("PAY_FLOW_ID");

            try {
                if (sequenceNo != null) {
                    tradeInfo.seqNO = this.sequenceNo;

                } else {
                    tradeInfo.seqNO = tradeInfo.seqNO;
                }
                tradeInfo.MAC2 = datas.getString("MAC2");
                tradeInfo.date = datas.getString("TXNDATE");
                tradeInfo.time = datas.getString("TXNTIME");
                // Persisting happens after MAC2, date and time are set, so the stored row holds
                // them; an empty sequence number skips persisting entirely.
                if (tradeInfo.seqNO != null
                        && tradeInfo.seqNO.length() > 0) {
                    updateBalance(processor, tradeInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return tradeInfo;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new TKBException(e);
        }

    }

    /**
     * Reports the finished trade to service 1102 with TAC, after-balance and the flow id from
     * externalAuth. The response is ignored and only NetworkException reaches the caller.
     */
    @Override
    public void saveTradeRecord(BaseTradeProcessor processor,
                                TradeInfo tradeInfo) throws NetworkException {
        NioRequest request = new NioRequest(activity, 1102);
        request.buildHeader("CARD_05_FILE", tradeInfo.card05File);
        request.buildHeader("CARD_15_FILE",
                tradeInfo.card15File.toString());
        request.buildHeader("txndate", tradeInfo.date);
        request.buildHeader("txntime", tradeInfo.time);
        request.buildHeader("city", tradeInfo.card15File.CSDM);
        request.buildHeader("cardno", tradeInfo.cardNo);
        request.buildHeader("cardver", tradeInfo.card15File.CSDM);
        request.buildHeader("cardmtype", tradeInfo.card15File.KZULX);
        request.buildHeader("cardstype", tradeInfo.card15File.KZILX);
        request.buildHeader("deposit", tradeInfo.card15File.YJ);
        request.buildHeader("cardvaldate", tradeInfo.card15File.YXRQ);
        request.putBody("txmamt", tradeInfo.tradeAmount);
        request.buildHeader("cardcnt", tradeInfo.tradeCount);
        request.putBody("befamt", tradeInfo.tradeBeforeBalance);
        request.buildHeader("lastsvinfo", tradeInfo.lastTradeInfo);
        request.buildHeader("mac1", tradeInfo.MAC1);
        request.buildHeader("posid",
                formatTradeInfo(tradeInfo));
        request.buildHeader("posseq", "1");
        request.buildHeader("tac", tradeInfo.TAC);
        request.putBody("TRADE_STATUS", tradeInfo.tradeStatus);
        request.buildHeader("UID", tradeInfo.uid);
        request.buildHeader("BUSI_TYPE", "2");
        request.putBody("BUSI_CODE", OrderManager.BusiCode.GJKCZ.code);
        request.buildHeader("CARD_NO", tradeInfo.cardNo);
        request.buildHeader("CITY_CODE", tradeInfo.card15File.CSDM);
        request.putBody("AFTER_BALANCE",
                tradeInfo.tradeAfterBalance);
        request.buildHeader("TAC", tradeInfo.TAC);
        request.buildHeader("PAY_FLOW_ID", tradeInfo.busiFlowId);
        // BUSI_STATUS is always 0 from this method.
        request.putBody("BUSI_STATUS", 0);
        request.buildHeader("TAC_FLAG", tradeInfo.tacFlag);
        request.buildHeader("TRADE_DEV_TYPE", tradeInfo.tradeDevType);
        request.buildHeader("CARD_19_FILE", tradeInfo.card19File);
        request.buildHeader("CARD_PRINT_NO", tradeInfo.cardPrintNo);
        request.buildHeader("CARD_RECORDS", concatCard18Data(tradeInfo));
        request.sendDefault();

    }

    /**
     * Ignores both arguments and deletes only the TradeInfo stored under LogManager's sequence
     * number. Unlike deleteOrders, it leaves the BankOrderInfo row in place.
     */
    @Override
    public void resetCard(BaseTradeProcessor processor,
                          TradeInfo orginalTradeInfo) {
        String sn = LogManager.getInstance(AppUtils.appContext).getSeqNo();
        AppLogger.logInfoTagged("GJKTopupManager", "cleanExcCacheTradeInfo-->seqno:"
                + sn);
        try {
            TradeInfo tradeInfo = dbHelper.getDao(TradeInfo.class)
                    .queryBuilder().where().eq("seqNO", sn)
                    .queryForFirst();
            if (tradeInfo != null) {
                AppLogger.logInfoTagged("GJKTopupManager", "cleanExcCacheTradeInfo-->clear");
                dbHelper.getDao(TradeInfo.class).delete(tradeInfo);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Deleting first and then calling createOrUpdate replaces any stored row for this trade. If
     * createOrUpdate throws, the row stays deleted and LogManager keeps its old sequence number.
     */
    @Override
    public void updateBalance(BaseTradeProcessor processor,
                              TradeInfo tradeInfo) {
        try {
            dbHelper.getDao(TradeInfo.class).delete(tradeInfo);
            dbHelper.getDao(TradeInfo.class).createOrUpdate(tradeInfo);
            // deleteOrders and resetCard later read this value to find the row.
            LogManager.getInstance(AppUtils.appContext).setSeqNo(
                    tradeInfo.seqNO);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the saveTradeRecord fields, minus the 19 file and print number, plus sequenceId and
     * the current APDUS, to service 1120. It returns the whole DATA object as JSON text, not only
     * an APDU field, or null when DATA is absent or unreadable.
     */
    @Override
    public String fetchPendingApdus(BaseTradeProcessor processor,
                                    TradeInfo tradeInfo) throws NetworkException {
        NioRequest request = new NioRequest(activity, 1120);
        request.buildHeader("CARD_05_FILE", tradeInfo.card05File);
        request.buildHeader("CARD_15_FILE",
                tradeInfo.card15File.toString());
        request.buildHeader("txndate", tradeInfo.date);
        request.buildHeader("txntime", tradeInfo.time);
        request.buildHeader("city", tradeInfo.card15File.CSDM);
        request.buildHeader("cardno", tradeInfo.cardNo);
        request.buildHeader("cardver", tradeInfo.card15File.CSDM);
        request.buildHeader("cardmtype", tradeInfo.card15File.KZULX);
        request.buildHeader("cardstype", tradeInfo.card15File.KZILX);
        request.buildHeader("deposit", tradeInfo.card15File.YJ);
        request.buildHeader("cardvaldate", tradeInfo.card15File.YXRQ);
        request.putBody("txmamt", tradeInfo.tradeAmount);
        request.buildHeader("cardcnt", tradeInfo.tradeCount);
        request.putBody("befamt", tradeInfo.tradeBeforeBalance);
        request.buildHeader("lastsvinfo", tradeInfo.lastTradeInfo);
        request.buildHeader("mac1", tradeInfo.MAC1);
        request.buildHeader("posid",
                formatTradeInfo(tradeInfo));
        request.buildHeader("posseq", "1");
        request.buildHeader("tac", tradeInfo.TAC);
        request.putBody("TRADE_STATUS", tradeInfo.tradeStatus);
        request.buildHeader("UID", tradeInfo.uid);
        request.buildHeader("BUSI_TYPE", "2");
        request.putBody("BUSI_CODE", OrderManager.BusiCode.GJKCZ.code);
        request.buildHeader("CARD_NO", tradeInfo.cardNo);
        request.buildHeader("CITY_CODE", tradeInfo.card15File.CSDM);
        request.putBody("AFTER_BALANCE",
                tradeInfo.tradeAfterBalance);
        request.buildHeader("TAC", tradeInfo.TAC);
        request.buildHeader("PAY_FLOW_ID", tradeInfo.busiFlowId);
        request.putBody("BUSI_STATUS", 0);
        request.buildHeader("TAC_FLAG", tradeInfo.tacFlag);
        request.buildHeader("TRADE_DEV_TYPE", tradeInfo.tradeDevType);
        request.buildHeader("CARD_RECORDS", concatCard18Data(tradeInfo));
        request.buildHeader("sequenceId", tradeInfo.sequenceId);
        request.buildHeader("APDUS", tradeInfo.apdus);
        String apdus = null;
        JSONObject response = request.sendDefault();
        if (response != null && response.has("DATA")) {
            try {
                JSONObject datas = response.getJSONObject("DATA");
                apdus = datas.toString();
            } catch (JSONException e) {

            }
        }
        return apdus;


    }

    // rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased and unchecked, so nothing is tested at runtime and the throwable
        // travels up unchanged. The RuntimeException return type lets callers write "throw
        // rethrow(t)" so the compiler treats the branch as ending.
        throw (T) thrown;
    }

}
