package com.meltavex.mobile.android.json;

import java.util.ArrayList;

/**
 * A JSON array.
 */
public class JsonArray extends JsonValue {

    private static final long serialVersionUID = 1L;

    private final ArrayList<JsonValue> values = new ArrayList<JsonValue>();

    public JsonArray() {
    }

    public int size() {
        return values.size();
    }

    /**
     * The element at index; a JSON null element gives null.
     */
    public JsonValue get(int index) {
        JsonValue v = values.get(index);
        return v instanceof JsonNull ? null : v;
    }

    public void add(JsonValue value) {
        values.add(value == null ? JsonNull.NULL : value);
    }

    @Override
    void appendJson(StringBuilder sb) {
        sb.append('[');
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            values.get(i).appendJson(sb);
        }
        sb.append(']');
    }
}
