package standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The bank's account-payment page (plug-in 1007), whose address 8203 gives as the order's orderInfo
 * and which the app opens in web/WebBankPayActivity: GET /ccb/pay?orderId= shows the order to pay;
 * its button takes the user back to the app through the page's bridge (injs.IntentGJKFragment).
 * The payment itself is the bank's, made outside the app: only {@link Topups#paid} marks it paid.
 */
public class BankPage {
    private String address;

    void serve(TkbServer server, Store store) {
        address = "http://127.0.0.1:" + server.httpPort() + "/ccb/pay";
        server.http("/ccb/pay", ex -> page(ex, store));
    }

    /** The page's address for a payment order. */
    String url(String orderId) {
        return address + "?orderId=" + orderId;
    }

    private static void page(HttpExchange ex, Store store) throws IOException {
        String query = ex.getRequestURI().getQuery();
        String orderId = query != null && query.startsWith("orderId=") ? query.substring(8) : "";
        Topups.Topup order = null;
        synchronized (store.topups) {
            for (Topups.Topup t : store.topups.topups.values()) {
                if (orderId.equals(t.orderId) && "1007".equals(t.bankId)) {
                    order = t;
                }
            }
        }
        String html;
        int status = 200;
        if (order == null) {
            status = 404;
            html = "<html><head><title>中国建设银行</title></head><body>订单不存在</body></html>";
        } else {
            html = "<html><head><meta charset=\"UTF-8\"><title>中国建设银行 帐号支付</title></head><body>"
                    + "<p>订单号 " + order.orderId + "</p><p>支付金额 " + String.format("%.2f", order.order.amount / 100.0)
                    + " 元</p><p>" + (order.order.status == Topups.WAIT ? "待支付" : "已支付") + "</p>"
                    + "<button onclick=\"window.injs.IntentGJKFragment()\">返回商户</button></body></html>";
        }
        byte[] out = html.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
