package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import standin.card.CardKeys;

/**
 * The server's side of topping up a transit card: the amounts on offer (4446), the top-up order
 * (1500, listing the user's coupons; {@link Welfare}'s order is kept and paid alike), its payment
 * order (8203) and payment state (1103, 1004 paid in full by a coupon, 1003 cancel), the
 * load authorisation that checks the card's MAC1 and gives MAC2 (1101), the card's result with its
 * TAC (1102) and the trade's detail (1001). An order is loaded at most once, and only once paid.
 * Payment is made outside the app (the bank tells the server), so only {@link #paid} marks it paid.
 */
public class Topups {

    /** Trade states as the app shows them: 14 waiting for payment, 12 paid and not loaded, 0 done, 13 cancelled. */
    public static final int WAIT = 14, UNTOPUP = 12, SUCCESS = 0, CANCELED = 13;
    /** The business code of a bus-card top-up. */
    static final int BUSI_CODE = 100231;

    /** One top-up order, kept by its sequence number. */
    public static class Topup {
        public final Store.Order order = new Store.Order();
        /** The card's own number (from its 0015 file), which its keys are diversified by. */
        public String cardId;
        public String cityCode, orderId, bankId, flowId, posid, date, time, tac;
        public int before, after = -1;
        /** The business code (BusiCode): a bus-card top-up, or welfare goods (100233). */
        public int busiCode = BUSI_CODE;
        /** The card's online counter when the load was authorised (-1: not yet). */
        public int counter = -1;
        /** When the order was made (yyyyMMddHHmmss), as the trade records show it. */
        public String created = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
        /** What the order's detail (1001) lists beside the amount: number, area, game... */
        public final JsonObject info = new JsonObject();
    }

    public final Map<String, Topup> topups = new LinkedHashMap<>();
    /** A coupon (red packet) held by a user, worth {@link #amount} fen off a top-up. */
    public static class Coupon {
        public int id, amount;
        public String name, endDate = "20991231";
        public boolean used;
    }
    /** Coupons by the holder's phone. */
    public final Map<String, java.util.List<Coupon>> coupons = new LinkedHashMap<>();
    /** Amounts on offer (yuan) by city code; a city not listed gets {@link #DEFAULT_AMOUNTS}. */
    public final Map<String, String[]> amounts = new LinkedHashMap<>();
    static final String[] DEFAULT_AMOUNTS = {"10", "20", "50", "100"};

    /** What the bank's notice does: the order's payment has been received. */
    public synchronized void paid(String seqNo) {
        Topup t = topups.get(seqNo);
        if (t != null && t.order.status == WAIT) {
            // 只有公交卡须再写卡；其它业务（话费、Q币……）付款即完成
            t.order.status = t.busiCode == BUSI_CODE ? UNTOPUP : SUCCESS;
        }
    }

    /** Gives the user a coupon worth {@code amount} fen. */
    public synchronized Coupon give(String phone, int id, String name, int amount) {
        Coupon c = new Coupon();
        c.id = id;
        c.name = name;
        c.amount = amount;
        coupons.computeIfAbsent(phone, k -> new java.util.ArrayList<>()).add(c);
        return c;
    }

    synchronized JsonElement handle(int code, Request req, Store store) {
        switch (code) {
            case 4446: return amounts(req);
            case 1500: return order(req, store);
            case 8203: return payOrder(req, store);
            case 1103: return payFlag(req, store);
            case 1004: return paidByCoupon(req, store);
            case 1003: case 1005: case 1104: return cancel(req, store);
            case 1101: return authorise(req, store);
            case 1102: return result(req, store);
            default: return detail(req, store);
        }
    }

    private Topup topup(String seqNo, Store store, Request req) {
        Store.User u = store.caller(req);
        Topup t = seqNo == null ? null : topups.get(seqNo.trim());
        if (t == null || !u.phone.equals(t.order.phone)) {
            throw new Refusal("1104", "订单不存在");
        }
        return t;
    }

    private static String cardId(Request req) {
        String file15 = req.need("CARD_15_FILE", "卡片15文件");
        if (file15.length() < 40) {
            throw new Refusal("1002", "卡片数据有误");
        }
        return file15.substring(24, 40);
    }

    // 4446：城市可充值金额
    private JsonElement amounts(Request req) {
        String city = req.need("CITY_CODE", "城市代码");
        JsonArray list = new JsonArray();
        for (String a : amounts.getOrDefault(city, DEFAULT_AMOUNTS)) {
            JsonObject o = new JsonObject();
            o.addProperty("PAY_MONEY", a);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("AMOUNT_INFO", list);
        return data;
    }

    // 1500：公交卡充值下单
    private JsonElement order(Request req, Store store) {
        Store.User u = store.caller(req);
        Topup t = new Topup();
        t.order.cardNo = req.need("CARD_NO", "卡号");
        t.order.amount = Integer.parseInt(req.need("PAY_MONEY", "充值金额"));
        t.cityCode = req.need("CITY_CODE", "城市代码");
        t.before = Integer.parseInt(req.need("BALANCE_PRE", "充值前余额"));
        t.posid = req.need("posid", "终端号");
        t.cardId = cardId(req);
        if (t.order.amount <= 0) {
            throw new Refusal("1500", "充值金额有误");
        }
        return keep(t, u, store);
    }

    /** Keeps a new order of the user's with the orders awaiting payment and load, and answers it as the app's ConsumeOrderInfo reads it. */
    JsonObject keep(Topup t, Store.User u, Store store) {
        JsonObject data = open(t, u);
        store.orders.add(t.order);
        data.addProperty("pos_id", t.posid);
        return data;
    }

    /**
     * Keeps a new order of the user, waiting for payment, and answers its number, the payment ways
     * and the user's coupons (1500, 2812).
     */
    synchronized JsonObject open(Topup t, Store.User u) {
        t.order.seqNo = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        t.order.phone = u.phone;
        t.order.status = WAIT;
        topups.put(t.order.seqNo, t);
        JsonObject data = new JsonObject();
        data.addProperty("seqNo", t.order.seqNo);
        data.addProperty("goodsId", "0");
        data.addProperty("TIME_OUT", "900");
        JsonArray plugins = new JsonArray();
        String[][] banks = {{"1001", "银联支付"}, {"1003", "支付宝"}, {"1005", "百度钱包"}, {"1006", "微信支付"}, {"1007", "建设银行"}};
        for (String[] b : banks) {
            JsonObject p = new JsonObject();
            p.addProperty("PLUG_IN_ID", b[0]);
            p.addProperty("PLUG_IN_NAME", b[1]);
            plugins.add(p);
        }
        data.add("PAY_PLUG_IN_INFO", plugins);
        JsonArray goods = new JsonArray();
        for (Coupon c : coupons.getOrDefault(u.phone, java.util.Collections.emptyList())) {
            if (!c.used && c.amount <= t.order.amount) {
                JsonObject g = new JsonObject();
                g.addProperty("GOODS_ID", String.valueOf(c.id));
                g.addProperty("GOODS_NAME", c.name);
                g.addProperty("GOODS_AMOUNT", String.valueOf(c.amount));
                g.addProperty("END_DATE", c.endDate);
                goods.add(g);
            }
        }
        data.add("GOODS_INFO", goods);
        return data;
    }

    // 8203：生成支付订单
    private JsonElement payOrder(Request req, Store store) {
        Topup t = topup(req.get("seqNo"), store, req);
        if (t.order.status != WAIT) {
            throw new Refusal("8203", "订单状态有误");
        }
        t.bankId = req.need("bankId", "支付方式");
        t.orderId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        JsonObject data = new JsonObject();
        data.addProperty("goodsId", "0");
        data.addProperty("orderId", t.orderId);
        data.addProperty("payTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
        data.addProperty("merName", "公交卡充值");
        data.addProperty("orderAmount", t.order.amount);
        data.addProperty("orderCurrency", "156");
        data.addProperty("orderDescription", "公交卡充值");
        data.addProperty("orderInfo", "1007".equals(t.bankId) ? store.bankPage.url(t.orderId) : t.orderId);
        return data;
    }

    // 1103：支付状态，0 已支付，1 未支付
    private JsonElement payFlag(Request req, Store store) {
        Topup t = topup(req.get("seqNo"), store, req);
        JsonObject data = new JsonObject();
        data.addProperty("PAY_FLAG", t.order.status == WAIT || t.order.status == CANCELED ? "1" : "0");
        return data;
    }

    // 1004：以红包/优惠券全额抵扣时提交订单：券须属于本人、未用过且面额等于订单金额
    private JsonElement paidByCoupon(Request req, Store store) {
        Topup t = topup(req.get("SEQ_NO"), store, req);
        if (t.order.status != WAIT) {
            throw new Refusal("1004", "订单状态有误");
        }
        String id = req.need("GOODS_ID", "优惠券");
        for (Coupon c : coupons.getOrDefault(t.order.phone, java.util.Collections.emptyList())) {
            if (!c.used && id.equals(String.valueOf(c.id))) {
                if (c.amount != t.order.amount) {
                    throw new Refusal("1004", "优惠券金额与订单不符");
                }
                c.used = true;
                t.order.status = UNTOPUP;
                return null;
            }
        }
        throw new Refusal("1004", "优惠券不存在");
    }

    // 1003/1104：取消未支付的订单；1005：支付超时关闭订单
    private JsonElement cancel(Request req, Store store) {
        Topup t = topup(req.get("SEQ_NO"), store, req);
        if (t.order.status == WAIT) {
            t.order.status = CANCELED;
        }
        return null;
    }

    // 1101：圈存认证，校验 MAC1，生成 MAC2
    private JsonElement authorise(Request req, Store store) {
        Topup t = topup(req.get("SEQ_NO"), store, req);
        int counter = Integer.parseInt(req.need("cardcnt", "联机交易序号"), 16);
        // 卡的联机序号已超过上次认证时的序号：上次的 MAC2 已写入卡片，不再认证
        if (t.order.status == SUCCESS || t.counter >= 0 && counter > t.counter) {
            throw new Refusal("1101", "该订单已充值");
        }
        if (t.order.status != UNTOPUP) {
            throw new Refusal("1101", "订单未支付");
        }
        if (!t.order.cardNo.equals(req.need("cardno", "卡号"))
                || t.order.amount != Integer.parseInt(req.need("txmamt", "交易金额"))) {
            throw new Refusal("1101", "卡号或金额与订单不符");
        }
        int before = Integer.parseInt(req.need("befamt", "交易前余额"));
        String posid = req.need("posid", "终端号");
        if (!t.cardId.equals(cardId(req))) {
            throw new Refusal("1101", "卡号与订单不符");
        }
        byte[] session = CardKeys.loadSessionKey(t.cardId, CardKeys.hex(req.need("random", "卡片随机数")),
                CardKeys.hex(req.need("cardcnt", "联机交易序号")));
        String mac1 = CardKeys.hex(CardKeys.loadMac1(session, before, t.order.amount, CardKeys.hex(posid)));
        if (!mac1.equalsIgnoreCase(req.need("mac1", "MAC1"))) {
            throw new Refusal("1101", "MAC1校验失败");
        }
        LocalDateTime now = LocalDateTime.now();
        t.before = before;
        t.posid = posid;
        t.date = now.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        t.time = now.format(DateTimeFormatter.ofPattern("HHmmss"));
        t.counter = counter;
        t.flowId = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        JsonObject data = new JsonObject();
        data.addProperty("PAY_FLOW_ID", t.flowId);
        data.addProperty("MAC2", CardKeys.hex(CardKeys.loadMac2(session, t.order.amount, CardKeys.hex(posid),
                CardKeys.hex(t.date), CardKeys.hex(t.time))));
        data.addProperty("TXNDATE", t.date);
        data.addProperty("TXNTIME", t.time);
        return data;
    }

    // 1102：上传圈存结果（按 1101 给出的流水号），校验 TAC 后订单完成
    private JsonElement result(Request req, Store store) {
        Store.User u = store.caller(req);
        String flowId = req.need("PAY_FLOW_ID", "交易流水号");
        Topup t = null;
        for (Topup each : topups.values()) {
            if (flowId.equals(each.flowId) && u.phone.equals(each.order.phone)) {
                t = each;
            }
        }
        if (t == null) {
            throw new Refusal("1104", "订单不存在");
        }
        String tac = req.get("TAC");
        if (t.date == null || tac == null) {
            return null;
        }
        String expected = CardKeys.hex(CardKeys.tac(t.cardId, t.order.amount, 2, CardKeys.hex(t.posid),
                CardKeys.hex(t.date), CardKeys.hex(t.time)));
        if (expected.equalsIgnoreCase(tac)) {
            t.tac = tac;
            t.after = t.before + t.order.amount;
            t.order.status = SUCCESS;
        }
        return null;
    }

    // 1001：交易详情
    private JsonElement detail(Request req, Store store) {
        Topup t = topup(req.get("SEQ_NO"), store, req);
        JsonObject data = new JsonObject();
        data.addProperty("SEQ_NO", t.order.seqNo);
        data.addProperty("BUSI_CODE", t.busiCode);
        data.addProperty("TRADE_STATUS", t.order.status);
        data.addProperty("AMOUNT", t.order.amount);
        data.addProperty("SALE_AMOUNT", t.order.amount);
        data.addProperty("CARD_NO", t.order.cardNo);
        data.addProperty("CITY_CODE", t.cityCode);
        if (t.date != null) {
            data.addProperty("TXNDATE", t.date);
            data.addProperty("TXNTIME", t.time);
        }
        if (t.bankId != null) {
            data.addProperty("BANK_NO", t.bankId);
        }
        if (t.info.size() > 0) {
            data.add("NORMAL_TRADE_INFO", t.info);
        }
        return data;
    }
}
