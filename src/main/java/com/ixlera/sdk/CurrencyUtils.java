/*
 * Turns a currency code into its symbol for the default locale; null gives an empty string.
 */
package com.ixlera.sdk;

import java.util.Currency;
import java.util.Locale;

public class CurrencyUtils {

    public static String getCurrencySymbol(String currencyCode) {
        return currencyCode != null ? Currency.getInstance(currencyCode).getSymbol(Locale.getDefault()) : "";
    }

}
