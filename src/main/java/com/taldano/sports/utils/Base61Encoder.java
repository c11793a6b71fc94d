/*
 * Converts non-negative longs to and from base-61 strings over a custom alphabet; encode writes
 * digits most significant first and decode reverses it.
 */
package com.taldano.sports.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 61进制编码
 *
 * @Title: Base61Encoder.java
 * @Package com.taldano.sports.utils
 */
public class Base61Encoder {
    private static final int SCALE = 61;
    private static final char[] ALPHABET = "ABCD123EFGHIJKabcd9efghijkLMN456opqlmnRST7OPQrstUW8XZYuwv0yzx".toCharArray();
    private static final char BASE = '0';
    /**
     * Keyed by a character's offset from '0', giving that character's digit value in ALPHABET.
     */
    private static Map<Integer, Integer> alph2Index = new HashMap<>();

    static {
        for (int i = 0; i < ALPHABET.length; i++) {
            alph2Index.put(ALPHABET[i] - BASE, i);
        }
    }

    public static String encode(long number) {
        StringBuilder sb = new StringBuilder();
        if (number == 0) {
            sb.append(ALPHABET[0]);
        }
        while (number > 0) {
            int val = (int) (number % SCALE);
            sb.append(ALPHABET[val]);
            number /= SCALE;
        }
        return sb.reverse().toString();
    }

    /**
     * Null or empty input decodes to 0. A character outside ALPHABET has no map entry, so unboxing
     * the null lookup throws NullPointerException.
     */
    public static long decode(String encodedStr) {
        if (encodedStr == null || encodedStr.isEmpty()) {
            return 0;
        }
        long val = 0;
        for (int i = 0; i < encodedStr.length(); i++) {
            char c = encodedStr.charAt(i);
            int index = alph2Index.get(c - BASE);
            val = val * SCALE + index;
        }
        return val;
    }

    public static void main(String[] args) {
        System.out.println(ALPHABET.length);
        for (Map.Entry<Integer, Integer> entry : alph2Index.entrySet()) {
            System.out.println((entry.getKey() + BASE) + "\t" + String.valueOf(entry.getValue()));
        }

        // 760225 has base-61 digits 3, 21, 18, 43, and ((3*61+21)*61+18)*61+43 brings it back.
        long number = 760225;
        String str = encode(number);
        System.out.println(str);
        System.out.println(decode(str));
    }
}
