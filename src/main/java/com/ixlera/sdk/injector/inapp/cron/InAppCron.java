/*
 * Keeps one deadline for in-app definition updates as an ISO timestamp in shared preferences.
 * prepareTimeLimit sets it to now plus the configured interval in seconds. isTimeLimitPassed is
 * true once that moment is reached, or when no deadline is stored.
 */
package com.ixlera.sdk.injector.inapp.cron;

import com.ixlera.sdk.BasePreferences;
import com.ixlera.sdk.DebugLog;
import com.ixlera.sdk.core.Ixlera;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class InAppCron extends BasePreferences {

    public InAppCron() {
    }

    public DateTime getTimeLimit() {
        DateTimeFormatter fmt = ISODateTimeFormat.dateTime();
        String val = sharedPreferences.getString("inapp_cron", null);
        if (val != null) {
            return fmt.parseDateTime(val);
        }
        return null;
    }

    public Boolean isTimeLimitPassed() {
        DateTime date = getTimeLimit();

        if (date == null) {
            return true;
        }
        DebugLog.debug("Cron time limit isPassed: " + !date.isAfterNow());
        // Reaching the exact stored instant counts as passed, because isAfterNow is then false.
        return !date.isAfterNow();

    }

    public void prepareTimeLimit() {

        DateTime date = new DateTime();
        date = date.plusSeconds(Ixlera.settings.inAppMessaging.getMaxDefinitionUpdateIntervalLimit());

        DateTimeFormatter fmt = ISODateTimeFormat.dateTime();
        saveTimeLimit(fmt.print(date));
        
    }

    /**
     * The value should be in the ISO format that getTimeLimit parses back.
     */
    public void saveTimeLimit(String timeLimit){
        sharedPreferences.edit()
                .putString("inapp_cron", timeLimit)
                .apply();
    }


}
