package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each user's card bag ("my cards"): the cards listed (3000), added or deleted (3001, TYPE 0 add,
 * 1 delete), a card's note (1007) and the cards with their balance (3002). A card's balance is the
 * one its latest finished top-up (1102) or purchase (1202) left on it; a card the server has seen
 * no trade of has none.
 */
public class CardBag {

    /** One card in a user's bag. */
    public static class Card {
        public String id, cardNo;
        /** The user's note; null until one is given. */
        public String remarks;
    }

    /** Bags by the holder's phone. */
    public final Map<String, List<Card>> bags = new HashMap<>();
    private int nextId = 1;

    synchronized JsonElement handle(int code, Request req, Store store) {
        List<Card> bag = bags.computeIfAbsent(store.caller(req).phone, p -> new ArrayList<>());
        switch (code) {
            case 3001: return modify(bag, req);
            case 1007: return note(bag, req);
            default: return list(bag, store, code == 3002);
        }
    }

    private static Card find(List<Card> bag, String cardNo) {
        for (Card c : bag) {
            if (c.cardNo.equals(cardNo)) {
                return c;
            }
        }
        return null;
    }

    // 3001：添加（TYPE 0）或删除（TYPE 1）卡片
    private JsonElement modify(List<Card> bag, Request req) {
        String cardNo = req.need("CARD_NO", "卡号");
        String type = req.need("TYPE", "操作类型");
        Card c = find(bag, cardNo);
        if ("0".equals(type)) {
            if (c != null) {
                throw new Refusal("3011", "该卡已添加");
            }
            c = new Card();
            c.id = String.valueOf(nextId++);
            c.cardNo = cardNo;
            bag.add(c);
        } else if ("1".equals(type)) {
            if (c == null) {
                throw new Refusal("3012", "卡片不存在");
            }
            bag.remove(c);
        } else {
            throw new Refusal("1002", "操作类型有误");
        }
        return null;
    }

    // 1007：卡片备注
    private JsonElement note(List<Card> bag, Request req) {
        String id = req.need("CARD_BAG_ID", "卡包");
        Card c = find(bag, req.need("CARD_NO", "卡号"));
        if (c == null || !c.id.equals(id)) {
            throw new Refusal("3012", "卡片不存在");
        }
        c.remarks = req.need("REMARKS", "卡片备注");
        return null;
    }

    // 3000 卡片列表；3002 另带余额（元）与得知余额的日期
    private JsonElement list(List<Card> bag, Store store, boolean balances) {
        JsonArray list = new JsonArray();
        for (Card c : bag) {
            JsonObject o = new JsonObject();
            o.addProperty("CARD_BAG_ID", c.id);
            o.addProperty("CARD_NO", c.cardNo);
            o.addProperty("NAME", "公交卡");
            o.addProperty("ICON", "");
            o.addProperty("COLOR", "#3285FF");
            o.add("REMARKS", c.remarks == null ? JsonNull.INSTANCE : new JsonPrimitive(c.remarks));
            if (balances) {
                String[] b = balance(store, c.cardNo);
                o.addProperty("AMOUNT", b == null ? "" : String.format("%d.%02d", Integer.parseInt(b[1]) / 100, Integer.parseInt(b[1]) % 100));
                o.addProperty("ALERT_DATE", b == null ? "" : b[0].substring(0, 4) + "-" + b[0].substring(4, 6) + "-" + b[0].substring(6, 8));
            }
            list.add(o);
        }
        return list;
    }

    /** The card's latest known balance: {date+time, fen}, or null. */
    private static String[] balance(Store store, String cardNo) {
        String[] best = null;
        for (Topups.Topup t : store.topups.topups.values()) {
            if (t.after >= 0 && t.date != null && (cardNo.equals(t.order.cardNo) || cardNo.equals(t.cardId))) {
                best = later(best, t.date + t.time, t.after);
            }
        }
        for (CardTrades.Trade t : store.cardTrades.trades.values()) {
            if (t.done && t.after >= 0 && cardNo.equals(t.cardNo)) {
                best = later(best, t.date + t.time, t.after);
            }
        }
        return best;
    }

    private static String[] later(String[] best, String when, int fen) {
        return best == null || when.compareTo(best[0]) >= 0 ? new String[]{when, String.valueOf(fen)} : best;
    }
}
