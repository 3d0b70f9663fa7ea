/*
 * Fetches the server's current time with one GET call, converted into a ServerTimeResponse.
 */
package com.ixlera.sdk;

import com.ixlera.sdk.core.net.api.model.response.ServerTimeResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;

public interface ServerTimeApi {

    @GET("v4/server/time")
    Observable<ServerTimeResponse> getServerTime();

}
