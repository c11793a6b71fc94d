package com.taldano.sports.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date helpers on the device's clock and time zone.
 */
public class DateFormat {

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** The current month, zero-based (January is 0) like Calendar.MONTH. */
    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    /**
     * Milliseconds of date read with pattern (SimpleDateFormat), or 0 when it does not parse.
     */
    public static long convert2long(String date, String pattern) {
        if (date == null || pattern == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
