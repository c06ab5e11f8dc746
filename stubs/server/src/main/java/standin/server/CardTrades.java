package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import standin.card.CardKeys;

/**
 * The server's side of paying from a transit card's purse (1201 authorise the debit with MAC1,
 * 1202 the card's result with its TAC) and of a user's bound Bluetooth reader (4000). The card keys
 * and MACs are the ones the simulated card uses ({@link CardKeys}).
 */
public class CardTrades {

    /** One card purchase, kept by its order number. */
    public static class Trade {
        public String seqNo, flowId, cardNo, posid, date, time;
        public int amount, before, after = -1;
        public String tac;
        public boolean done;
    }

    public final Map<String, Trade> trades = new LinkedHashMap<>();

    JsonElement handle(int code, Request req, Store store) {
        switch (code) {
            case 1201: return authorise(req, store);
            case 1202: return result(req, store);
            default: return bindReader(req, store);
        }
    }

    // 1201：校验卡片数据，按卡的随机数与脱机计数生成消费 MAC1
    private JsonElement authorise(Request req, Store store) {
        store.caller(req);
        String file15 = req.need("CARD_15_FILE", "卡片15文件");
        if (file15.length() < 40) {
            throw new Refusal("1201", "卡片数据有误");
        }
        Trade t = new Trade();
        t.seqNo = req.need("SEQ_NO", "订单号");
        t.cardNo = file15.substring(24, 40);
        t.posid = req.need("posid", "终端号");
        t.amount = Integer.parseInt(req.need("txmamt", "交易金额"));
        t.before = Integer.parseInt(req.need("befamt", "交易前余额"));
        String busiTime = req.need("BUSI_TIME", "交易时间");
        if (t.amount <= 0 || t.amount > t.before) {
            throw new Refusal("9401", "卡内余额不足");
        }
        t.date = busiTime.substring(0, 8);
        t.time = busiTime.substring(8, 14);
        t.flowId = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        byte[] session = CardKeys.purchaseSessionKey(t.cardNo, CardKeys.hex(req.need("random", "卡片随机数")),
                CardKeys.hex(req.need("cardcnt", "脱机交易序号")), CardKeys.hex("00000001"));
        String mac1 = CardKeys.hex(CardKeys.purchaseMac1(session, t.amount, CardKeys.hex(t.posid),
                CardKeys.hex(t.date), CardKeys.hex(t.time)));
        trades.put(t.seqNo, t);
        JsonObject data = new JsonObject();
        data.addProperty("BUSI_FLOW_ID", t.flowId);
        data.addProperty("MAC1", mac1);
        data.addProperty("TRADE_FLAG", "-1");
        return data;
    }

    // 1202：上传交易结果，校验 TAC
    private JsonElement result(Request req, Store store) {
        store.caller(req);
        Trade t = trades.get(req.need("SEQ_NO", "订单号"));
        if (t == null) {
            throw new Refusal("1202", "交易不存在");
        }
        String tac = req.need("TAC", "TAC");
        String expected = CardKeys.hex(CardKeys.tac(t.cardNo, t.amount, 6, CardKeys.hex(t.posid),
                CardKeys.hex(t.date), CardKeys.hex(t.time)));
        if (!expected.equalsIgnoreCase(tac)) {
            throw new Refusal("1203", "TAC校验失败");
        }
        t.tac = tac;
        t.after = Integer.parseInt(req.need("AFTER_BALANCE", "交易后余额"));
        t.done = true;
        return null;
    }

    // 4000：解除绑定 0，绑定 1，重新绑定 2
    private JsonElement bindReader(Request req, Store store) {
        Store.User u = store.caller(req);
        String type = req.need("OPERATETYPE", "操作类型");
        if ("0".equals(type)) {
            u.bleName = "";
            u.bleAddr = "";
        } else {
            u.bleName = req.need("BLE_NAME", "设备名称");
            u.bleAddr = req.need("BLE_ADDR", "设备地址");
        }
        return null;
    }
}
