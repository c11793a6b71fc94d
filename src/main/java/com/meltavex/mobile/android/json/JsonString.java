package com.meltavex.mobile.android.json;

/**
 * A JSON string.
 */
public class JsonString extends JsonValue {

    private static final long serialVersionUID = 1L;

    private final String value;

    public JsonString(String value) {
        this.value = value == null ? "" : value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toNormalString() {
        return value;
    }

    @Override
    void appendJson(StringBuilder sb) {
        appendQuoted(sb, value);
    }
}
