package standin.server;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** What the server stand-in keeps while it runs: users, their logins, captchas, scores, sign-ins. */
public class Store {

    public static class User {
        public String phone;
        public String password;   // lower-case hex MD5, as the app sends it
        public final String uid = UUID.randomUUID().toString().replace("-", "");
        public String loginId;
        public String name = "", nickname = "", email = "", idNo = "", bankNo = "", address = "", photo = "";
        public int sex = -1;      // -1 unset
        public String useMode = "0";
        public String province = "", isp = "", city = "", inviteId = "", channelId = "";
        public String bleName = "", bleAddr = "";
        public int score;
        public final Set<LocalDate> signIns = new HashSet<>();
    }

    /** A card top-up order: its card, amount in fen and trade status (12: paid, not yet loaded onto the card). */
    public static class Order {
        public String seqNo, phone, cardNo;
        public int amount;
        public int status;
    }

    public final Map<String, User> users = new HashMap<>();
    public final List<Order> orders = new ArrayList<>();
    /** The home screen's adverts and the version on offer with its package. */
    public final Home home = new Home();
    /** Captchas sent, by phone number (or e-mail address) they were sent to. */
    public final Map<String, String> captchas = new HashMap<>();
    /** Card purchases and bound readers (1201/1202/4000). */
    public final CardTrades cardTrades = new CardTrades();
    /** Bus-card top-up orders, their payment and load (4446, 1500, 8203, 1103, 1101, 1102, 1001...). */
    public final Topups topups = new Topups();
    /** Users' card bags: their cards, notes and balances (3000, 3001, 1007, 3002). */
    public final CardBag cardBag = new CardBag();
    /** The bank's account-payment page (plug-in 1007) that 8203 hands out. */
    public final BankPage bankPage = new BankPage();
    /** Phone credit, mobile data and QQ coin orders (7001, 7002, 7102, 7103, 1600), kept with {@link #topups}. */
    public final PhoneTopups phoneTopups = new PhoneTopups();
    /** Game cards: games, their areas and products (4444, 4445), orders (1800) kept with {@link #topups}. */
    public final Games games = new Games();
    /** Users' feedback threads (2820). */
    public final Feedback feedback = new Feedback();
    /** Ratings of shop orders (/h5/shopUpload). */
    public final Evaluations evaluations = new Evaluations();
    /** Where each number segment (a phone's first seven digits) belongs: province, city, carrier. */
    public final Map<String, String[]> numberAreas = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public synchronized User user(String phone) {
        User u = phone == null ? null : users.get(phone.trim());
        if (u == null) {
            throw new Refusal("1003", "用户不存在");
        }
        return u;
    }

    /** The user a request comes from: its USERNAME must be known and its UID that user's. */
    public synchronized User caller(Request req) {
        String phone = req.raw.has("USERNAME") ? req.raw.get("USERNAME").getAsString() : null;
        User u = phone == null ? null : users.get(phone);
        String uid = req.raw.has("UID") && !req.raw.get("UID").isJsonNull() ? req.raw.get("UID").getAsString() : null;
        if (u == null || u.loginId == null || !u.uid.equals(uid)) {
            throw new Refusal("1010", "请先登录");
        }
        return u;
    }

    /** Makes a six-digit captcha for the address and "sends" it: no SMS gateway here, so it is printed. */
    public synchronized String sendCaptcha(String to) {
        String code = String.format("%06d", random.nextInt(1000000));
        captchas.put(to, code);
        System.out.println("[server] captcha for " + to + ": " + code);
        return code;
    }

    /** Checks and uses up the captcha sent to the address. */
    public synchronized void checkCaptcha(String to, String code) {
        String sent = captchas.get(to);
        if (sent == null || !sent.equals(code == null ? null : code.trim())) {
            throw new Refusal("1005", "验证码错误");
        }
        captchas.remove(to);
    }
}
