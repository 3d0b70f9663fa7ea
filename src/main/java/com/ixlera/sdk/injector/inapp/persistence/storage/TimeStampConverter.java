/*
 * Static converters between Date and epoch milliseconds, used by the DAO to bind and read date
 * columns.
 */
package com.ixlera.sdk.injector.inapp.persistence.storage;

import java.util.Date;

/**
 * Dates are stored as epoch milliseconds (INTEGER columns); null stays null.
 */
public class TimeStampConverter {

    public static Date fromTimestamp(Long value) {
        // Keeps millisecond precision: 1000L gives a Date one second after the epoch.
        return value == null ? null : new Date(value);
    }

    public static Long toTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
