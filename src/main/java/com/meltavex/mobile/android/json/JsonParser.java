package com.meltavex.mobile.android.json;

/**
 * Parses JSON text. parse never throws: bad input gives null.
 */
public class JsonParser {

    private static final int MAX_DEPTH = 512;

    private final String text;
    private int pos;
    private int depth;

    private JsonParser(String text) {
        this.text = text;
    }

    /**
     * The value of the whole text (object, array, string, number, true, false or null), or
     * null when the text is null, empty or not valid JSON.
     */
    public static JsonValue parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            JsonParser p = new JsonParser(text);
            p.skipSpace();
            if (p.pos < text.length() && text.charAt(p.pos) == '\uFEFF') {
                p.pos++;
                p.skipSpace();
            }
            JsonValue v = p.readValue();
            p.skipSpace();
            if (p.pos != text.length()) {
                return null;
            }
            return v;
        } catch (RuntimeException e) {
            return null;
        } catch (StackOverflowError e) {
            return null;
        }
    }

    private static IllegalArgumentException error(String what) {
        return new IllegalArgumentException(what);
    }

    private void skipSpace() {
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if (c == ' ' || c == '\t' || c == '\n' || c == '\r') {
                pos++;
            } else {
                break;
            }
        }
    }

    private char peek() {
        if (pos >= text.length()) {
            throw error("unexpected end");
        }
        return text.charAt(pos);
    }

    private JsonValue readValue() {
        char c = peek();
        switch (c) {
            case '{':
                return readObject();
            case '[':
                return readArray();
            case '"':
                return new JsonString(readString());
            case 't':
                expectWord("true");
                return JsonBool.TRUE;
            case 'f':
                expectWord("false");
                return JsonBool.FALSE;
            case 'n':
                expectWord("null");
                return JsonNull.NULL;
            default:
                if (c == '-' || (c >= '0' && c <= '9')) {
                    return readNumber();
                }
                throw error("unexpected character at " + pos);
        }
    }

    private void expectWord(String word) {
        if (!text.startsWith(word, pos)) {
            throw error("expected " + word + " at " + pos);
        }
        pos += word.length();
    }

    private JsonObject readObject() {
        if (++depth > MAX_DEPTH) {
            throw error("too deep");
        }
        pos++;
        JsonObject obj = new JsonObject();
        skipSpace();
        if (peek() == '}') {
            pos++;
            depth--;
            return obj;
        }
        while (true) {
            skipSpace();
            if (peek() != '"') {
                throw error("expected key at " + pos);
            }
            String key = readString();
            skipSpace();
            if (peek() != ':') {
                throw error("expected ':' at " + pos);
            }
            pos++;
            skipSpace();
            obj.putValue(key, readValue());
            skipSpace();
            char c = peek();
            pos++;
            if (c == '}') {
                depth--;
                return obj;
            }
            if (c != ',') {
                throw error("expected ',' or '}' at " + (pos - 1));
            }
        }
    }

    private JsonArray readArray() {
        if (++depth > MAX_DEPTH) {
            throw error("too deep");
        }
        pos++;
        JsonArray arr = new JsonArray();
        skipSpace();
        if (peek() == ']') {
            pos++;
            depth--;
            return arr;
        }
        while (true) {
            skipSpace();
            arr.add(readValue());
            skipSpace();
            char c = peek();
            pos++;
            if (c == ']') {
                depth--;
                return arr;
            }
            if (c != ',') {
                throw error("expected ',' or ']' at " + (pos - 1));
            }
        }
    }

    private String readString() {
        pos++; // opening quote
        StringBuilder sb = new StringBuilder();
        while (true) {
            char c = peek();
            pos++;
            if (c == '"') {
                return sb.toString();
            }
            if (c == '\\') {
                char e = peek();
                pos++;
                switch (e) {
                    case '"': sb.append('"'); break;
                    case '\\': sb.append('\\'); break;
                    case '/': sb.append('/'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'n': sb.append('\n'); break;
                    case 'r': sb.append('\r'); break;
                    case 't': sb.append('\t'); break;
                    case 'u':
                        if (pos + 4 > text.length()) {
                            throw error("bad escape");
                        }
                        sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                        pos += 4;
                        break;
                    default:
                        throw error("bad escape at " + pos);
                }
            } else if (c < 0x20) {
                throw error("control character in string at " + (pos - 1));
            } else {
                sb.append(c);
            }
        }
    }

    private JsonNum readNumber() {
        int start = pos;
        if (peek() == '-') {
            pos++;
        }
        if (peek() == '0') {
            pos++;
        } else {
            readDigits();
        }
        if (pos < text.length() && text.charAt(pos) == '.') {
            pos++;
            readDigits();
        }
        if (pos < text.length() && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')) {
            pos++;
            if (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-')) {
                pos++;
            }
            readDigits();
        }
        return new JsonNum(text.substring(start, pos));
    }

    private void readDigits() {
        int start = pos;
        while (pos < text.length() && text.charAt(pos) >= '0' && text.charAt(pos) <= '9') {
            pos++;
        }
        if (pos == start) {
            throw error("expected digit at " + pos);
        }
    }
}
