/*
 * Gives each weekday constant a numeric id and a reverse lookup from id to constant.
 */
package com.ixlera.sdk.injector.inapp.net.model.scheduleTime;

/**
 * Week days, identified as ISO day numbers (Monday 1 ... Sunday 7).
 */
public enum Day {
    MONDAY(1), TUESDAY(2), WEDNESDAY(3), THURSDAY(4), FRIDAY(5), SATURDAY(6), SUNDAY(7);

    private final int dayIdentifier;

    Day(int dayIdentifier) {
        this.dayIdentifier = dayIdentifier;
    }

    /**
     * Linear search: 3 gives WEDNESDAY, while 0 or 8 gives null.
     */
    public static Day getByDayIdentifier(int dayIdentifier) {
        for (Day day : values()) {
            if (day.dayIdentifier == dayIdentifier) return day;
        }
        return null;
    }
}
