/*
 * One static helper; a new DecimalFormat is built on each call, so calls share no state.
 */
package com.ixlera.sdk;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Text helpers of the content widgets.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * A decimal number with two decimals and its thousands grouped: "1234.5" with ' ' and ',' is
     * "1 234,50"; text that is no number is returned as it is.
     */
    public static String formatNumber(String number, char thousand, char decimal) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator(thousand);
        symbols.setDecimalSeparator(decimal);
        DecimalFormat format = new DecimalFormat("#,##0.00", symbols);
        // Half-up rounding: "0.125" becomes "0.13" with '.' as the decimal mark, where the default
        // half-even mode would give "0.12".
        format.setRoundingMode(RoundingMode.HALF_UP);
        try {
            // Surrounding spaces are trimmed first; a null number throws NullPointerException,
            // which the catch does not take.
            return format.format(new BigDecimal(number.trim()));
        } catch (NumberFormatException e) {
            return number;
        }
    }
}
