package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** One decoded request; a field is looked up in DATA, then the header, then ENTITY_OBJ. */
public class Request {
    final JsonObject raw;

    Request(JsonObject raw) {
        this.raw = raw;
    }

    public String get(String key) {
        for (JsonObject o : new JsonObject[]{obj("DATA"), raw, obj("ENTITY_OBJ")}) {
            if (o != null && o.has(key) && !o.get(key).isJsonNull()) {
                JsonElement e = o.get(key);
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
        }
        return null;
    }

    /** The value of a field that must be there and not be blank. */
    public String need(String key, String what) {
        String v = get(key);
        if (v == null || v.trim().isEmpty()) {
            throw new Refusal("1002", what + "不能为空");
        }
        return v.trim();
    }

    private JsonObject obj(String key) {
        JsonElement e = raw.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }
}
