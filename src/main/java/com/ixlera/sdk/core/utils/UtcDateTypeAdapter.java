/*
 * Gson adapter that reads and writes Date values as ISO-8601-style timestamps. read parses each
 * non-null JSON string with a hand-written parser that builds the moment in the string's own zone
 * offset. write always formats in UTC with milliseconds and a trailing Z. Parse failures travel up
 * as ParseException and then as JsonParseException, so Gson reports them as bad JSON.
 */
package com.ixlera.sdk.core.utils;

import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Class declaring date format and parsing logic in Ixlera SDK
 */
public final class UtcDateTypeAdapter extends TypeAdapter<Date> {

    /**
     * Used by write, so output is always rendered in UTC.
     */
    private final TimeZone UTC = TimeZone.getTimeZone("UTC");

    @Override
    public Date read(JsonReader in) throws IOException {
        try {
            switch (in.peek()) {
                case NULL:
                    in.nextNull();
                    return null;
                default:
                    String date = in.nextString();
                    return parseDate(date, new ParsePosition(0));
            }
        } catch (ParseException e) {
            // ParseException is checked, so it is wrapped in Gson's unchecked exception to fit the
            // TypeAdapter contract.
            throw new JsonParseException(e);
        }
    }

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            String dateFormatAsString = formatDate(value, true, UTC);
            out.value(dateFormatAsString);
        }
    }

    /**
     * Left-pads with zeros up to digits but never truncates: 7 with 2 digits gives "07", and year
     * 12345 stays "12345".
     */
    private static void appendPadded(StringBuilder sb, int value, int digits) {
        String s = Integer.toString(value);
        for (int i = digits - s.length(); i > 0; i--) {
            sb.append('0');
        }
        sb.append(s);
    }

    private static Date parseDate(String value, ParsePosition pos) throws ParseException {
        try {
            // Each `parseDigits(value, offset, offset += n)` call reads n digits from the old
            // offset and advances offset, because Java evaluates arguments left to right. The
            // separators '-', ':' and 'T' are optional, so both "2024-03-05" and "20240305" give
            // the same date fields.
            int offset = pos.getIndex();

            // extract year
            int year = parseDigits(value, offset, offset += 4);
            if (matchesCharAt(value, offset, '-')) {
                offset += 1;
            }

            // extract month
            int month = parseDigits(value, offset, offset += 2);
            if (matchesCharAt(value, offset, '-')) {
                offset += 1;
            }

            // extract day
            int day = parseDigits(value, offset, offset += 2);

            // default time value
            int hour = 0;
            int minutes = 0;
            int seconds = 0;
            int milliseconds = 0; // always use 0 otherwise returned date will include millis of current time

            // Without 'T' the time stays at midnight, but a zone is still required: "2024-03-05"
            // fails and "2024-03-05Z" parses.
            boolean hasT = matchesCharAt(value, offset, 'T');
            if (hasT) {
                // extract hours, minutes, seconds and milliseconds
                hour = parseDigits(value, offset += 1, offset += 2);
                if (matchesCharAt(value, offset, ':')) {
                    offset += 1;
                }

                minutes = parseDigits(value, offset, offset += 2);
                if (matchesCharAt(value, offset, ':')) {
                    offset += 1;
                }

                // second and milliseconds can be optional
                if (value.length() <= offset) {
                    throw new IllegalArgumentException("No time zone indicator");
                }
                char c = value.charAt(offset);
                // "T10:30Z" leaves seconds at 0. When seconds are present, a fraction must have
                // exactly three digits: ".5Z" fails because 'Z' is read as a digit.
                if (c == 'Z' || c == '+' || c == '-') {
                    // milliseconds still at 0
                } else {
                    seconds = parseDigits(value, offset, offset += 2);
                    if (matchesCharAt(value, offset, '.')) {
                        offset += 1;
                        milliseconds = parseDigits(value, offset, offset += 3);
                    }
                }
            }

            // extract timezone
            if (value.length() <= offset) {
                throw new IllegalArgumentException("No time zone indicator");
            }
            String timezoneId = "GMT";
            char timezoneIndicator = value.charAt(offset);
            if (timezoneIndicator == '+' || timezoneIndicator == '-') {
                // Everything left is taken as the offset, so "+01:00" becomes "GMT+01:00".
                String tz = value.substring(offset);
                timezoneId = "GMT" + tz;
                offset += tz.length();
            } else if (timezoneIndicator == 'Z') {
                offset += 1;
            } else {
                throw new IndexOutOfBoundsException("Invalid time zone indicator " + timezoneIndicator);
            }

            // Custom GMT ids come back normalized as GMT+hh:mm, so "+0100" or "+01" produce a
            // different id and are rejected. Only the colon form passes.
            TimeZone timezone = TimeZone.getTimeZone(timezoneId);
            // an unrecognized id falls back to GMT, so the id must match exactly
            if (!timezone.getID().equals(timezoneId)) {
                throw new IndexOutOfBoundsException();
            }

            Calendar calendar = new GregorianCalendar(timezone);
            // Non-lenient, so fields such as month 13 or day 32 make getTime throw
            // IllegalArgumentException instead of rolling over. That exception is reported as a
            // ParseException.
            calendar.setLenient(false);
            calendar.set(Calendar.YEAR, year);
            // Calendar months are zero-based, so "03" is stored as 2.
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minutes);
            calendar.set(Calendar.SECOND, seconds);
            calendar.set(Calendar.MILLISECOND, milliseconds);

            // The position is only advanced on success; on failure the error offset reported below
            // is still the starting index.
            pos.setIndex(offset);
            return calendar.getTime();
        } catch (IndexOutOfBoundsException | IllegalArgumentException e) {
            String input = (value == null) ? null : ('\'' + value + '\'');
            throw new ParseException("Failed to parse date [" + input + "]: " + e.getMessage(), pos.getIndex());
        }
    }

    private static String formatDate(Date date, boolean millis, TimeZone tz) {
        Calendar calendar = new GregorianCalendar(tz, Locale.US);
        calendar.setTime(date);

        // estimate capacity of buffer as close as we can (yeah, that's pedantic ;)
        int capacity = "yyyy-MM-ddThh:mm:ss".length();
        capacity += millis ? ".sss".length() : 0;
        capacity += tz.getRawOffset() == 0 ? "Z".length() : "+hh:mm".length();
        StringBuilder formatted = new StringBuilder(capacity);

        // A UTC Date at 07:08:09.045 on 2024-03-05 comes out as "2024-03-05T07:08:09.045Z".
        appendPadded(formatted, calendar.get(Calendar.YEAR), 4);
        formatted.append('-');
        appendPadded(formatted, calendar.get(Calendar.MONTH) + 1, 2);
        formatted.append('-');
        appendPadded(formatted, calendar.get(Calendar.DAY_OF_MONTH), 2);
        formatted.append('T');
        appendPadded(formatted, calendar.get(Calendar.HOUR_OF_DAY), 2);
        formatted.append(':');
        appendPadded(formatted, calendar.get(Calendar.MINUTE), 2);
        formatted.append(':');
        appendPadded(formatted, calendar.get(Calendar.SECOND), 2);

        if (millis) {
            formatted.append('.');
            appendPadded(formatted, calendar.get(Calendar.MILLISECOND), 3);
        }

        // The offset is taken at this instant, so daylight saving is included. For +19800000 ms,
        // 330 minutes give "+05:30"; for -12600000 ms, -210 minutes give hours 3 and minutes 30
        // after abs, so "-03:30".
        int offset = tz.getOffset(calendar.getTimeInMillis());
        if (offset != 0) {
            int hours = Math.abs((offset / (60 * 1000)) / 60);
            int minutes = Math.abs((offset / (60 * 1000)) % 60);
            formatted.append(offset < 0 ? '-' : '+');
            appendPadded(formatted, hours, 2);
            formatted.append(':');
            appendPadded(formatted, minutes, 2);
        } else {
            formatted.append('Z');
        }

        return formatted.toString();
    }

    private static boolean matchesCharAt(String string, int index, char c) {
        return index < string.length() && string.charAt(index) == c;
    }

    /**
     * Accumulates as a negative number and negates at the end. "2024" goes -2, -20, -202, -2024,
     * then 2024. An empty range returns 0, and any non-digit throws NumberFormatException.
     */
    private static int parseDigits(String input, int beginIndex, int endIndex) {
        if (beginIndex < 0 || endIndex > input.length() || beginIndex > endIndex) {
            throw new NumberFormatException(input);
        }
        int result = 0;
        int i = beginIndex;
        if (i < endIndex) {
            int digit = Character.digit(input.charAt(i++), 10);
            if (digit < 0) {
                throw new NumberFormatException("Invalid number: " + input);
            }
            result = -digit;
        }
        while (i < endIndex) {
            int digit = Character.digit(input.charAt(i++), 10);
            if (digit < 0) {
                throw new NumberFormatException("Invalid number: " + input);
            }
            result *= 10;
            result -= digit;
        }
        return -result;
    }
}
