package com.meltavex.mobile.android.json;

import java.io.Serializable;

/**
 * Base of every JSON value. Values are Serializable so that a JsonObject can travel in a Bundle.
 */
public abstract class JsonValue implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Standard JSON text of this value.
     */
    public String toJsonString() {
        StringBuilder sb = new StringBuilder();
        appendJson(sb);
        return sb.toString();
    }

    /**
     * The value as plain text: strings unquoted, numbers and booleans as written, objects and
     * arrays as JSON text.
     */
    public String toNormalString() {
        return toJsonString();
    }

    abstract void appendJson(StringBuilder sb);

    @Override
    public String toString() {
        return toJsonString();
    }

    static void appendQuoted(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
    }
}
