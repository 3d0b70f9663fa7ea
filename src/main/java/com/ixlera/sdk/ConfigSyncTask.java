/*
 * Background task that writes the current time as the next-fetch limit InAppCron keeps for in-app
 * definitions.
 */
package com.ixlera.sdk;

import com.ixlera.sdk.injector.inapp.cron.InAppCron;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

public class ConfigSyncTask extends BackgroundTask {

    final InAppCron inAppCron;

    public ConfigSyncTask(int priority) {
        this.inAppCron = new InAppCron();
    }

    /**
     * Moves the in-app definitions' next-fetch limit to now, so the next check fetches them again
     * instead of using those an older version cached.
     */
    @Override
    public void run() {
        // The time is stored as ISO-8601 text with milliseconds and zone offset, the format
        // ISODateTimeFormat.dateTime() prints.
        inAppCron.saveTimeLimit(ISODateTimeFormat.dateTime().print(new DateTime()));
    }
}
