package standin.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ratings of shop orders, posted as a form to /h5/shopUpload (utils/EvaluationPoster): uuid, uid,
 * orderNum, goodsId, img (Base64 images, each followed by "@Img@"), evaluation, star, isAnonymous.
 * Answers {status, msg}: 1 when the rating is kept, 0 with the reason otherwise.
 */
public class Evaluations {
    public static class Evaluation {
        public String phone, orderNum, goodsId, text, star, anonymous;
        public final List<byte[]> images = new ArrayList<>();
    }

    public final List<Evaluation> kept = new ArrayList<>();

    void serve(TkbServer server, Store store) {
        server.http("/h5/shopUpload", ex -> post(ex, store));
    }

    private void post(HttpExchange ex, Store store) throws IOException {
        Map<String, String> form = form(read(ex.getRequestBody()));
        JsonObject reply = new JsonObject();
        try {
            Evaluation e = evaluate(form, store);
            synchronized (this) {
                kept.add(e);
            }
            reply.addProperty("status", 1);
            reply.addProperty("msg", "评价成功");
        } catch (Refusal r) {
            reply.addProperty("status", 0);
            reply.addProperty("msg", r.getMessage());
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
        System.out.println("[server] POST /h5/shopUpload -> " + reply);
    }

    private static Evaluation evaluate(Map<String, String> form, Store store) {
        Store.User user = null;
        synchronized (store) {
            for (Store.User u : store.users.values()) {
                if (u.loginId != null && u.uid.equals(form.get("uuid"))) {
                    user = u;
                }
            }
        }
        if (user == null) {
            throw new Refusal("1010", "请先登录");
        }
        Evaluation e = new Evaluation();
        e.phone = user.phone;
        e.orderNum = need(form, "orderNum", "订单号");
        e.goodsId = form.getOrDefault("goodsId", "");
        e.text = need(form, "evaluation", "评价内容");
        e.star = need(form, "star", "评分");
        e.anonymous = form.getOrDefault("isAnonymous", "2");
        for (String img : form.getOrDefault("img", "").split("@Img@")) {
            if (!img.trim().isEmpty()) {
                try {
                    e.images.add(Base64.getMimeDecoder().decode(img.trim()));
                } catch (IllegalArgumentException bad) {
                    throw new Refusal("1002", "图片无法识别");
                }
            }
        }
        return e;
    }

    private static String need(Map<String, String> form, String key, String what) {
        String v = form.get(key);
        if (v == null || v.trim().isEmpty()) {
            throw new Refusal("1002", what + "不能为空");
        }
        return v.trim();
    }

    private static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
