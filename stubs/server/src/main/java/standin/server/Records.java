package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The trade records (1000): the caller's top-up orders, newest first, {@link #PAGE} a batch (BATCH
 * from 0), as QUERY_LIST rows. QUERY_TYPE/QUERY_PARAM filter as the records screen sends them: 0 by
 * trade status, 1 by business code (0: all), 3 by kind of card trade (0: all, 1: bus-card top-ups,
 * 2: bus-card purchases, which are no orders); no QUERY_TYPE: all.
 */
class Records {
    static final int PAGE = 10;

    static JsonElement list(Request req, Store store) {
        Store.User u = store.caller(req);
        String type = req.get("QUERY_TYPE");
        String param = req.get("QUERY_PARAM");
        int batch = Integer.parseInt(req.need("BATCH", "批次"));
        List<Topups.Topup> mine = new ArrayList<>();
        synchronized (store.topups) {
            for (Topups.Topup t : store.topups.topups.values()) {
                if (u.phone.equals(t.order.phone) && matches(t, type, param)) {
                    mine.add(t);
                }
            }
        }
        mine.sort(Comparator.comparing((Topups.Topup t) -> t.created).reversed());
        JsonArray rows = new JsonArray();
        for (int i = batch * PAGE; i >= 0 && i < mine.size() && i < (batch + 1) * PAGE; i++) {
            Topups.Topup t = mine.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("SEQ_NO", t.order.seqNo);
            row.addProperty("BUSI_CODE", t.busiCode);
            row.addProperty("TRADE_AMOUNT", t.order.amount);
            row.addProperty("TRADE_DATETIME", t.created);
            row.addProperty("TRADE_STATUS", t.order.status);
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("QUERY_LIST", rows);
        return data;
    }

    private static boolean matches(Topups.Topup t, String type, String param) {
        if (type == null || param == null) {
            return true;
        }
        switch (type) {
            case "0": return param.equals(String.valueOf(t.order.status));
            case "1": return "0".equals(param) || param.equals(String.valueOf(t.busiCode));
            case "3": return "0".equals(param) || "1".equals(param) && t.busiCode == Topups.BUSI_CODE;
            default: return true;
        }
    }
}
