/*
 * One schedule row whose day and times are kept as raw strings; this class does no parsing.
 */
package com.ixlera.sdk.injector.inapp.net.model.scheduleTime;

/**
 * The hours (HH:mm, UTC) a campaign may show on one week day (a Day name).
 */
public class DayRange {

    private String day;

    private String timeStart;

    private String timeStop;

    public String getDay() {
        return day;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public String getTimeStop() {
        return timeStop;
    }
}
