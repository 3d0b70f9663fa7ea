/*
 * Schedule model: a general range that starts as an object with null start and stop, and a list of
 * day ranges that has no default.
 */
package com.ixlera.sdk.injector.inapp.net.model.scheduleTime;

import java.util.Date;
import java.util.List;

/**
 * When a campaign may show: between start and stop (either may be open), and on the listed week
 * days' hours (none listed: any day).
 */
public class ScheduleTime {

    private GeneralRange generalRange = new GeneralRange();

    /**
     * Not initialised, so it is null when absent; code reading it must check for null as well as
     * for an empty list.
     */
    private List<DayRange> dayRange;

    public GeneralRange getGeneralRange() {
        return generalRange;
    }

    public List<DayRange> getDayRange() {
        return dayRange;
    }

    public static class GeneralRange {
        private Date start;
        private Date stop;

        public Date getStart() {
            return start;
        }

        public Date getStop() {
            return stop;
        }
    }
}
