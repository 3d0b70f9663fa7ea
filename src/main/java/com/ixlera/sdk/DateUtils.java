/*
 * Builds Dates relative to the current time (24 hours or 2 minutes ahead), or one millisecond
 * after a given time, using a default-zone Calendar.
 */
package com.ixlera.sdk;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    public static Date now() {
        return Calendar.getInstance().getTime();
    }

    public static Date plus24Hours() {

        Calendar cal = Calendar.getInstance();

        cal.add(Calendar.HOUR, 24);

        return cal.getTime();
    }

    public static Date plus2Minutes() {

        Calendar cal = Calendar.getInstance();

        cal.add(Calendar.MINUTE, 2);

        return cal.getTime();
    }

    public static Date plusOneMillisecond(Date time) {

        Calendar cal = Calendar.getInstance();
        cal.setTime(time);

        // The Calendar carries into larger fields; for example, 12:00:00.999 becomes 12:00:01.000.
        cal.add(Calendar.MILLISECOND, 1);

        return cal.getTime();
    }

}
