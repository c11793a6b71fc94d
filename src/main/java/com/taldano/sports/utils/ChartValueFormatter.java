/*
 * Formats chart values as percentage text, with the number of decimal places chosen at
 * construction.
 */
package com.taldano.sports.utils;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.text.DecimalFormat;

public class ChartValueFormatter implements ValueFormatter {
    private DecimalFormat mFormat;

    /**
     * No decimals: 12.6 formats as "13%".
     */
    public ChartValueFormatter() {
        mFormat = new DecimalFormat("#######");
    }

    /**
     * Values 1 to 4 give that many fixed decimals, so 2 turns 12.5 into "12.50%"; -1 uses the
     * locale's default pattern; any other value keeps up to two decimals and drops trailing zeros.
     */
    public ChartValueFormatter(int decimal) {
        switch (decimal) {
            case -1:
                mFormat = new DecimalFormat();
                break;
            case 1:
                mFormat = new DecimalFormat("######0.0");
                break;
            case 2:
                mFormat = new DecimalFormat("######0.00");
                break;
            case 3:
                mFormat = new DecimalFormat("######0.000");
                break;
            case 4:
                mFormat = new DecimalFormat("######0.0000");
                break;
            default:
                mFormat = new DecimalFormat("######0.##");
                break;
        }
    }

    @Override
    public String getFormattedValue(float value) {
        String formatStr = mFormat.format(value) + "%";
        return formatStr;

    }

}
