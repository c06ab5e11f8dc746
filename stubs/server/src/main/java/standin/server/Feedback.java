package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Each user's feedback thread (2820): the user's messages ("U") and the service's replies ("R"), oldest first. */
public class Feedback {
    public static class Entry {
        public String id, content, time, type;
    }

    /** Threads by the user's phone number. */
    public final Map<String, List<Entry>> threads = new HashMap<>();
    private int nextId = 1;

    /** 2820: adds CONTENT (when given) to the caller's thread; answers the whole thread as REPLYS. */
    JsonElement handle(Request req, Store store) {
        Store.User u = store.caller(req);
        String content = req.get("CONTENT");
        if (content != null) {
            if (content.trim().isEmpty()) {
                throw new Refusal("1002", "反馈内容不能为空");
            }
            add(u.phone, "U", content);
        }
        JsonArray replys = new JsonArray();
        for (Entry e : threads.getOrDefault(u.phone, new ArrayList<>())) {
            JsonObject o = new JsonObject();
            o.addProperty("ID", e.id);
            o.addProperty("CONTENT", e.content);
            o.addProperty("CREATE_TIME", e.time);
            o.addProperty("TYPE", e.type);
            o.addProperty("USERINFO", "U".equals(e.type) ? u.nickname : "");
            replys.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("REPLYS", replys);
        return data;
    }

    /** The service answers a user's thread. */
    public synchronized void reply(String phone, String content) {
        add(phone, "R", content);
    }

    private synchronized void add(String phone, String type, String content) {
        Entry e = new Entry();
        e.id = String.valueOf(nextId++);
        e.content = content;
        e.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        e.type = type;
        threads.computeIfAbsent(phone, p -> new ArrayList<>()).add(e);
    }
}
