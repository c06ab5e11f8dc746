package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * The number lookup that utils/PhoneLocator asks over HTTP (/phone/baidu?tel=...): where a phone
 * number belongs, answered from the number segments the {@link Store} knows, in the shape the app
 * parses ({"data":[{"phoneno","prov","city","type"}]}). A number of no known segment gets 404.
 */
public class PhoneLookup implements HttpHandler {
    private final Store store;

    PhoneLookup(Store store) {
        this.store = store;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String tel = "";
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("tel=")) {
                tel = URLDecoder.decode(pair.substring(4), "UTF-8");
            }
        }
        String[] area;
        synchronized (store) {
            area = tel.length() < 7 ? null : store.numberAreas.get(tel.substring(0, 7));
        }
        byte[] body;
        int status;
        if (!exchange.getRequestURI().getPath().equals("/phone/baidu") || area == null) {
            status = 404;
            body = "not found".getBytes(StandardCharsets.UTF_8);
        } else {
            JsonObject item = new JsonObject();
            item.addProperty("phoneno", tel);
            item.addProperty("prov", area[0]);
            item.addProperty("city", area[1]);
            item.addProperty("type", area[2]);
            JsonArray data = new JsonArray();
            data.add(item);
            JsonObject answer = new JsonObject();
            answer.add("data", data);
            status = 200;
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
