/*
 * Formats one fixed Date as text in a chosen time zone, by default with a millisecond ISO-8601
 * pattern. The trailing Z is a quoted literal, so the zone marker is correct only when tz is UTC.
 */
package com.ixlera.sdk;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateFormatter {

    private Date date;
    private final String pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    public DateFormatter(Date date) {
        this.date = date;
    }

    public String format(TimeZone tz) {
        return formatWithPattern(pattern, tz);
    }

    @SuppressLint("SimpleDateFormat")
    public String formatWithPattern(String pattern, TimeZone tz) {
        // A new SimpleDateFormat is built on each call, so no formatter state is shared between
        // calls.
        final DateFormat dateFormat = new SimpleDateFormat(pattern);
        dateFormat.setTimeZone(tz);
        return dateFormat.format(date);
    }

}
