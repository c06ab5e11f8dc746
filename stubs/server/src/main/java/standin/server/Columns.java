package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's columns on the HTTP side (POST /api/comm/columnChild, /api/comm/columnClick):
 * the second-level columns under a column, found by its id or, for a column page opened by its
 * address ("...ColumnActivity?label=x"), by its label; and the clicks on each column.
 */
public class Columns {

    /** One column; parentId 0 is the top level. */
    public static class Column {
        public int id, parentId;
        public String label = "", columnName = "", imageUrl = "";
        /** "0": only for a logged-in user, as the app reads it */
        public String needLogin = "1";
        /** 1 picture, 2 web page, 3/4 mini program, 5 screen of the app */
        public String forwardType = "2";
        public String forwardUrl = "", exAppid = "", userName = "";
        public int miniProgramType;
        public int clicks;

        public Column(int id, int parentId, String columnName) {
            this.id = id;
            this.parentId = parentId;
            this.columnName = columnName;
        }
    }

    public final List<Column> columns = new ArrayList<>();

    // 子栏目: 按 id 找上级栏目, id 为 0 时按 label 找
    JsonElement child(JsonObject body) {
        int id = body.has("id") ? body.get("id").getAsInt() : 0;
        String label = HttpApi.str(body, "label");
        Column parent = null;
        for (Column c : columns) {
            if (id != 0 ? c.id == id : label != null && label.equals(c.label)) {
                parent = c;
                break;
            }
        }
        if (parent == null) {
            throw new Refusal("1008", "栏目不存在");
        }
        JsonArray list = new JsonArray();
        for (Column c : columns) {
            if (c.parentId == parent.id) {
                list.add(json(c));
            }
        }
        JsonObject data = new JsonObject();
        data.add("twoColumnInfoList", list);
        return data;
    }

    JsonElement click(JsonObject body) {
        int id = body.has("id") ? body.get("id").getAsInt() : -1;
        for (Column c : columns) {
            if (c.id == id) {
                c.clicks++;
                return null;
            }
        }
        throw new Refusal("1008", "栏目不存在");
    }

    private static JsonObject json(Column c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("columnName", c.columnName);
        o.addProperty("imageUrl", c.imageUrl);
        o.addProperty("needLogin", c.needLogin);
        o.addProperty("forwardType", c.forwardType);
        o.addProperty("forwardUrl", c.forwardUrl);
        o.addProperty("exAppid", c.exAppid);
        o.addProperty("userName", c.userName);
        o.addProperty("miniProgramType", c.miniProgramType);
        return o;
    }
}
