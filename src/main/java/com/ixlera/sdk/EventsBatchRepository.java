package com.ixlera.sdk;

import com.ixlera.sdk.event.Event;

import java.util.List;

/**
 * Every batch send waits for any token refresh that is needed first.
 */
public class EventsBatchRepository extends RefreshableApi<EventsBatchApi> implements EventApi {

    private static EventApi instance;

    private EventsBatchRepository() {
        super(SdkConfig.getInstance(), null, EventsBatchApi.class);
    }

    public static EventApi getInstance() {
        if (instance == null) {
            instance = new EventsBatchRepository();
        }

        return instance;
    }

    @Override
    public wb.j_2<ye.z_2<he.e0_2>> sendEventsBatch(List<Event> events) {
        return refresher.refreshIfNeeded().o(refreshStateDefinition -> api.sendEventsBatch(events));
    }
}
