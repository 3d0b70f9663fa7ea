/*
 * Sends a list of events in one call. It returns the full Retrofit Response, so callers can read
 * the status code.
 */
package com.ixlera.sdk;

import com.ixlera.sdk.event.Event;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Response;

public interface EventApi {
    Observable<Response<ResponseBody>> sendEventsBatch(List<Event> eventList);
}
