/*
 * Every request enters through handle, which dispatches on the path in card to one handler per
 * business and passes the reply through ReaderCommands.forDevice. A card becomes known only when
 * readCard parses the answers the app returns for the read script and stores a CardRead under the
 * card number; cardInfo, cardPrice and createOrder then look it up in reads and refuse with 请重新读卡
 * for a card never read. An order starts at status 14, paid turns 14 into 12, and topup accepts
 * only 12 and sends the load initialisation. topupConfirm checks MAC1 and moves the order to 15,
 * then reaches 0 either from the TAC or from the card's last record matching the load, or, when
 * that record does not match, drops back to 12 and resends the initialisation. Each lookup through
 * order closes a 14 order past payBefore as 13, so tradeList closes expired orders as it lists
 * them.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import standin.card.CardKeys;

/**
 * The HTTP side of the other version's card flows (/api/card/...): it hands the app the card scripts
 * (the APDUs to run on the card, by business type: 1 read), reads the card's answers and keeps what it
 * read of each card by its number. The script runs on the simulated card (standin.card.SimCard) as on
 * a real one: select the application by its AID, read the 0015 issuer file, get the balance, read the
 * 0018 trade records. A top-up order (/api/card/createOrder) is paid when the bank says so
 * ({@link #paid}); its top-up runs INITIALIZE FOR LOAD and CREDIT FOR LOAD on the card with the MACs
 * of {@link CardKeys}, once.
 */
public class CardApi {

    /** What the server read of a card: its issuer file, balance and trade records. */
    public static class CardRead {
        public String cardNo, cityCode, file15;
        public int balance;
        public final JsonArray records = new JsonArray();
    }

    /** A top-up order of a card; status as the app's TradeStatus codes (14 unpaid, 12 paid not loaded, 15 to confirm, 0 done, 13 cancelled). */
    public static class Order {
        public String orderNo, cardNo, cityCode, devType = "1";
        public int amount, status = 14, bankId;
        /** Unpaid past this instant, the order is closed (cancelled). */
        public long payBefore = System.currentTimeMillis() + TIME_OUT * 1000L;
        public String created = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        /** The pending load: terminal, date and time of its INITIALIZE/CREDIT */
        String terminal, date, time;
    }

    /** Seconds an order may stay unpaid. */
    static final int TIME_OUT = 600;
    /** The terminal number the server loads cards with. */
    static final String TERMINAL = "000000000099";
    static final String AID = "A00000000386980701";
    /** Cards read, by number. */
    public final Map<String, CardRead> reads = new HashMap<>();
    /** Top-up orders, by order number. */
    public final Map<String, Order> orders = new LinkedHashMap<>();

    /** The bank reports the order paid. */
    public synchronized void paid(String orderNo) {
        Order o = orders.get(orderNo);
        if (o != null && o.status == 14) {
            o.status = 12;
        }
    }

    JsonElement handle(String path, JsonObject body) {
        return ReaderCommands.forDevice(body, card(path, body));
    }

    private JsonElement card(String path, JsonObject body) {
        switch (path) {
            case "card/baseRead": return baseRead(body);
            case "card/readCard": return readCard(body);
            case "card/cardInfo": return cardInfo(body);
            case "card/cardPrice": return cardPrice(body);
            case "card/createOrder": return createOrder(body);
            case "order/prepay": return prepay(body);
            case "card/topup": return topup(body);
            case "card/topupConfirm": return topupConfirm(body);
            case "order/tradeInfo": return tradeInfo(order(str(body, "orderNo")));
            case "order/tradeList": return tradeList(body);
            case "order/cancel": return cancel(body);
            case "order/refund": return refund(body);
            default: throw new Refusal("9998", "暂不支持该业务(" + path + ")");
        }
    }

    // 取卡片脚本: 读卡脚本
    private JsonElement baseRead(JsonObject body) {
        JsonObject data = new JsonObject();
        JsonArray scripts = new JsonArray();
        scripts.add(script(1, "读卡", readApdus()));
        JsonArray pre = new JsonArray();
        pre.add(apdu(1, "00A4040009" + AID, true));
        pre.add(apdu(2, "00B0950000", true));
        pre.add(apdu(3, "805C000204", true));
        scripts.add(script(2, "预充值", pre));
        JsonArray confirm = new JsonArray();
        confirm.add(apdu(1, "00A4040009" + AID, true));
        confirm.add(apdu(12, "00B09B0000", true));
        scripts.add(script(4, "充值确认", confirm));
        data.add("scriptInfos", scripts);
        return data;
    }

    private static JsonArray readApdus() {
        JsonArray apdus = new JsonArray();
        apdus.add(apdu(1, "00A4040009" + AID, true));
        apdus.add(apdu(2, "00B0950000", true));
        apdus.add(apdu(3, "805C000204", true));
        for (int i = 1; i <= 10; i++) {
            apdus.add(apdu(3 + i, String.format("00B2%02XC400", i), false));
        }
        return apdus;
    }

    // 读卡脚本的结果: 解析卡号, 余额与交易记录, 结束脚本
    private JsonElement readCard(JsonObject body) {
        JsonObject set = set(body);
        Map<Integer, String> recv = answers(set);
        String file15 = data(recv.get(2));
        String bal = data(recv.get(3));
        if (file15 == null || file15.length() < 40 || bal == null || bal.length() < 8) {
            throw new Refusal("1000", "不支持该卡片");
        }
        CardRead read = new CardRead();
        read.file15 = file15;
        read.cityCode = file15.substring(4, 8);
        read.cardNo = file15.substring(24, 40);
        read.balance = (int) Long.parseLong(bal.substring(0, 8), 16);
        for (int i = 1; i <= 10; i++) {
            String r = data(recv.get(3 + i));
            if (r != null && r.length() >= 46) {
                read.records.add(record(i, r));
            }
        }
        reads.put(read.cardNo, read);
        JsonObject next = new JsonObject();
        next.addProperty("cardNo", read.cardNo);
        next.addProperty("cityCode", read.cityCode);
        next.addProperty("befBlance", read.balance);
        next.addProperty("cardMasType", "01");
        next.addProperty("cardChildType", "00");
        next.add("currentApdus", new JsonArray());
        if (set.has("devInfo")) {
            next.add("devInfo", set.get("devInfo"));
        }
        return next;
    }

    // 卡片信息: 按卡号取读卡时解析的信息
    private JsonElement cardInfo(JsonObject body) {
        JsonObject set = set(body);
        String cardNo = set.has("cardNo") ? set.get("cardNo").getAsString() : null;
        CardRead read = cardNo == null ? null : reads.get(cardNo);
        if (read == null) {
            throw new Refusal("1000", "请重新读卡");
        }
        JsonObject info = new JsonObject();
        info.addProperty("cardNo", read.cardNo);
        info.addProperty("cardPrintNo", read.cardNo);
        info.addProperty("cityCode", read.cityCode);
        info.addProperty("cardName", "交通卡");
        info.addProperty("typeMaster", "01");
        info.addProperty("typeChild", "00");
        info.addProperty("blance", read.balance);
        info.add("cardRecords", read.records);
        JsonObject data = new JsonObject();
        data.add("cardInfo", info);
        data.add("apduSetBean", set);
        return data;
    }

    // 充值价格: 读过的卡可充的金额
    private JsonElement cardPrice(JsonObject body) {
        JsonObject set = set(body);
        JsonObject data = new JsonObject();
        data.add("cardInfo", ((JsonObject) cardInfo(body)).get("cardInfo"));
        JsonObject price = new JsonObject();
        price.addProperty("status", "0");
        price.addProperty("titleMsg", "请选择充值金额");
        JsonArray prices = new JsonArray();
        for (int p : new int[]{1000, 2000, 5000, 10000}) {
            JsonObject i = new JsonObject();
            i.addProperty("price", p);
            i.addProperty("priceMsg", (p / 100) + "元");
            i.addProperty("cityCode", str(set, "cityCode"));
            prices.add(i);
        }
        price.add("prices", prices);
        data.add("cardPriceRespBean", price);
        data.add("apduSetBean", set);
        data.add("goodsInfos", new JsonArray());
        return data;
    }

    // 下单: 读过的卡, 所选金额
    private JsonElement createOrder(JsonObject body) {
        JsonObject set = set(body);
        CardRead read = reads.get(str(set, "cardNo"));
        if (read == null) {
            throw new Refusal("1000", "请重新读卡");
        }
        Order o = new Order();
        o.orderNo = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        o.cardNo = read.cardNo;
        o.cityCode = read.cityCode;
        o.amount = body.get("amount").getAsInt();
        if (set.has("devInfo") && set.getAsJsonObject("devInfo").has("devType")) {
            o.devType = set.getAsJsonObject("devInfo").get("devType").getAsString();
        }
        if (o.amount <= 0) {
            throw new Refusal("1001", "充值金额有误");
        }
        orders.put(o.orderNo, o);
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", o.orderNo);
        order.addProperty("cardNo", o.cardNo);
        order.addProperty("cardPrintNo", o.cardNo);
        order.addProperty("cardName", "交通卡");
        order.addProperty("amount", o.amount);
        order.addProperty("timeOut", TIME_OUT);
        order.add("goods", new JsonArray());
        JsonArray banks = new JsonArray();
        JsonObject union = new JsonObject();
        union.addProperty("id", 1001);
        union.addProperty("name", "银联支付");
        banks.add(union);
        order.add("banks", banks);
        JsonObject data = new JsonObject();
        data.addProperty("status", "0");
        data.add("orderBean", order);
        return data;
    }

    // 预支付: 未支付的订单, 所选银行的支付参数
    private JsonElement prepay(JsonObject body) {
        Order o = order(str(body, "orderNo"));
        if (o.status != 14) {
            throw new Refusal("20009", "订单已支付或已关闭");
        }
        o.bankId = body.get("bankId").getAsInt();
        JsonObject pay = new JsonObject();
        pay.addProperty("orderNo", o.orderNo);
        pay.addProperty("sign", o.orderNo);
        pay.addProperty("prepayId", o.orderNo);
        JsonObject data = new JsonObject();
        data.add(o.bankId == 1001 ? "unionPay" : o.bankId == 1006 ? "wxPay" : "baiduPay", pay);
        return data;
    }

    // 充值: 核对卡片与订单, 下发圈存初始化
    private JsonElement topup(JsonObject body) {
        JsonObject set = set(body);
        Order o = order(str(set, "orderNum"));
        if (o.status == 14) {
            throw new Refusal("20009", "订单未支付");
        }
        if (o.status != 12) {
            throw new Refusal("20010", "订单已处理");
        }
        Map<Integer, String> recv = answers(set);
        String file15 = data(recv.get(2));
        if (file15 == null || file15.length() < 40) {
            throw new Refusal("1000", "读卡失败，请重新贴卡");
        }
        if (!o.cardNo.equals(file15.substring(24, 40))) {
            throw new Refusal("20011", "卡片与订单不符，请贴下单时的卡片");
        }
        o.terminal = TERMINAL;
        JsonArray next = new JsonArray();
        next.add(apdu(10, "805000020B01" + String.format("%08X", o.amount) + o.terminal, true));
        return cardResp(next, null);
    }

    // 充值确认: 核对 MAC1 后下发圈存(MAC2), 核对 TAC 后订单完成
    private JsonElement topupConfirm(JsonObject body) {
        JsonObject set = set(body);
        Order o = order(str(set, "orderNum"));
        Map<Integer, String> recv = answers(set);
        if (recv.containsKey(10) && (o.status == 12 || o.status == 15)) {
            String init = data(recv.get(10));
            if (init == null || init.length() < 32) {
                throw new Refusal("20012", "圈存初始化失败");
            }
            byte[] session = CardKeys.loadSessionKey(o.cardNo, CardKeys.hex(init.substring(16, 24)), CardKeys.hex(init.substring(8, 12)));
            int before = (int) Long.parseLong(init.substring(0, 8), 16);
            if (!Arrays.equals(CardKeys.loadMac1(session, before, o.amount, CardKeys.hex(o.terminal)), CardKeys.hex(init.substring(24, 32)))) {
                throw new Refusal("20013", "MAC1校验失败");
            }
            LocalDateTime now = LocalDateTime.now();
            o.date = now.format(DateTimeFormatter.BASIC_ISO_DATE);
            o.time = now.format(DateTimeFormatter.ofPattern("HHmmss"));
            String mac2 = CardKeys.hex(CardKeys.loadMac2(session, o.amount, CardKeys.hex(o.terminal), CardKeys.hex(o.date), CardKeys.hex(o.time)));
            // 已下发圈存: 结果未知前须贴卡确认
            o.status = 15;
            JsonArray next = new JsonArray();
            next.add(apdu(11, "805200000B" + o.date + o.time + mac2, true));
            return cardResp(next, null);
        }
        String tac = data(recv.get(11));
        if (o.status == 15 && tac != null) {
            String expected = CardKeys.hex(CardKeys.tac(o.cardNo, o.amount, 2, CardKeys.hex(o.terminal), CardKeys.hex(o.date), CardKeys.hex(o.time)));
            if (!expected.equalsIgnoreCase(tac)) {
                throw new Refusal("20014", "TAC校验失败");
            }
            o.status = 0;
            return cardResp(null, "充值成功");
        }
        String last = data(recv.get(12));
        if (o.status == 15 && last != null && last.length() >= 54) {
            // 再次贴卡确认: 卡上最后一笔交易即本次圈存时充值已完成, 否则重新圈存
            String load = String.format("%08X", o.amount) + "02" + o.terminal + o.date + o.time;
            if (last.substring(10, 46).equalsIgnoreCase(load)) {
                o.status = 0;
                return cardResp(null, "充值成功");
            }
            o.status = 12;
            JsonArray next = new JsonArray();
            next.add(apdu(10, "805000020B01" + String.format("%08X", o.amount) + o.terminal, true));
            return cardResp(next, null);
        }
        if (o.status == 0) {
            throw new Refusal("20010", "订单已充值");
        }
        throw new Refusal("20012", "充值未完成，请重新贴卡确认");
    }

    private static JsonObject cardResp(JsonArray next, String desc) {
        JsonObject data = new JsonObject();
        data.addProperty("status", "0");
        if (desc != null) {
            data.addProperty("desc", desc);
        }
        if (next != null) {
            JsonObject set = new JsonObject();
            set.add("currentApdus", next);
            data.add("apduSetBean", set);
        }
        return data;
    }

    private Order order(String orderNo) {
        Order o = orderNo == null ? null : orders.get(orderNo);
        if (o == null) {
            throw new Refusal("20008", "订单不存在");
        }
        if (o.status == 14 && System.currentTimeMillis() > o.payBefore) {
            // 超时未支付的订单关闭
            o.status = 13;
        }
        return o;
    }

    private static final String[] STATUS_NAMES = new String[21];
    static {
        STATUS_NAMES[0] = "交易成功";
        STATUS_NAMES[12] = "未充值";
        STATUS_NAMES[13] = "已取消";
        STATUS_NAMES[14] = "待支付";
        STATUS_NAMES[15] = "请贴卡确认";
        STATUS_NAMES[19] = "退款中";
    }

    // 订单详情
    private JsonElement tradeInfo(Order o) {
        JsonObject t = new JsonObject();
        t.addProperty("orderId", o.orderNo);
        t.addProperty("busiCode", 100231);
        t.addProperty("busiDevType", o.devType);
        t.addProperty("tradeStatus", o.status);
        t.addProperty("orderMsg", "公交卡充值");
        t.addProperty("cardNo", o.cardNo);
        t.addProperty("cardPrintNo", o.cardNo);
        t.addProperty("cardName", "交通卡");
        t.addProperty("cityCode", o.cityCode);
        t.addProperty("cardMain", "01");
        t.addProperty("cardChild", "00");
        t.addProperty("amount", o.amount);
        t.addProperty("saleAmount", o.amount);
        t.addProperty("bonusUse", "1");
        int left = (int) ((o.payBefore - System.currentTimeMillis()) / 1000);
        t.addProperty("timeOut", o.status == 14 ? Math.max(left, 0) : 0);
        t.addProperty("payTimeOut", o.status == 14 ? Math.max(left, 0) : 0);
        JsonArray banks = new JsonArray();
        JsonObject union = new JsonObject();
        union.addProperty("id", 1001);
        union.addProperty("name", "银联支付");
        banks.add(union);
        t.add("banks", banks);
        JsonObject normal = new JsonObject();
        normal.addProperty("1@订单号", o.orderNo);
        normal.addProperty("2@卡号", o.cardNo);
        normal.addProperty("3@下单时间", o.created);
        t.add("normalTradeInfo", normal);
        t.add("specialTradeInfo", new JsonObject());
        return t;
    }

    // 交易记录: 按状态筛选, 新的在前, 分页
    private JsonElement tradeList(JsonObject body) {
        int status = body.has("status") ? body.get("status").getAsInt() : -1;
        int pageNo = Math.max(1, body.has("pageNo") ? body.get("pageNo").getAsInt() : 1);
        int pageSize = Math.max(1, body.has("pageSize") ? body.get("pageSize").getAsInt() : 10);
        java.util.List<Order> list = new java.util.ArrayList<>();
        for (Order o : orders.values()) {
            order(o.orderNo);
            if (status == -1 || o.status == status) {
                list.add(0, o);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(list.size(), pageNo * pageSize); i++) {
            Order o = list.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("seqNo", o.orderNo);
            item.addProperty("tradeDatetime", o.created);
            item.addProperty("busiCode", 100231);
            item.addProperty("busiCodeShow", "公交卡充值");
            item.addProperty("tradeAmount", o.amount);
            item.addProperty("tradeStatus", o.status);
            item.addProperty("statusShow", STATUS_NAMES[o.status]);
            page.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("dataList", page);
        return data;
    }

    // 取消: 未支付的订单
    private JsonElement cancel(JsonObject body) {
        Order o = order(str(body, "orderNo"));
        if (o.status != 14) {
            throw new Refusal("20009", "订单已支付或已关闭");
        }
        o.status = 13;
        return null;
    }

    // 退款: 已支付未充值的订单
    private JsonElement refund(JsonObject body) {
        Order o = order(str(body, "orderNo"));
        JsonObject data = new JsonObject();
        if (o.status != 12) {
            data.addProperty("status", "10105");
            data.addProperty("desc", "该订单不能退款");
            return data;
        }
        o.status = 19;
        data.addProperty("status", "10104");
        data.addProperty("desc", "退款申请已受理");
        return data;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    // 0018 记录: 序号(2) 透支限额(3) 金额(4) 类型(1) 终端(6) 日期(4) 时间(3)
    private static JsonObject record(int id, String r) {
        int amount = (int) Long.parseLong(r.substring(10, 18), 16);
        String type = r.substring(18, 20);
        String date = r.substring(32, 40), time = r.substring(40, 46);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("type", type);
        o.addProperty("amount", amount);
        o.addProperty("posid", r.substring(20, 32));
        o.addProperty("date", date);
        o.addProperty("time", time);
        o.addProperty("busiName", "02".equals(type) ? "充值" : "消费");
        o.addProperty("busiTime", date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8) + " "
                + time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4, 6));
        o.addProperty("busiAmount", ("02".equals(type) ? "+" : "-") + String.format("%.2f", amount / 100.0));
        return o;
    }

    static JsonObject script(int busiType, String name, JsonArray apdus) {
        JsonObject s = new JsonObject();
        s.addProperty("id", busiType);
        s.addProperty("busiType", busiType);
        s.addProperty("versionName", name);
        s.addProperty("versionCode", 1);
        s.addProperty("enable", 1);
        s.add("scripts", apdus);
        return s;
    }

    static JsonObject apdu(int id, String apdu, boolean impo) {
        JsonObject a = new JsonObject();
        a.addProperty("id", id);
        a.addProperty("apdu", apdu);
        a.addProperty("sw", "9000");
        a.addProperty("impo", impo);
        return a;
    }

    private static JsonObject set(JsonObject body) {
        if (!body.has("apduSetBean") || !body.get("apduSetBean").isJsonObject()) {
            throw new Refusal("9999", "请求格式错误");
        }
        return body.getAsJsonObject("apduSetBean");
    }

    /** The card's answers (data and status word) by APDU id. */
    static Map<Integer, String> answers(JsonObject set) {
        Map<Integer, String> recv = new HashMap<>();
        if (set.has("currentApdus") && set.get("currentApdus").isJsonArray()) {
            for (JsonElement e : set.getAsJsonArray("currentApdus")) {
                JsonObject a = e.getAsJsonObject();
                if (a.has("recv") && !a.get("recv").isJsonNull()) {
                    recv.put(a.get("id").getAsInt(), a.get("recv").getAsString());
                }
            }
        }
        return recv;
    }

    /** The data of an answer whose status word is 9000, else null. */
    static String data(String recv) {
        if (recv == null || !recv.toUpperCase().endsWith("9000")) {
            return null;
        }
        return recv.substring(0, recv.length() - 4);
    }
}
