package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

/**
 * The store's lists: GET .../getCATEGORYURL/ answers the categories (stubs/data/store/
 * categories.json), .../getLATESTURL/ the latest wallpapers (latest.json) and
 * .../getCATEGORYITEMURL/<cid> the items of category cid (items.json filtered by "cid"), all as
 * {"MaterialWallpaper":[...]}. The "category" parameter narrows a list to the names that start
 * with it.
 */
class StoreRoutes implements ContentServer.Route {

    @Override
    public boolean handle(ContentServer.Request request) throws IOException {
        String path = request.path;
        if (path.equals("/getCATEGORYURL/")) {
            request.json(select("store/categories.json", "category_name", request.query.get("category"), true));
        } else if (path.equals("/getLATESTURL/")) {
            request.json(select("store/latest.json", "category_name", request.query.get("category"), true));
        } else if (path.startsWith("/getCATEGORYITEMURL/")) {
            request.json(select("store/items.json", "cid", path.substring("/getCATEGORYITEMURL/".length()), false));
        } else {
            return false;
        }
        return true;
    }

    /** The rows whose field equals (or, with prefix, starts with) value; all rows for no value. */
    private static String select(String file, String field, String value, boolean prefix) throws IOException {
        JsonObject root = JsonParser.parseString(ContentServer.read(file)).getAsJsonObject();
        if (value == null) {
            return root.toString();
        }
        JsonArray kept = new JsonArray();
        for (JsonElement row : root.getAsJsonArray("MaterialWallpaper")) {
            String v = row.getAsJsonObject().get(field).getAsString();
            if (prefix ? v.startsWith(value) : v.equals(value)) {
                kept.add(row);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("MaterialWallpaper", kept);
        return answer.toString();
    }
}
