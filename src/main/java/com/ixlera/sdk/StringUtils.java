package com.ixlera.sdk;

import java.math.BigDecimal;
import java.math.RoundingMode;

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
        String plain;
        try {
            plain = new BigDecimal(number.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return number;
        }
        boolean negative = plain.startsWith("-");
        String whole = plain.substring(negative ? 1 : 0, plain.indexOf('.'));
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < whole.length(); i++) {
            if (i > 0 && (whole.length() - i) % 3 == 0) {
                grouped.append(thousand);
            }
            grouped.append(whole.charAt(i));
        }
        return (negative ? "-" : "") + grouped + decimal + plain.substring(plain.indexOf('.') + 1);
    }
}
