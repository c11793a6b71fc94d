package com.meltavex.mobile.android.json;

/**
 * The JSON null; only the parser creates it.
 */
class JsonNull extends JsonValue {

    private static final long serialVersionUID = 1L;

    static final JsonNull NULL = new JsonNull();

    private JsonNull() {
    }

    private Object readResolve() {
        return NULL;
    }

    @Override
    void appendJson(StringBuilder sb) {
        sb.append("null");
    }
}
