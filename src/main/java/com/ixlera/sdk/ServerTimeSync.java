/*
 * Keeps the difference between server time and the device clock and shifts dates by it. Until
 * syncServerTime succeeds, the offset is zero and correctDate returns an equal copy of a non-epoch
 * date. The static disabled flag makes correctDate return null for every date.
 */
package com.ixlera.sdk;

import com.ixlera.sdk.core.net.api.model.response.ServerTimeResponse;

import java.util.Date;

import io.reactivex.schedulers.Schedulers;

public class ServerTimeSync {

    private static ServerTimeSync instance;
    private static boolean disabled = false;

    private final ApiClient api;
    private long offsetMillis;
    private boolean synced = false;

    public ServerTimeSync() {

        api = ServerTimeRepository.getInstance();
    }

    private void updateOffset(Date serverTime) {
        // Example: server 10,000 ms and device 9,000 ms give an offset of +1,000, so a local date
        // at 5,000 becomes 6,000. A negative offset means the device clock is ahead.
        offsetMillis = serverTime.getTime() - System.currentTimeMillis();
        synced = true;
    }

    public boolean isSynced() {
        return synced;
    }

    public void syncServerTime() {
        try {
            // blockingFirst makes the caller's thread wait until the first response arrives or
            // fails. On failure, the offset and the synced flag keep their previous values.
            ServerTimeResponse serverTimeResponse = api.getServerTime().subscribeOn(Schedulers.io()).blockingFirst();
            updateOffset(serverTimeResponse.getServerTime());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(this, "Failed to get server time: " + e.getMessage());
        }
    }

    public Date correctDate(Date date) {

        if (disabled) {
            return null;
        }

        // The epoch date is treated as no date and gives null.
        if (!date.equals(new Date(0))) {
            return new Date(date.getTime() + offsetMillis);
        } else {
            return null;
        }
    }

    public static void setDisabled(boolean disabled) {
        ServerTimeSync.disabled = disabled;
    }

    public static ServerTimeSync getInstance() {

        if (instance == null) {
            instance = new ServerTimeSync();
        }
        return instance;
    }
}
