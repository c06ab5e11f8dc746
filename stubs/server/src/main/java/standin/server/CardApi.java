package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The HTTP side of the other version's card flows (/api/card/...): it hands the app the card scripts
 * (the APDUs to run on the card, by business type: 1 read), reads the card's answers and keeps what it
 * read of each card by its number. The script runs on the simulated card (standin.card.SimCard) as on
 * a real one: select the application by its AID, read the 0015 issuer file, get the balance, read the
 * 0018 trade records.
 */
public class CardApi {

    /** What the server read of a card: its issuer file, balance and trade records. */
    public static class CardRead {
        public String cardNo, cityCode, file15;
        public int balance;
        public final JsonArray records = new JsonArray();
    }

    static final String AID = "A00000000386980701";
    /** Cards read, by number. */
    public final Map<String, CardRead> reads = new HashMap<>();

    JsonElement handle(String path, JsonObject body) {
        switch (path) {
            case "card/baseRead": return baseRead(body);
            case "card/readCard": return readCard(body);
            case "card/cardInfo": return cardInfo(body);
            default: throw new Refusal("9998", "暂不支持该业务(" + path + ")");
        }
    }

    // 取卡片脚本: 读卡脚本
    private JsonElement baseRead(JsonObject body) {
        JsonObject data = new JsonObject();
        JsonArray scripts = new JsonArray();
        scripts.add(script(1, "读卡", readApdus()));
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
