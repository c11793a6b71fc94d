package com.meltavex.mobile.android.json;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON object; keys keep their insertion order.
 */
public class JsonObject extends JsonValue {

    private static final long serialVersionUID = 1L;

    private final LinkedHashMap<String, JsonValue> map = new LinkedHashMap<String, JsonValue>();

    public JsonObject() {
    }

    /**
     * Stores a string; a null value removes the key, so requests never carry "null".
     */
    public void put(String key, String value) {
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, new JsonString(value));
        }
    }

    public void put(String key, int value) {
        map.put(key, new JsonNum(value));
    }

    public void put(String key, long value) {
        map.put(key, new JsonNum(value));
    }

    void putValue(String key, JsonValue value) {
        map.put(key, value == null ? JsonNull.NULL : value);
    }

    public boolean containsKey(String key) {
        return map.containsKey(key);
    }

    public String[] getKeys() {
        return map.keySet().toArray(new String[map.size()]);
    }

    /**
     * The value of key, or null when it is missing or JSON null.
     */
    public JsonValue getJsonValue(String key) {
        JsonValue v = map.get(key);
        return v instanceof JsonNull ? null : v;
    }

    /**
     * A string as is, a number or boolean as its text, an object or array as JSON text;
     * null when the key is missing or JSON null.
     */
    public String getString(String key) {
        JsonValue v = getJsonValue(key);
        return v == null ? null : v.toNormalString();
    }

    /**
     * A number (a fraction is cut off), a numeric string, or a boolean as 1/0; 0 when the key is
     * missing or JSON null. Throws NumberFormatException for other strings, objects and arrays.
     */
    public long getNum(String key) {
        JsonValue v = getJsonValue(key);
        if (v == null) {
            return 0;
        }
        if (v instanceof JsonNum) {
            return ((JsonNum) v).longValue();
        }
        if (v instanceof JsonBool) {
            return ((JsonBool) v).value ? 1 : 0;
        }
        if (v instanceof JsonString) {
            return JsonNum.toLong(((JsonString) v).getValue().trim());
        }
        throw new NumberFormatException("not a number: " + key);
    }

    /**
     * Like getNum, keeping the fraction.
     */
    public double getNumDouble(String key) {
        JsonValue v = getJsonValue(key);
        if (v == null) {
            return 0;
        }
        if (v instanceof JsonNum) {
            return ((JsonNum) v).doubleValue();
        }
        if (v instanceof JsonBool) {
            return ((JsonBool) v).value ? 1 : 0;
        }
        if (v instanceof JsonString) {
            return Double.parseDouble(((JsonString) v).getValue().trim());
        }
        throw new NumberFormatException("not a number: " + key);
    }

    /**
     * true for JSON true, a non-zero number, or the strings "true"/"1"; false otherwise.
     */
    public boolean getBool(String key) {
        JsonValue v = getJsonValue(key);
        if (v instanceof JsonBool) {
            return ((JsonBool) v).value;
        }
        if (v instanceof JsonNum) {
            return ((JsonNum) v).doubleValue() != 0;
        }
        if (v instanceof JsonString) {
            String s = ((JsonString) v).getValue().trim();
            return "true".equalsIgnoreCase(s) || "1".equals(s);
        }
        return false;
    }

    /** The object under key, or null when missing or of another type. */
    public JsonObject getJsonObject(String key) {
        JsonValue v = map.get(key);
        return v instanceof JsonObject ? (JsonObject) v : null;
    }

    /** The array under key, or null when missing or of another type. */
    public JsonArray getJsonArray(String key) {
        JsonValue v = map.get(key);
        return v instanceof JsonArray ? (JsonArray) v : null;
    }

    /**
     * Every key with its value as text (see getString); JSON null gives null.
     */
    public HashMap<String, String> toHashMap() {
        HashMap<String, String> result = new HashMap<String, String>();
        for (String key : map.keySet()) {
            result.put(key, getString(key));
        }
        return result;
    }

    @Override
    void appendJson(StringBuilder sb) {
        sb.append('{');
        boolean first = true;
        for (Map.Entry<String, JsonValue> e : map.entrySet()) {
            if (!first) {
                sb.append(',');
            }
            first = false;
            appendQuoted(sb, e.getKey());
            sb.append(':');
            e.getValue().appendJson(sb);
        }
        sb.append('}');
    }
}
