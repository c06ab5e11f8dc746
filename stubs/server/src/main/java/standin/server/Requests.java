package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.UUID;

/** Answers each request code from the {@link Store}. */
public class Requests {
    private final Store store;

    Requests(Store store) {
        this.store = store;
    }

    JsonElement handle(int code, Request req) {
        synchronized (store) {
            switch (code) {
                case 2000: return registerStart(req);
                case 2010: return register(req);
                case 2100: return login(req);
                case 2160: return location(req);
                case 2020: return updateProfile(req);
                case 2140: return newMobileCaptcha(req);
                case 2150: return changeMobile(req);
                case 2500: return changePassword(req);
                case 2701: return setUseMode(req, "0");
                case 2702: return findPasswordCaptcha(req);
                case 2703: return verifyCaptcha(req);
                case 2704: return resetPassword(req);
                case 1201: case 1202: case 4000: return store.cardTrades.handle(code, req, store);
                case 4001: return score(req);
                case 4002: return signInfo(req);
                case 2848: return store.home.adverts(req);
                case 1008: return Home.untoppedOrders(store, req);
                case 4446: case 1500: case 8203: case 1103: case 1004: case 1003: case 1005: case 1101: case 1102: case 1001: case 1104:
                    return store.topups.handle(code, req, store);
                case 1000: return Records.list(req, store);
                case 7001: case 7002: case 7102: case 7103: case 1600: return store.phoneTopups.handle(code, req, store);
                case 4444: case 4445: case 1800: return store.games.handle(code, req, store);
                case 2820: return store.feedback.handle(req, store);
                case 3000: case 3001: case 1007: case 3002: return store.cardBag.handle(code, req, store);
                case 2812: return Welfare.order(req, store);
                default: throw new Refusal("9998", "暂不支持该业务(" + code + ")");
            }
        }
    }

    // 注册第一步：手机号未注册时发送验证码
    private JsonElement registerStart(Request req) {
        String phone = req.need("USERNAME", "手机号");
        if (store.users.containsKey(phone)) {
            throw new Refusal("203", "该手机号已注册，请直接登录");
        }
        store.sendCaptcha(phone);
        return null;
    }

    private JsonElement register(Request req) {
        String phone = req.need("USERNAME", "手机号");
        String password = req.need("PASSWORD", "密码");
        if (store.users.containsKey(phone)) {
            throw new Refusal("203", "该手机号已注册，请直接登录");
        }
        store.checkCaptcha(phone, req.need("CAPTCHA", "验证码"));
        Store.User u = new Store.User();
        u.phone = phone;
        u.password = password;
        u.nickname = phone;
        u.channelId = nz(req.get("CHANNELID"));
        u.inviteId = nz(req.get("INVITEID"));
        u.province = nz(req.get("PROVINCE"));
        u.isp = nz(req.get("ISP"));
        u.city = nz(req.get("CITYNAME"));
        store.users.put(phone, u);
        return null;
    }

    private JsonElement login(Request req) {
        Store.User u = store.user(req.need("USERNAME", "手机号"));
        if (!u.password.equalsIgnoreCase(req.need("PASSWORD", "密码"))) {
            throw new Refusal("1004", "密码错误");
        }
        u.loginId = UUID.randomUUID().toString();
        JsonObject data = new JsonObject();
        data.addProperty("LOGIN_ID", u.loginId);
        data.addProperty("IS_SIGN", u.signIns.contains(LocalDate.now()) ? "0" : "1");
        data.addProperty("USER_SCORE", String.valueOf(u.score));
        data.add("USER_INFO", userInfo(u));
        return data;
    }

    static JsonObject userInfo(Store.User u) {
        JsonObject i = new JsonObject();
        i.addProperty("HAS_WITHDRAWALS_PASSWORD", false);
        i.addProperty("NAME", u.name);
        i.addProperty("SEX", u.sex);
        i.addProperty("IDENTI_NO", u.idNo);
        i.addProperty("EMAIL", u.email);
        i.addProperty("NICKNAME", u.nickname);
        i.addProperty("PERSON_PHOTO", u.photo);
        i.addProperty("BANK_NO", u.bankNo);
        i.addProperty("ADDRESS", u.address);
        i.addProperty("UID", u.uid);
        i.addProperty("PROVINCE", u.province);
        i.addProperty("ISP", u.isp);
        i.addProperty("CITYNAME", u.city);
        if (!u.inviteId.isEmpty()) {
            i.addProperty("INVITEID", u.inviteId);
        }
        if (!u.bleAddr.isEmpty()) {
            i.addProperty("BLE_ADDR", u.bleAddr);
            i.addProperty("BLE_NAME", u.bleName);
        }
        return i;
    }

    private JsonElement location(Request req) {
        Store.User u = store.caller(req);
        u.province = nz(req.get("PROVINCE"));
        u.isp = nz(req.get("ISP"));
        u.city = nz(req.get("CITYNAME"));
        return null;
    }

    private JsonElement updateProfile(Request req) {
        Store.User u = store.caller(req);
        if (req.get("CAPTCHA") != null) {
            // 凭验证码修改（如邮箱）：验证码是 2702 发给本账号的
            store.checkCaptcha(u.phone, req.get("CAPTCHA"));
        }
        u.name = keep(req.get("NAME"), u.name);
        u.nickname = keep(req.get("NICKNAME"), u.nickname);
        u.idNo = keep(req.get("IDENTI_NO"), u.idNo);
        u.sex = req.get("SEX") == null ? u.sex : Integer.parseInt(req.get("SEX"));
        u.bankNo = keep(req.get("BANK_NO"), u.bankNo);
        u.email = keep(req.get("EMAIL"), u.email);
        u.photo = keep(req.get("PERSON_PHOTO"), u.photo);
        u.address = keep(req.get("ADDRESS"), u.address);
        return userInfo(u);
    }

    private JsonElement newMobileCaptcha(Request req) {
        store.caller(req);
        String phone = req.need("NEW_MOBILE", "新手机号");
        if (store.users.containsKey(phone)) {
            throw new Refusal("203", "该手机号已注册");
        }
        store.sendCaptcha(phone);
        return null;
    }

    private JsonElement changeMobile(Request req) {
        Store.User u = store.caller(req);
        String old = req.need("OLD_MOBILE", "原手机号");
        String phone = req.need("NEW_MOBILE", "新手机号");
        if (!u.phone.equals(old)) {
            throw new Refusal("1006", "原手机号不符");
        }
        if (store.users.containsKey(phone)) {
            throw new Refusal("203", "该手机号已注册");
        }
        store.checkCaptcha(phone, req.need("CAPTCHA", "验证码"));
        store.users.remove(old);
        u.phone = phone;
        store.users.put(phone, u);
        return null;
    }

    private JsonElement changePassword(Request req) {
        Store.User u = store.caller(req);
        if (!u.password.equalsIgnoreCase(req.need("PASSWORD", "原密码"))) {
            throw new Refusal("1004", "原密码错误");
        }
        u.password = req.need("PASSWORD_NEW", "新密码");
        return null;
    }

    // 默认方式（短信）
    private JsonElement setUseMode(Request req, String mode) {
        store.user(req.need("USERNAME", "手机号")).useMode = mode;
        return null;
    }

    // 找回密码：按方式发送验证码，0 短信，1 邮箱；已登录时获取验证码另以 CAPTCHA_METHOD 给出方式
    private JsonElement findPasswordCaptcha(Request req) {
        Store.User u = store.user(req.need("USERNAME", "手机号"));
        String mode = req.get("CAPTCHA_METHOD") != null ? req.get("CAPTCHA_METHOD") : nz(req.get("USE_MODE"));
        u.useMode = mode;
        if ("1".equals(mode)) {
            if (u.email.isEmpty()) {
                throw new Refusal("1007", "该账号未绑定邮箱");
            }
            store.captchas.put(u.phone, store.sendCaptcha(u.email));
        } else {
            store.sendCaptcha(u.phone);
        }
        return null;
    }

    private JsonElement verifyCaptcha(Request req) {
        Store.User u = store.user(req.need("USERNAME", "手机号"));
        String sent = store.captchas.get(u.phone);
        if (sent == null || !sent.equals(req.need("CAPTCHA", "验证码"))) {
            throw new Refusal("1005", "验证码错误");
        }
        return null;
    }

    private JsonElement resetPassword(Request req) {
        Store.User u = store.user(req.need("USERNAME", "手机号"));
        String password = req.need("PASSWORD", "密码");
        store.checkCaptcha(u.phone, req.need("CAPTCHA", "验证码"));
        u.password = password;
        return null;
    }

    // 签到：当天一次，所得积分为连续签到的天数
    private JsonElement score(Request req) {
        Store.User u = store.caller(req);
        LocalDate today = LocalDate.now();
        if (!u.signIns.add(today)) {
            throw new Refusal("40013", "今日已签到");
        }
        int earned = 0;
        for (LocalDate d = today; u.signIns.contains(d); d = d.minusDays(1)) {
            earned++;
        }
        u.score += earned;
        JsonObject data = new JsonObject();
        data.addProperty("SCORE_NUM", String.valueOf(earned));
        data.addProperty("USER_SCORE", String.valueOf(u.score));
        return data;
    }

    private JsonElement signInfo(Request req) {
        Store.User u = store.caller(req);
        JsonObject data = new JsonObject();
        data.addProperty("IS_SIGN", u.signIns.contains(LocalDate.now()) ? "0" : "1");
        data.addProperty("USER_SCORE", String.valueOf(u.score));
        return data;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String keep(String value, String old) {
        return value == null ? old : value;
    }
}
