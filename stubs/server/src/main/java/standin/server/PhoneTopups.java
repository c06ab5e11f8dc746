package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;


/**
 * Phone credit, mobile data and QQ coins: what a number can be topped up with (7001, for a number
 * whose segment the {@link Store#numberAreas} know), the orders for credit (7002), data (7102) and
 * QQ coins (1600) at the day's discount (7103). Orders are kept with the bus-card top-ups in
 * {@link Topups}, so payment (8203, 1103), the trade's detail (1001) and the records see them; once
 * the bank tells that one is paid ({@link Topups#paid}) it is done.
 */
public class PhoneTopups {
    /** Credit on offer: face value and price, in fen. */
    public int[][] credit = {{3000, 2990}, {5000, 4980}, {10000, 9950}, {20000, 19900}};
    /** Data packages on offer: size (MB), face value and price in fen. */
    public int[][] data = {{100, 1000, 980}, {500, 3000, 2900}, {1024, 5000, 4800}};
    /** The discount on QQ coins. */
    public String qqRate = "0.95";

    synchronized JsonElement handle(int code, Request req, Store store) {
        switch (code) {
            case 7001: return offers(req, store);
            case 7103: return rate();
            case 1600: return coins(req, store);
            default: return order(code == 7102, req, store);
        }
    }

    /** Where a number belongs ({province, city, carrier}); refused for a number of no known segment. */
    private static String[] area(String tel, Store store) {
        String[] area = tel.matches("1\\d{10}") ? store.numberAreas.get(tel.substring(0, 7)) : null;
        if (area == null) {
            throw new Refusal("7001", "该号码暂不支持充值");
        }
        return area;
    }

    // 7001：号码可充值的话费、流量
    private JsonElement offers(Request req, Store store) {
        store.caller(req);
        area(req.need("TEL_NO", "手机号码"), store);
        JsonArray amounts = new JsonArray();
        for (int[] c : credit) {
            JsonObject o = new JsonObject();
            o.addProperty("REAL_AMOUNT", c[0]);
            o.addProperty("SALE_AMOUNT", c[1]);
            amounts.add(o);
        }
        JsonArray flows = new JsonArray();
        for (int[] d : data) {
            JsonObject o = new JsonObject();
            o.addProperty("FLOW_NAME", d[0]);
            o.addProperty("REAL_AMOUNT", d[1]);
            o.addProperty("SALE_AMOUNT", d[2]);
            flows.add(o);
        }
        JsonObject answer = new JsonObject();
        answer.add("AMOUNTS", amounts);
        answer.add("FLOW_AMOUNTS", flows);
        return answer;
    }

    // 7002 话费、7102 流量下单：金额须是在售的一项
    private JsonElement order(boolean flow, Request req, Store store) {
        Store.User u = store.caller(req);
        String tel = req.need("TEL_NO", "手机号码");
        String[] area = area(tel, store);
        int real = Integer.parseInt(req.need("REAL_AMOUNT", "充值面额"));
        int sale = Integer.parseInt(req.need("SALE_AMOUNT", "售价"));
        int size = flow ? Integer.parseInt(req.need("FLOW_NAME", "流量")) : 0;
        boolean onOffer = false;
        for (int[] o : flow ? data : credit) {
            onOffer |= flow ? o[0] == size && o[1] == real && o[2] == sale : o[0] == real && o[1] == sale;
        }
        if (!onOffer) {
            throw new Refusal(flow ? "7102" : "7002", "充值金额有误");
        }
        Topups.Topup t = open(flow ? 100234 : 100228, tel, sale);
        t.info.addProperty("01@充值号码", tel);
        t.info.addProperty("02@号码归属", area[0] + area[2]);
        t.info.addProperty("03@充值内容", flow ? size + "M" : real / 100 + "元");
        return store.topups.keep(t, u, store);
    }

    // 7103：Q币折扣
    private JsonElement rate() {
        JsonObject answer = new JsonObject();
        answer.addProperty("RATE", qqRate);
        return answer;
    }

    // 1600：Q币下单，应付为面额按当日折扣（差额不过一分）
    private JsonElement coins(Request req, Store store) {
        Store.User u = store.caller(req);
        String qq = req.need("QQ_NO", "QQ号码");
        int real = Integer.parseInt(req.need("REAL_AMOUNT", "充值面额"));
        int pay = Integer.parseInt(req.need("PAY_MONEY", "支付金额"));
        if (!qq.matches("[1-9]\\d{4,11}")) {
            throw new Refusal("1600", "QQ号码有误");
        }
        if (real <= 0 || real % 100 != 0 || Math.abs(pay - real * Double.parseDouble(qqRate)) > 1) {
            throw new Refusal("1600", "充值金额有误");
        }
        Topups.Topup t = open(100229, qq, pay);
        t.info.addProperty("01@QQ号码", qq);
        t.info.addProperty("02@Q币数量", real / 100 + "个");
        return store.topups.keep(t, u, store);
    }

    /** A new order of the user's, waiting for payment, for {@code account} (a phone number, QQ or game account). */
    static Topups.Topup open(int busiCode, String account, int amount) {
        Topups.Topup t = new Topups.Topup();
        t.order.cardNo = account;
        t.order.amount = amount;
        t.busiCode = busiCode;
        return t;
    }
}
