/*
 * Parses the day in the device's default time zone, so a parsed date already starts at midnight
 * there. Only the fallback has to zero the hour and minute, because it starts from the current
 * time.
 */
package pl.evtario.doz.controller.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Turns a "yyyy-MM-dd" date from the server into a calendar at midnight of that day; a missing or
 * unreadable date gives today.
 */
public class StringToDateConverter {

    public static Calendar convert(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            // parse reads only as much text as the pattern needs, so any text after the day is
            // ignored.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        } catch (ParseException | NullPointerException e) {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
        }
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
