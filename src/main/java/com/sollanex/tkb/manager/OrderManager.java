/*
 * Sends order and trade requests through NioRequest and keeps bank orders in a local ORMLite
 * table. It also defines the code tables for trade status, business type, consume type and payment
 * plugin. The trade-list queries all use request 1000, differ only in QUERY_TYPE and QUERY_PARAM,
 * and share one parser for DATA.QUERY_LIST. Each lookup enum maps a server code to display
 * resources through a linear find that falls back to a fixed constant for unknown codes. Database
 * errors are logged and swallowed, while JSON errors become TKBException or NetworkException.
 */
package com.sollanex.tkb.manager;

import android.app.Activity;

import com.j256.ormlite.dao.Dao;
import com.sollanex.tkb.R;
import com.sollanex.tkb.dao.DatabaseHelper;
import com.sollanex.tkb.exception.NetworkException;
import com.sollanex.tkb.exception.TKBException;
import com.sollanex.tkb.helper.nio.NioRequest;
import com.sollanex.tkb.model.BankOrderInfo;
import com.sollanex.tkb.model.OrderInfo;
import com.sollanex.tkb.model.TradeDetail;
import com.sollanex.tkb.model.TradeList;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderManager extends BaseManager {

    /**
     * Set to the same Activity that is passed to the base constructor.
     */
    private Activity activity;
    /**
     * Supplied by the caller and used only by saveBankOrder and findBankOrder.
     */
    private DatabaseHelper databaseHelper;

    public OrderManager(Activity activity, DatabaseHelper databaseHelper) {
        super(activity);
        this.activity = activity;
        this.databaseHelper = databaseHelper;
    }

    /**
     * Sends request 8203. The bank id goes into the body under both bankId and BANK_NO, and it
     * goes into the entity part together with seqNo. The offset argument is sent as SALE_AMOUNT.
     */
    public OrderInfo createOrder(String seqNo, PluginType bankNo, int goodsId, int busiCode,
                                 int txnAmt, int offset) throws TKBException {
        NioRequest s = new NioRequest(activity, 8203);
        s.putBody("seqNo", seqNo);
        s.putBody("bankId", bankNo.getBankId());
        s.putBody("BANK_NO", bankNo.getBankId());

        s.putEntity("seqNo", seqNo);
        s.putEntity("bankId", bankNo.getBankId());

        // GOODS_ID is always sent as a string: goodsId 15 becomes "15", while 0 or any negative
        // value becomes "0".
        if (goodsId > 0) {
            s.putBody("GOODS_ID", goodsId + "");
        } else {
            s.putBody("GOODS_ID", "0");
        }
        s.putBody("BUSI_CODE", busiCode);
        s.putBody("ORDER_AMOUNT", txnAmt);
        s.putBody("SALE_AMOUNT", offset);

        JSONObject json = s.sendDefault();

        try {
            // Builds the OrderInfo from the caller's seqNo and the reply's DATA object; a missing
            // DATA is wrapped as TKBException.
            return new OrderInfo(seqNo, json.getJSONObject("DATA"));
        } catch (JSONException e) {
            e.printStackTrace();
            throw new TKBException(e);
        }
    }

    /**
     * Sends request 1103 and returns null when DATA has no PAY_FLAG. A missing DATA is reported as
     * a NetworkException that carries the JSON error's message.
     */
    public String queryPayFlag(String seqNo, String payNo) throws NetworkException {
        String flag = null;
        NioRequest get = new NioRequest(activity, 1103);
        get.putBody("seqNo", seqNo);
        get.putBody("BANK_NO", payNo);

        try {
            JSONObject data = get.sendDefault().getJSONObject("DATA");
            if (data.has("PAY_FLAG")) {
                flag = data.getString("PAY_FLAG");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new NetworkException(e.getMessage());
        }
        return flag;
    }

    /**
     * Sends request 1000 with only BATCH, without any query type or parameter.
     */
    public List<TradeList> queryTradeListByBatch(int batchNo) throws TKBException {
        NioRequest get = new NioRequest(activity, 1000);
        get.putBody("BATCH", batchNo);
        return parseTradeList(get);
    }

    /**
     * Sends the prepared request and turns each element of DATA.QUERY_LIST into a TradeList. An
     * empty array gives an empty list. A missing DATA or QUERY_LIST throws JSONException, which is
     * wrapped as TKBException.
     */
    List<TradeList> parseTradeList(NioRequest get) throws TKBException {
        try {
            JSONObject json = get.sendDefault();
            List<TradeList> trades = new ArrayList<TradeList>();
            JSONArray arr = json.getJSONObject("DATA").getJSONArray("QUERY_LIST");
            for (int i = 0; i < arr.length(); i++) {
                trades.add(new TradeList(arr.getJSONObject(i)));
            }
            return trades;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new TKBException(e);
        }
    }

    /**
     * queryTrades("-1", 2) behaves exactly like queryTradeListByBatch(2) and sends only BATCH. Any
     * other card number sends QUERY_TYPE 0 with the card number as QUERY_PARAM.
     */
    public List<TradeList> queryTrades(String cardNo, int batchNo) throws TKBException {
        // "-1" 表示不按卡号查询
        if ("-1".equals(cardNo)) {
            return queryTradeListByBatch(batchNo);
        }
        NioRequest get = new NioRequest(activity, 1000);
        get.putBody("QUERY_TYPE", 0);
        get.putBody("QUERY_PARAM", cardNo);
        get.putBody("BATCH", batchNo);

        return parseTradeList(get);
    }

    /**
     * createOrUpdate inserts the row or replaces the one with the same id. A SQLException is only
     * logged, so the caller cannot tell that the save failed.
     */
    public void saveBankOrder(BankOrderInfo info) {
        try {
            Dao<BankOrderInfo, String> daoAccounts = databaseHelper.getDao(BankOrderInfo.class);
            daoAccounts.createOrUpdate(info);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request as queryTrades for a card number, but with QUERY_TYPE 1.
     */
    public List<TradeList> queryTradesOfType1(String cardNo, int batchNo) throws TKBException {
        NioRequest get = new NioRequest(activity, 1000);
        get.putBody("QUERY_TYPE", 1);
        get.putBody("QUERY_PARAM", cardNo);
        get.putBody("BATCH", batchNo);

        return parseTradeList(get);
    }

    /**
     * Same request as queryTrades for a card number, but with QUERY_TYPE 3.
     */
    public List<TradeList> queryTradesOfType3(String cardNo, int batchNo) throws TKBException {
        NioRequest get = new NioRequest(activity, 1000);
        get.putBody("QUERY_TYPE", 3);
        get.putBody("QUERY_PARAM", cardNo);
        get.putBody("BATCH", batchNo);

        return parseTradeList(get);
    }

    /**
     * Sends request 1104 and ignores the reply; closeOrder below does the same with request 1005.
     */
    public void cancelOrder(String seqNo) throws NetworkException {
        NioRequest get = new NioRequest(activity, 1104);
        get.putBody("SEQ_NO", seqNo);
        get.sendDefault();
    }

    /**
     * Sends request 1001 and builds a TradeDetail from the reply's DATA object; a missing DATA is
     * wrapped as TKBException.
     */
    public TradeDetail queryTradeDetail(String seqNo) throws TKBException {
        NioRequest get = new NioRequest(activity, 1001);
        get.putBody("SEQ_NO", seqNo);
        try {
            try {
                // Pauses the calling thread for about 100 ms before sending. An interrupt is only
                // logged, and the request is still sent.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            JSONObject json = get.sendDefault();
            return new TradeDetail(json.getJSONObject("DATA"));
        } catch (JSONException e) {
            e.printStackTrace();
            throw new TKBException(e);
        }
    }

    public void closeOrder(String seqNo) throws NetworkException {
        NioRequest get = new NioRequest(activity, 1005);
        get.putBody("SEQ_NO", seqNo);
        get.sendDefault();
    }

    /**
     * Returns the first stored order whose seqNo column matches. It returns null when nothing
     * matches or when the query throws SQLException.
     */
    public BankOrderInfo findBankOrder(String seqNo) {
        BankOrderInfo info = null;

        try {
            Dao<BankOrderInfo, String> daoBankOrderInfos = databaseHelper
                    .getDao(BankOrderInfo.class);
            info = daoBankOrderInfos.queryBuilder().where().eq("seqNo", seqNo).queryForFirst();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return info;
    }

    public enum ConsumeType {
        ALL(0, R.drawable.icon_recordlist_hfcz, R.string.label_trade_all),
        GJKCZ(1, R.drawable.icon_recordlist_qbcz, R.string.label_trade_gjkcz), GJKXF(2,
                R.drawable.icon_recordlist_yxdkcz, R.string.label_trade_gjkxf);

        int code;
        int text;
        int icon;

        ConsumeType(int code, int icon, int text) {
            this.code = code;
            this.icon = icon;
            this.text = text;
        }

        /**
         * Unknown codes map to ALL: find(2) gives GJKXF, while find(7) gives ALL.
         */
        public static ConsumeType find(int code) {
            for (ConsumeType type : values()) {
                if (type.code == code) return type;
            }
            return ALL;
        }

        public int getCode() {
            return code;
        }

        public int getIcon() {
            return icon;
        }

        public int getText() {
            return text;
        }
    }

    /**
     * Uses the same codes and labels as the matching TradeStatus constants, but without
     * explanatory text and without PAY_SUCCESS and TOPUP_AGAIN_2.
     */
    public enum OtherTradeStatus {
        ALL1(-1, R.string.label_trade_all),
        SUCCESS1(0, R.string.label_trade_success),
        FAIL1(5, R.string.label_trade_fail), PROGRESSING1(10, R.string.label_trade_progressing),
        UNTOPUP(12, R.string.label_trade_untopup),
        CANCELED1(13, R.string.label_trade_canceled), WAIT1(14, R.string.label_trade_wait), TOPUP_AGAIN1(15, R.string.label_trade_topup_again),
        REFUND_OF1(19, R.string.label_refund_of), REFUND_SUCCESS1(17, R.string.label_refund_success),
        REFUND_FAILED1(18, R.string.label_refund_failed);

        int text;
        int code;

        OtherTradeStatus(int code, int text) {
            this.code = code;
            this.text = text;
        }

        /**
         * Unknown codes fall back to SUCCESS1, not ALL1: find(99) returns SUCCESS1.
         */
        public static OtherTradeStatus find(int code) {
            for (OtherTradeStatus status : values()) {
                if (status.code == code) return status;
            }
            return SUCCESS1;
        }

        public int getCode() {
            return code;
        }

        public int getText() {
            return text;
        }

    }

    public enum TradeStatus {

        SUCCESS(0, R.string.label_trade_success, null),
        FAIL(5, R.string.label_trade_fail, null), PROGRESSING(10, R.string.label_trade_progressing,
                "        付款后在充值过程中移动卡片或出现网络中断，即有可能出现“交易处理中”的可疑状态。在此状态下，需我们人工才可处理，并统一会在每个工作日晚间处理当天的可疑订单。如您急用卡，可另充一笔，此订单我们会做退款处理！\n\n        如出现第二天还未处理的情况，此时为确保可以尽快处理您的订单，请尽快再下一笔不付款的订单，并联系客服人员帮您处理！"),
        UNTOPUP(12, R.string.label_trade_untopup, null),
        CANCELED(13, R.string.label_trade_canceled, null), WAIT(14, R.string.label_trade_wait, null), TOPUP_AGAIN(15, R.string.label_trade_topup_again,
                "        付款后在充值过程中移动卡片或出现网络中断，即有可能出现“请帖卡确认”的状态，此时只需再次贴卡确认，便可完成充值，切记将卡贴在NFC天线处，并不要移动卡片。\n\n        如再次帖卡时出现读取不到卡的情况，请尽快再下一笔不付款的订单，并联系客服人员帮您处理！"),
        REFUND_SUCCESS(17, R.string.label_refund_success, null), REFUND_FAILED(18, R.string.label_refund_failed, null),
        REFUND_OF(19, R.string.label_refund_of, null), ALL(-1, R.string.label_trade_all, null),
        PAY_SUCCESS(2, R.string.label_trade_pay_success, null),
        TOPUP_AGAIN_2(20, R.string.label_topup_failed, null);

        int text;
        int code;
        /**
         * Explanatory text for the status. Only PROGRESSING and TOPUP_AGAIN set it; every other
         * constant passes null.
         */
        String staPre;

        TradeStatus(int code, int text, String staPre) {
            this.code = code;
            this.text = text;
            this.staPre = staPre;
        }

        /**
         * An unknown code reads as success: find(99) returns SUCCESS.
         */
        public static TradeStatus find(int code) {
            for (TradeStatus status : values()) {
                if (status.code == code) return status;
            }
            return SUCCESS;
        }

        //按状态码返回状态说明，没有则为null
        public static String getStaPre(int code) {
            // getStaPre(15) returns TOPUP_AGAIN's text. getStaPre(0) returns null because SUCCESS
            // has no text, just as an unknown code does.
            for (TradeStatus status : values()) {
                if (status.code == code) return status.getStaPre();
            }
            return null;
        }

        public int getCode() {
            return code;
        }

        public String getStaPre() {
            return staPre;
        }

        public int getText() {
            return text;
        }

    }

    /**
     * Each constant has a server code, an icon, a label and a separate recordIcon. ALL uses 0 for
     * both icons. SDM and NCSDM share the same icon and label but keep distinct codes.
     */
    public enum BusiCode {
    	ALL(0, 0, R.string.label_trade_all, 0),
        YXDK(100230, R.mipmap.icon_game, R.string.yxdk_item_yxdk,R.mipmap.icon_game),
        HFCZ(100228, R.mipmap.icon_phonerecharge, R.string.hf_item_hfcz,R.mipmap.icon_home_phonerecharge),
        LLCZ(100234, R.mipmap.icon_flow, R.string.ll_item_llcz,R.mipmap.icon_home_flow),
        QBCZ(100229, R.mipmap.icon_qbitrecharge_39, R.string.common_item_qbcz,R.mipmap.icon_home_qbitrecharge),
        GJKCZ(100231, R.mipmap.icon_busrecharge, R.string.item_gjkcz,R.mipmap.icon_home_gongjiaoka),
        GMFL(100233, R.drawable.icon_recordlist_gmfl, R.string.lable_morewelfare,R.drawable.icon_recordlist_gmfl),
        SDM(100235, R.mipmap.icon_liferecharge, R.string.common_item_sdm,R.mipmap.icon_home_life),
        JYK(100236, R.mipmap.icon_home_jykrecharge, R.string.common_item_refuel_card,R.mipmap.icon_home_jykrecharge),
        SC(100237, R.mipmap.icon, R.string.common_item_shopping,R.mipmap.icon),
        NCSDM(100238, R.mipmap.icon_liferecharge, R.string.common_item_sdm,R.mipmap.icon_home_life),
        SB(100239, R.mipmap.icon, R.string.common_item_shebao,R.mipmap.icon),
        JFGM(100240, R.mipmap.icon_jifen, R.string.common_item_jifengoumai,R.mipmap.icon_jifen);

        int code;
        int icon;
        int text;
        int recordIcon;

        BusiCode(int code, int icon, int text,int recordIcon) {
            this.code = code;
            this.icon = icon;
            this.text = text;
            this.recordIcon = recordIcon;
        }

        /**
         * Unknown codes fall back to HFCZ: find(100231) gives GJKCZ, while find(1) gives HFCZ.
         */
        public static BusiCode find(int code) {
            for (BusiCode busicode : values()) {
                if (busicode.code == code) return busicode;
            }
            return HFCZ;
        }

        public int getCode() {
            return code;
        }

        public int getIcon() {
            return icon;
        }

        public int getRecordIcon() { return recordIcon; }

        public int getText() {
            return text;
        }
    }

    /**
     * createOrder sends the bank id, not the ordinal: WX sends 1006, and TRANSIT_CARD sends 1000
     * even though it is declared second.
     */
    public enum PluginType {
        UNIONPAY(1001), TRANSIT_CARD(1000),BOC(1002),ZFB(1003),BFB(1005)
        ,WX(1006),CCB(1007),YLWEB(1008);

        int bankId;

        PluginType(int bankId) {
            this.bankId = bankId;
        }

        public int getBankId() {
            return bankId;
        }
    }

    public enum StateInfo {
    }

}
