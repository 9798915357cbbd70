/* Stand-in for the publisher's JSON helper (not served by any registry): hands on to Gson. */
package sdk.game.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class JsonParser {
    private static final Gson GSON = new Gson();

    public static Object fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    /** The key's text, or the index-th element's where the key holds an array; null when absent. */
    public static String getString(String json, String key, int index) {
        JsonElement value = GSON.fromJson(json, JsonObject.class).get(key);
        if (value != null && value.isJsonArray()) {
            value = value.getAsJsonArray().get(index);
        }
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
