package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the home screen fetches: the banner adverts per province and city (2848), the card top-ups
 * paid for but not yet loaded (1008), and over HTTP the update file
 * (/download/update.do?loadFile=com.sollanex.tkb.xml) with the package it names, served in byte
 * ranges as the app's multi-threaded download asks for them, and the forecast of a city by its code
 * (/weather?city=, as WeatherHelper reads it).
 */
public class Home {

    static final String UPDATE_FILE = "com.sollanex.tkb.xml";
    static final String PACKAGE_FILE = "com.sollanex.tkb.apk";

    /** A banner advert: shown where province and city match (an empty one matches every place). */
    public static class Advert {
        public String province, city, url, src;
    }

    public final List<Advert> adverts = new ArrayList<>();

    /** Today's forecast of a city: weather codes (00 晴, 01 多云, ...) and temperatures of day and night. */
    public static class Forecast {
        public String name, dayWeather, nightWeather, dayTemp, nightTemp;
    }

    /** Forecasts by city code; a city without one gets 404. */
    public final Map<String, Forecast> forecasts = new HashMap<>();

    /** The version on offer: the app offers an update when its own version code is lower. */
    public int versionCode = 1;
    public String versionName = "1.0";
    public String upgradeData = "";
    /** 1: the update is forced. */
    public int versionUpdate = 0;

    public synchronized Forecast forecast(String code, String name, String dayWeather, String nightWeather,
                                          String dayTemp, String nightTemp) {
        Forecast f = new Forecast();
        f.name = name;
        f.dayWeather = dayWeather;
        f.nightWeather = nightWeather;
        f.dayTemp = dayTemp;
        f.nightTemp = nightTemp;
        forecasts.put(code, f);
        return f;
    }

    public synchronized Advert addAdvert(String province, String city, String url, String src) {
        Advert a = new Advert();
        a.province = province;
        a.city = city;
        a.url = url;
        a.src = src;
        adverts.add(a);
        return a;
    }

    /** Offers a version: its package is made from its name (a stand-in package, not an installable one). */
    public synchronized void offer(int code, String name, String upgradeData, int versionUpdate) {
        this.versionCode = code;
        this.versionName = name;
        this.upgradeData = upgradeData;
        this.versionUpdate = versionUpdate;
    }

    /** The package of the version on offer. */
    public synchronized byte[] packageBytes() {
        byte[] name = ("stand-in package " + PACKAGE_FILE + " " + versionName + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[64 * 1024 + 17];
        for (int i = 0; i < data.length; i++) {
            data[i] = name[i % name.length];
        }
        return data;
    }

    // 2848: 轮播广告
    synchronized JsonElement adverts(Request req) {
        String province = nz(req.get("PROVINCE"));
        String city = nz(req.get("CITYNAME"));
        JsonArray list = new JsonArray();
        for (Advert a : adverts) {
            if (matches(a.province, province) && matches(a.city, city)) {
                JsonObject o = new JsonObject();
                o.addProperty("URL", a.url);
                o.addProperty("SRC", a.src);
                list.add(o);
            }
        }
        JsonObject data = new JsonObject();
        data.add("HLLIST_NEW", list);
        return data;
    }

    // 1008: 已付款未圈存的公交卡充值订单
    static JsonElement untoppedOrders(Store store, Request req) {
        Store.User u = store.caller(req);
        JsonArray list = new JsonArray();
        for (Store.Order o : store.orders) {
            if (u.phone.equals(o.phone) && o.status == 12) {
                JsonObject row = new JsonObject();
                row.addProperty("ORDER_ID", o.seqNo);
                row.addProperty("CARD_NO", o.cardNo);
                row.addProperty("REAL_MONEY", String.valueOf(o.amount));
                list.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.add("QUERY_LIST", list);
        return data;
    }

    private static boolean matches(String wanted, String given) {
        return wanted == null || wanted.isEmpty() || wanted.equals(given);
    }

    private static String nz(String s) {
        return s == null ? "" : s.trim();
    }

    /** Serves the update file and the package on the server's HTTP side. */
    void serve(TkbServer server) {
        server.http("/download/", this::download);
        server.http("/weather", this::weather);
    }

    // {"c":{"c1":城市代码,"c3":城市名},"f":{"f1":[{"fa":白天天气,"fb":夜间天气,"fc":白天温度,"fd":夜间温度}]}}
    private void weather(HttpExchange ex) throws IOException {
        try {
            String code = param(ex.getRequestURI().getRawQuery(), "city");
            Forecast f;
            synchronized (this) {
                f = code == null ? null : forecasts.get(code);
            }
            if (f == null) {
                send(ex, 404, "text/plain; charset=utf-8", "no forecast".getBytes(StandardCharsets.UTF_8));
            } else {
                JsonObject c = new JsonObject();
                c.addProperty("c1", code);
                c.addProperty("c3", f.name);
                JsonObject day = new JsonObject();
                day.addProperty("fa", f.dayWeather);
                day.addProperty("fb", f.nightWeather);
                day.addProperty("fc", f.dayTemp);
                day.addProperty("fd", f.nightTemp);
                JsonArray f1 = new JsonArray();
                f1.add(day);
                JsonObject fo = new JsonObject();
                fo.add("f1", f1);
                JsonObject body = new JsonObject();
                body.add("c", c);
                body.add("f", fo);
                send(ex, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
            }
            System.out.println("[server] GET " + ex.getRequestURI() + " -> " + ex.getResponseCode());
        } finally {
            ex.close();
        }
    }

    private void download(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            String file = param(query, "loadFile");
            if (path.equals("/download/update.do") && UPDATE_FILE.equals(file)) {
                send(ex, 200, "text/xml; charset=utf-8", updateXml(ex).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/download/package.do") && PACKAGE_FILE.equals(file)) {
                sendPackage(ex, packageBytes());
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "no such file".getBytes(StandardCharsets.UTF_8));
            }
            System.out.println("[server] GET " + ex.getRequestURI() + " -> " + ex.getResponseCode());
        } finally {
            ex.close();
        }
    }

    private synchronized String updateXml(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n"
                + "<version_code>" + versionCode + "</version_code>\n"
                + "<version_name>" + escape(versionName) + "</version_name>\n"
                + "<url>http://" + host + "/download/package.do?loadFile=" + PACKAGE_FILE + "</url>\n"
                + "<upgrade_data>" + escape(upgradeData) + "</upgrade_data>\n"
                + "<version_update>" + versionUpdate + "</version_update>\n"
                + "</update>\n";
    }

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    // 按 Range 分段返回（206），结束位置超出文件时返回到最后一个字节；没有 Range 时返回整个文件
    private static void sendPackage(HttpExchange ex, byte[] data) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null) {
            send(ex, 200, "application/vnd.android.package-archive", data);
            return;
        }
        Matcher m = RANGE.matcher(range.trim());
        int start = m.matches() ? Integer.parseInt(m.group(1)) : -1;
        int end = m.matches() && !m.group(2).isEmpty() ? Integer.parseInt(m.group(2)) : data.length - 1;
        end = Math.min(end, data.length - 1);
        if (start < 0 || start > end) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            send(ex, 416, "text/plain", new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
        byte[] part = new byte[end - start + 1];
        System.arraycopy(data, start, part, 0, part.length);
        send(ex, 206, "application/vnd.android.package-archive", part);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        } catch (IOException e) {
            // the app reads only the length of the first answer and hangs up
        }
    }

    private static String param(String query, String name) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return pair.substring(eq + 1);
            }
        }
        return null;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
