/*
 * Declares one Retrofit POST that sends the whole event list as a single body; the Response
 * wrapper exposes status code and headers.
 */
package com.ixlera.sdk;

import com.ixlera.sdk.event.Event;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface EventsBatchApi {

    @POST("v4/events/batch")
    Observable<Response<ResponseBody>> sendEventsBatch(@Body List<Event> events);

}
