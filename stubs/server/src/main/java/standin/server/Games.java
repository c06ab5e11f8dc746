package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Game cards: the games on offer (4444, by the first letter of their names), each game's areas and
 * products with face value and price (4445), and the order for one product to one account in one
 * area (1800), kept with the bus-card top-ups in {@link Topups} so that payment, the trade's detail
 * and the records see it; once paid it is done.
 */
public class Games {

    /** A game: its areas (server id, name) and products (code, name, face value in yuan, price in yuan). */
    public static class Game {
        public final String id, name, letter;
        public final List<String[]> areas = new ArrayList<>();
        public final List<String[]> products = new ArrayList<>();

        public Game(String id, String name, String letter) {
            this.id = id;
            this.name = name;
            this.letter = letter;
        }
    }

    /** The games on offer, in the order of their letters. */
    public final List<Game> games = new ArrayList<>();

    public Games() {
        Game a = new Game("101", "剑侠世界", "J");
        a.areas.add(new String[]{"1011", "电信一区"});
        a.areas.add(new String[]{"1012", "网通一区"});
        a.products.add(new String[]{"JX10", "剑侠世界10元点卡", "10", "9.8"});
        a.products.add(new String[]{"JX50", "剑侠世界50元点卡", "50", "49"});
        Game b = new Game("102", "魔域", "M");
        b.areas.add(new String[]{"1021", "全区全服"});
        b.products.add(new String[]{"MY30", "魔域30元点卡", "30", "29.5"});
        Game c = new Game("103", "问道", "W");
        c.areas.add(new String[]{"1031", "华东区"});
        c.products.add(new String[]{"WD20", "问道20元点卡", "20", "19.6"});
        games.add(a);
        games.add(b);
        games.add(c);
    }

    synchronized JsonElement handle(int code, Request req, Store store) {
        switch (code) {
            case 4444: return list(req, store);
            case 4445: return detail(req, store);
            default: return order(req, store);
        }
    }

    private Game game(String id) {
        for (Game g : games) {
            if (g.id.equals(id)) {
                return g;
            }
        }
        throw new Refusal("4445", "游戏不存在");
    }

    // 4444：游戏列表
    private JsonElement list(Request req, Store store) {
        store.caller(req);
        JsonArray list = new JsonArray();
        for (Game g : games) {
            JsonObject o = new JsonObject();
            o.addProperty("REGION_ID", g.id);
            o.addProperty("REGION_NAME", g.name);
            o.addProperty("REGION_NAME_PY", g.letter);
            list.add(o);
        }
        JsonObject answer = new JsonObject();
        answer.add("SERVER_LIST", list);
        return answer;
    }

    // 4445：游戏的大区和商品
    private JsonElement detail(Request req, Store store) {
        store.caller(req);
        Game g = game(req.need("REGION_ID", "游戏"));
        JsonArray areas = new JsonArray();
        for (String[] a : g.areas) {
            JsonObject o = new JsonObject();
            o.addProperty("SERVER_ID", a[0]);
            o.addProperty("SERVER_NAME", a[1]);
            areas.add(o);
        }
        JsonArray products = new JsonArray();
        for (String[] p : g.products) {
            JsonObject o = new JsonObject();
            o.addProperty("CATEGORY_CODE", g.id);
            o.addProperty("PRODUCT_CODE", p[0]);
            o.addProperty("PRODUCT_FULL_NAME", p[1]);
            o.addProperty("PAR_PRICE", p[2]);
            o.addProperty("REAL_PRICE", p[3]);
            products.add(o);
        }
        JsonObject answer = new JsonObject();
        answer.add("SERVER_DETAIL", areas);
        answer.add("CATEGORY_PRICE", products);
        return answer;
    }

    // 1800：购买点卡：商品、大区须属于该游戏，售价（REAL_MONEY）与面额（PAY_MONEY）须与商品相符
    private JsonElement order(Request req, Store store) {
        Store.User u = store.caller(req);
        Game g = game(req.need("REGION_ID", "游戏"));
        String serverId = req.need("SERVER_ID", "游戏大区");
        String code = req.need("PRODUCT_CODE", "商品");
        String account = req.need("GAME_TOP_UP_NUMBER", "游戏账号");
        int real = Integer.parseInt(req.need("REAL_MONEY", "支付金额"));
        int par = Integer.parseInt(req.need("PAY_MONEY", "面额"));
        String[] area = null;
        for (String[] a : g.areas) {
            area = a[0].equals(serverId) ? a : area;
        }
        String[] product = null;
        for (String[] p : g.products) {
            product = p[0].equals(code) ? p : product;
        }
        if (area == null || product == null) {
            throw new Refusal("1800", "游戏大区或商品有误");
        }
        if (real != Math.round(Double.parseDouble(product[3]) * 100) || par != Integer.parseInt(product[2]) * 100) {
            throw new Refusal("1800", "充值金额有误");
        }
        Topups.Topup t = PhoneTopups.open(100230, account, real);
        t.info.addProperty("01@游戏", g.name);
        t.info.addProperty("02@大区", area[1]);
        t.info.addProperty("03@游戏账号", account);
        t.info.addProperty("04@商品", product[1]);
        return store.topups.keep(t, u, store);
    }
}
