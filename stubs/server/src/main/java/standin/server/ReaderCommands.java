package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The card commands the server hands an app that works the card through a Bluetooth reader
 * (devInfo.devType 2): each APDU still to run goes wrapped in the reader's pass-through command
 * (6F, as standin.card.SimReader takes it); the reader answers with the card's reply. Commands the
 * app sends back with their answers (recv) stay as they are.
 */
final class ReaderCommands {
    static final String BLE = "2";
    static final String PASS_THROUGH = "6F";

    private ReaderCommands() {
    }

    static JsonElement forDevice(JsonObject body, JsonElement reply) {
        JsonObject set = body.has("apduSetBean") && body.get("apduSetBean").isJsonObject() ? body.getAsJsonObject("apduSetBean") : null;
        JsonElement dev = set == null ? null : set.get("devInfo");
        if (dev != null && dev.isJsonObject() && dev.getAsJsonObject().has("devType")
                && BLE.equals(dev.getAsJsonObject().get("devType").getAsString())) {
            wrap(reply);
        }
        return reply;
    }

    private static void wrap(JsonElement e) {
        if (e == null || e.isJsonPrimitive() || e.isJsonNull()) {
            return;
        }
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                wrap(x);
            }
            return;
        }
        JsonObject o = e.getAsJsonObject();
        if (o.has("apdu") && o.get("apdu").isJsonPrimitive() && !o.has("recv")) {
            o.addProperty("apdu", PASS_THROUGH + o.get("apdu").getAsString());
            return;
        }
        for (Map.Entry<String, JsonElement> child : o.entrySet()) {
            wrap(child.getValue());
        }
    }
}
