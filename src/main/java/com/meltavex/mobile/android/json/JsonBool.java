package com.meltavex.mobile.android.json;

/**
 * A JSON true or false; only the parser creates it.
 */
class JsonBool extends JsonValue {

    private static final long serialVersionUID = 1L;

    static final JsonBool TRUE = new JsonBool(true);
    static final JsonBool FALSE = new JsonBool(false);

    final boolean value;

    private JsonBool(boolean value) {
        this.value = value;
    }

    private Object readResolve() {
        return value ? TRUE : FALSE;
    }

    @Override
    void appendJson(StringBuilder sb) {
        sb.append(value ? "true" : "false");
    }
}
