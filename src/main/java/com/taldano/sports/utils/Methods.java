package com.taldano.sports.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.meltavex.mobile.android.utils.AppInfo;
import com.meltavex.mobile.android.utils.AppMethods;

import java.security.MessageDigest;

/**
 * App-wide static helpers: toasts, network state, dp/px conversion and the two-line styled
 * figures of the rank and statistics screens.
 */
public class Methods {

    /** Colour of the second, smaller line of the styled figures. */
    private static final int SECOND_LINE_COLOR = 0xff999999;

    private static final int[] FUND_COLORS = {
            0xfff05a4a, 0xfff5a623, 0xff4a90e2, 0xff7ed321, 0xff9013fe,
            0xff50e3c2, 0xffb8e986, 0xffbd10e0, 0xff8b572a, 0xff417505
    };

    /** A short toast from any thread. */
    public static void showToast(String text) {
        AppMethods.showToast(text, false, true);
    }

    public static void showToast(int resId) {
        AppMethods.showToast(resId, false, true);
    }

    /** @param isLong long duration instead of short */
    public static void showToast(String text, boolean isLong) {
        AppMethods.showToast(text, isLong, true);
    }

    public static boolean isNetworkAvaiable() {
        return AppMethods.isNetworkAvaiable();
    }

    /** True while the fragment is added and its activity is neither finishing nor destroyed. */
    public static boolean isFragmentAviable(Fragment fragment) {
        if (fragment == null || !fragment.isAdded() || fragment.isRemoving()) {
            return false;
        }
        FragmentActivity activity = fragment.getActivity();
        return activity != null && !activity.isFinishing();
    }

    /** dp to pixels with the screen density of the app. */
    public static int dp2px(int dp) {
        return dp2px(AppInfo.getAppContext(), dp);
    }

    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /** The same as {@link #dp2px(int)}. */
    public static int computePixelsWithDensity(int dp) {
        return dp2px(dp);
    }

    /** Pixels to sp with the font scale of the context. */
    public static int px2sp(Context context, int px) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (px / scaledDensity + 0.5f);
    }

    /**
     * A total over its per-match value: first line as is, second line smaller and grey.
     */
    public static CharSequence getStyl1(String total, String perMatch) {
        return twoLines(total, perMatch, 1f, false, 0.8f);
    }

    /**
     * Statistics headers and figures: first line bold, second line smaller and grey.
     */
    public static CharSequence getStyl2(String first, String second) {
        return twoLines(first, second, 1f, true, 0.85f);
    }

    /**
     * The sorted figure of a rank row: first line larger and bold, second line smaller and grey.
     */
    public static CharSequence getStyl3(String first, String second) {
        return twoLines(first, second, 1.2f, true, 0.8f);
    }

    private static CharSequence twoLines(String first, String second, float firstSize,
                                         boolean firstBold, float secondSize) {
        String a = first == null ? "" : first;
        String b = second == null ? "" : second;
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(a);
        if (firstSize != 1f) {
            sb.setSpan(new RelativeSizeSpan(firstSize), 0, a.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (firstBold) {
            sb.setSpan(new StyleSpan(Typeface.BOLD), 0, a.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        sb.append('\n');
        int start = sb.length();
        sb.append(b);
        sb.setSpan(new RelativeSizeSpan(secondSize), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(SECOND_LINE_COLOR), start, sb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    /** The number in text, or 0 when text is null or not a number. */
    public static double parseDouble(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A fixed colour per fund type; the same type always gets the same colour. */
    public static int getFundColorByType(String type) {
        if (type == null || type.length() == 0) {
            return Color.GRAY;
        }
        return FUND_COLORS[(type.hashCode() & 0x7fffffff) % FUND_COLORS.length];
    }

    /** Replaces full-width (Chinese) commas by ASCII commas; null stays null. */
    public static String convertChineseCommas(String text) {
        if (text == null) {
            return null;
        }
        return text.replace('\uff0c', ',');
    }

    /** The MD5 digest of the phone number as 32 lower-case hex digits; null on null. */
    public static String encryptPhoneNumber(String phoneNumber) {
        if (phoneNumber == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(phoneNumber.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
