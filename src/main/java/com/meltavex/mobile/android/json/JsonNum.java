package com.meltavex.mobile.android.json;

/**
 * A JSON number. The text is kept as written, so that long ids and decimals keep their digits.
 */
public class JsonNum extends JsonValue {

    private static final long serialVersionUID = 1L;

    private final String value;

    public JsonNum(long value) {
        this.value = String.valueOf(value);
    }

    public JsonNum(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            throw new IllegalArgumentException("not a JSON number: " + value);
        }
        if (value == Math.rint(value) && Math.abs(value) < 1e15) {
            this.value = String.valueOf((long) value);
        } else {
            this.value = String.valueOf(value);
        }
    }

    /** The number text as written, e.g. "12" or "3.5". */
    JsonNum(String text) {
        this.value = text;
    }

    /**
     * The number as text.
     */
    public String getValue() {
        return value;
    }

    public long longValue() {
        return toLong(value);
    }

    public double doubleValue() {
        return Double.parseDouble(value);
    }

    /** Parses number text; integral text keeps full long precision. */
    static long toLong(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return (long) Double.parseDouble(text);
        }
    }

    @Override
    public String toNormalString() {
        return value;
    }

    @Override
    void appendJson(StringBuilder sb) {
        sb.append(value);
    }
}
