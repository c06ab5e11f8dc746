package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The shared top-up terminals (devType 4) on the HTTP side: the terminals near a place
 * (/api/map/nearbyDev) and the sign-in of a terminal the app has connected to over Bluetooth
 * (/api/dev/sign). A terminal's QR code is resolved by comm/scanCode as any registered device's.
 * The card in a terminal is read and loaded by the card scripts of {@link CardApi}.
 */
public class Terminals {

    /** A terminal: its Bluetooth address (devMac), where it stands and its QR code. */
    public static class Terminal extends HttpApi.Device {
        public String location, devAdd, qr;
        public double latitude, longitude;
    }

    /** Half the side of the area answered around a place, in degrees. */
    static final double AREA = 0.01;
    public final List<Terminal> terminals = new ArrayList<>();
    private final HttpApi api;

    Terminals(HttpApi api) {
        this.api = api;
    }

    /** Sets a terminal up: listed on the map, its QR code known. */
    public Terminal add(String devID, String devMac, String location, String devAdd, double latitude, double longitude) {
        Terminal t = new Terminal();
        t.devID = devID;
        t.devMac = devMac;
        t.name = location;
        t.location = location;
        t.devAdd = devAdd;
        t.latitude = latitude;
        t.longitude = longitude;
        t.qr = "KT" + devID;
        terminals.add(t);
        api.qrCodes.put(t.qr, t);
        return t;
    }

    JsonElement handle(String path, JsonObject body) {
        switch (path) {
            case "map/nearbyDev": return nearby(body);
            case "dev/sign": return sign(body);
            default: throw new Refusal("9998", "暂不支持该业务(" + path + ")");
        }
    }

    // 附近设备: 以所给位置为中心的区域及其中的设备
    private JsonElement nearby(JsonObject body) {
        if (!body.has("latitude") || !body.has("longitude")) {
            throw new Refusal("1002", "位置不能为空");
        }
        double lat = body.get("latitude").getAsDouble(), lng = body.get("longitude").getAsDouble();
        JsonObject data = new JsonObject();
        data.addProperty("areaTopLeftCooLatitude", String.valueOf(lat + AREA));
        data.addProperty("areaTopLeftCooLongitude", String.valueOf(lng - AREA));
        data.addProperty("areaLowerRightCooLatitude", String.valueOf(lat - AREA));
        data.addProperty("areaLowerRightCooLongitude", String.valueOf(lng + AREA));
        JsonArray list = new JsonArray();
        for (Terminal t : terminals) {
            if (Math.abs(t.latitude - lat) <= AREA && Math.abs(t.longitude - lng) <= AREA) {
                JsonObject o = new JsonObject();
                o.addProperty("devAdd", t.devAdd);
                o.addProperty("location", t.location);
                o.addProperty("latitude", String.valueOf(t.latitude));
                o.addProperty("longitude", String.valueOf(t.longitude));
                list.add(o);
            }
        }
        data.add("katingDevCooList", list);
        return data;
    }

    // 设备签到: 已登记的设备, 返回带设备信息的指令集(无须在设备上执行的指令)
    private JsonElement sign(JsonObject body) {
        JsonObject set = body.has("apduSetBean") && body.get("apduSetBean").isJsonObject()
                ? body.getAsJsonObject("apduSetBean") : new JsonObject();
        JsonObject dev = set.has("devInfo") && set.get("devInfo").isJsonObject() ? set.getAsJsonObject("devInfo") : new JsonObject();
        String mac = HttpApi.str(dev, "devMac");
        Terminal found = null;
        for (Terminal t : terminals) {
            if (t.devMac.equalsIgnoreCase(mac == null ? "" : mac)) {
                found = t;
            }
        }
        if (found == null) {
            throw new Refusal("20601", "设备未登记");
        }
        dev.addProperty("devID", found.devID);
        dev.addProperty("name", found.name);
        set.add("devInfo", dev);
        set.add("currentApdus", new JsonArray());
        JsonObject data = new JsonObject();
        data.add("apduSetBean", set);
        return data;
    }
}
