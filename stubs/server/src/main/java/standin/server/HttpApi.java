package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The HTTP side that the app's net.request.HttpRequestHelper talks to: POST /api/comm/... and
 * /api/user/... with a JSON body (the request's fields and the common info "comm"), answered in the
 * envelope {code, msg, data}, code "0" on success. It answers from what it keeps here (adverts, the
 * version on offer, device QR codes, ad clicks) and from the users of the {@link Store} that the NIO
 * side shares.
 */
public class HttpApi {

    /** One advert: the splash picture (gallrey), a gallery entry or the home pop-up (projectileFrame). */
    public static class Advert {
        public int id;
        public String picPath, link, label = "";
        /** 0 none, 1 picture, 2 web page, 3/4 mini program, 5 screen of the app */
        public String advertisingType = "0";
        public String needLogin = "0";
        /** Where it is shown; null: everywhere */
        public String city;
        public int clicks;

        public Advert(int id, String picPath, String link) {
            this.id = id;
            this.picPath = picPath;
            this.link = link;
        }
    }

    /** A device whose QR code (gzhQR) the server resolves for the app. */
    public static class Device {
        public String devID, devMac, name;
    }

    private final Store store;
    public final UserEdits userEdits;
    public final Columns columns = new Columns();
    public final List<Advert> splashAdverts = new ArrayList<>();
    public final List<Advert> galleries = new ArrayList<>();
    public final List<Advert> popups = new ArrayList<>();
    public final Map<String, Device> qrCodes = new HashMap<>();
    /** The version on offer; none while appVer is null. */
    public String appVer, updateUrl, updateContent = "", forceUpdate = "1";
    /** The card flows (/api/card/...). */
    public final CardApi cards = new CardApi();
    /** The shared top-up terminals (/api/map/..., /api/dev/...). */
    public final Terminals terminals = new Terminals(this);

    HttpApi(Store store) {
        this.store = store;
        this.userEdits = new UserEdits(store);
    }

    /** Registers its paths on the server's HTTP side. */
    void register(TkbServer server) {
        server.http("/api/comm/", this::serve);
        server.http("/api/user/", this::serve);
        server.http("/api/card/", this::serve);
        server.http("/api/order/", this::serve);
        server.http("/api/map/", this::serve);
        server.http("/api/dev/", this::serve);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/api/".length());
        JsonObject reply = new JsonObject();
        try {
            JsonObject body = JsonParser.parseString(read(ex.getRequestBody())).getAsJsonObject();
            JsonElement data;
            synchronized (store) {
                data = handle(path, body);
            }
            reply.addProperty("code", "0");
            reply.addProperty("msg", "成功");
            reply.add("data", data == null ? JsonNull.INSTANCE : data);
        } catch (Refusal r) {
            reply.addProperty("code", r.code);
            reply.addProperty("msg", r.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply.addProperty("code", "9999");
            reply.addProperty("msg", "请求格式错误");
        }
        System.out.println("[server] /api/" + path + " -> " + reply.get("code").getAsString() + " " + reply.get("msg").getAsString());
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    JsonElement handle(String path, JsonObject body) {
        String uid = str(comm(body), "userUid");
        if (!path.startsWith("user/") && uid != null && !uid.isEmpty() && loggedIn(uid) == null) {
            // 请求带的用户不(再)登录着: 客户端据此清除用户并转登录页
            throw new Refusal("20027", "登录已失效，请重新登录");
        }
        switch (path) {
            case "comm/homeInfo": return homeInfo(body);
            case "comm/commonInfo": return commonInfo(body);
            case "comm/checkAppVersion": return checkAppVersion(body);
            case "comm/adClick": return adClick(body);
            case "comm/scanCode": return scanCode(body);
            case "comm/columnChild": return columns.child(body);
            case "comm/columnClick": return columns.click(body);
            case "user/captcha": return captcha(body);
            case "user/login": return login(body);
            case "user/findPassword": return userEdits.findPassword(body);
            case "user/updateUserInfo": return userEdits.updateUserInfo(body, loggedIn(uid));
            default: if (path.startsWith("card/") || path.startsWith("order/")) return cards.handle(path, body);
                if (path.startsWith("map/") || path.startsWith("dev/")) return terminals.handle(path, body);
                throw new Refusal("9998", "暂不支持该业务(" + path + ")");
        }
    }

    // 首页信息: 开屏广告, 图集, 弹窗, 新版本, 当天是否签到
    private JsonElement homeInfo(JsonObject body) {
        String city = str(body, "city");
        JsonObject data = new JsonObject();
        Advert splash = first(splashAdverts, city);
        if (splash != null) {
            data.add("gallrey", advert(splash));
        }
        Advert popup = first(popups, city);
        if (popup != null) {
            data.add("projectileFrame", advert(popup));
        }
        JsonArray list = new JsonArray();
        for (Advert a : galleries) {
            if (shownIn(a, city)) {
                list.add(advert(a));
            }
        }
        data.add("galleryInfos", list);
        data.add("updateInfo", updateInfo(body));
        data.addProperty("isSign", signedToday(body));
        return data;
    }

    // 公共信息: 开屏广告, 弹窗, 新版本, 签到
    private JsonElement commonInfo(JsonObject body) {
        String city = str(body, "city");
        JsonObject data = new JsonObject();
        Advert splash = first(splashAdverts, city);
        if (splash != null) {
            data.add("gallrey", advert(splash));
        }
        Advert popup = first(popups, city);
        if (popup != null) {
            data.add("projectileFrame", advert(popup));
        }
        data.add("updateInfo", updateInfo(body));
        data.addProperty("isSign", signedToday(body));
        return data;
    }

    private JsonElement checkAppVersion(JsonObject body) {
        JsonObject data = new JsonObject();
        data.add("updateInfo", updateInfo(body));
        return data;
    }

    private JsonElement adClick(JsonObject body) {
        int id = body.has("id") ? body.get("id").getAsInt() : -1;
        for (List<Advert> list : List.of(splashAdverts, galleries, popups)) {
            for (Advert a : list) {
                if (a.id == id) {
                    a.clicks++;
                    return null;
                }
            }
        }
        throw new Refusal("1008", "广告不存在");
    }

    // 二维码解析: 已登记设备的二维码给出设备地址(带 devID, devMac)
    private JsonElement scanCode(JsonObject body) {
        String qr = str(body, "gzhQR");
        if (qr == null || qr.trim().isEmpty()) {
            throw new Refusal("1002", "二维码不能为空");
        }
        Device d = qrCodes.get(qr.trim());
        if (d == null) {
            throw new Refusal("1009", "无法识别的二维码");
        }
        JsonObject data = new JsonObject();
        data.addProperty("devID", d.devID);
        data.addProperty("devMac", d.devMac);
        data.addProperty("name", d.name);
        data.addProperty("gzhQR", qr.trim());
        data.addProperty("devQRcodeUrl", "http://dev.local/d?devID=" + d.devID + "&devMac=" + d.devMac);
        return data;
    }

    // 短信验证码: 只发给已注册的手机号
    private JsonElement captcha(JsonObject body) {
        Store.User u = store.user(need(body, "userName", "手机号"));
        store.sendCaptcha(u.phone);
        return null;
    }

    private JsonElement login(JsonObject body) {
        String method = str(body, "loginMethod");
        if (!"3".equals(method)) {
            // 移动快捷登录的令牌只能由运营商校验, 这里无从校验
            throw new Refusal("1011", "不支持的登录方式");
        }
        Store.User u = store.user(need(body, "userName", "手机号"));
        store.checkCaptcha(u.phone, need(body, "captcha", "验证码"));
        u.loginId = UUID.randomUUID().toString();
        JsonObject info = new JsonObject();
        info.addProperty("uid", u.uid);
        info.addProperty("userName", u.phone);
        info.addProperty("nickName", u.nickname);
        info.addProperty("sex", u.sex < 0 ? "" : String.valueOf(u.sex));
        info.addProperty("photo", u.photo);
        info.addProperty("userScore", u.score);
        info.addProperty("withDrawPwd", false);
        info.addProperty("sign", u.signIns.contains(LocalDate.now()));
        info.addProperty("jpushId", u.uid);
        JsonObject data = new JsonObject();
        data.add("userInfo", info);
        return data;
    }

    /** The version on offer when it is newer than the caller's (comm.versionName), else null. */
    private JsonElement updateInfo(JsonObject body) {
        if (appVer == null || compare(appVer, str(comm(body), "versionName")) <= 0) {
            return JsonNull.INSTANCE;
        }
        JsonObject u = new JsonObject();
        u.addProperty("appVer", appVer);
        u.addProperty("updateContent", updateContent);
        u.addProperty("forceUpdate", forceUpdate);
        u.addProperty("updateUrl", updateUrl);
        return u;
    }

    /** Whether the logged-in user the request names (comm.userUid) has signed in today. */
    private boolean signedToday(JsonObject body) {
        Store.User u = loggedIn(str(comm(body), "userUid"));
        return u != null && u.signIns.contains(LocalDate.now());
    }

    private Store.User loggedIn(String uid) {
        for (Store.User u : store.users.values()) {
            if (u.uid.equals(uid) && u.loginId != null) {
                return u;
            }
        }
        return null;
    }

    private static JsonObject advert(Advert a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("picPath", a.picPath);
        o.addProperty("link", a.link);
        o.addProperty("label", a.label);
        o.addProperty("needLogin", a.needLogin);
        o.addProperty("advertisingType", a.advertisingType);
        o.addProperty("show_city", a.city);
        return o;
    }

    private static Advert first(List<Advert> list, String city) {
        for (Advert a : list) {
            if (shownIn(a, city)) {
                return a;
            }
        }
        return null;
    }

    private static boolean shownIn(Advert a, String city) {
        return a.city == null || a.city.equals(city);
    }

    private static int compare(String v1, String v2) {
        if (v2 == null) {
            return 1;
        }
        String[] a = v1.replaceAll("[^0-9.]", "").split("\\.");
        String[] b = v2.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length && !a[i].isEmpty() ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length && !b[i].isEmpty() ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    private static JsonObject comm(JsonObject body) {
        JsonElement e = body.get("comm");
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static String need(JsonObject o, String key, String what) {
        String v = str(o, key);
        if (v == null || v.trim().isEmpty()) {
            throw new Refusal("1002", what + "不能为空");
        }
        return v.trim();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }
}
