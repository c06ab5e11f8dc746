package standin.server;

import com.google.gson.JsonElement;

import java.math.BigDecimal;

/**
 * Welfare goods bought on the welfare page (2812, WelfareManager.buyWelfareGoods): an order of the
 * caller for GOODS_NUM of the goods GOODS_ID at PAY_MONEY (fen), kept with the top-up orders so that
 * the payment screen pays, cancels or closes it as one (8203, 1103, 1004 with a coupon, 1003/1005);
 * it has no card to load, so it is not among the orders 1008 lists.
 */
final class Welfare {
    private Welfare() {
    }

    // 2812：购买福利商品下单
    static JsonElement order(Request req, Store store) {
        Store.User u = store.caller(req);
        Topups.Topup t = new Topups.Topup();
        t.order.amount = new BigDecimal(req.need("PAY_MONEY", "支付金额")).intValue();
        req.need("GOODS_ID", "商品编码");
        if (t.order.amount <= 0 || Integer.parseInt(req.need("GOODS_NUM", "商品数量")) <= 0) {
            throw new Refusal("2812", "商品金额或数量有误");
        }
        t.busiCode = 100233;
        return store.topups.open(t, u);
    }
}
