/*
 * Declares the server-time request as an RxJava Observable that emits the parsed
 * ServerTimeResponse.
 */
package com.ixlera.sdk;

import com.ixlera.sdk.core.net.api.model.response.ServerTimeResponse;

import io.reactivex.Observable;

/**
 * Fetches server time.
 */
public interface ApiClient {
    Observable<ServerTimeResponse> getServerTime();
}
