/*
 * Sends event batches through EventsBatchApi once refresher.getOrStartSession() emits, returning
 * the raw Retrofit Response so callers can inspect the status. A lazily created singleton built
 * from SdkConfig with no extra interceptors provides it.
 */
package com.ixlera.sdk;

import com.ixlera.sdk.event.Event;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Response;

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
    public Observable<Response<ResponseBody>> sendEventsBatch(List<Event> events) {
        return refresher.getOrStartSession().flatMap(refreshStateDefinition -> api.sendEventsBatch(events));
    }
}
