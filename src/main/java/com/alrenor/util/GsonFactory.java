package com.alrenor.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class GsonFactory {

    /**
     * Throws when the text is not a JSON object.
     */
    public static JsonObject parseJson(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    /**
     * Null when the key is absent or null.
     */
    public static String getString(JsonObject obj, String key) {
        JsonElement value = obj.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    public static int getInt(JsonObject obj, String key, int defaultValue) {
        JsonElement value = obj.get(key);
        return value == null || value.isJsonNull() ? defaultValue : value.getAsInt();
    }
}
