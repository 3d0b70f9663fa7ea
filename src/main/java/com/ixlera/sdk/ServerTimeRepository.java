/*
 * Fetches server time through ServerTimeApi once refresher.getOrStartSession() emits, ignoring the
 * emitted value. A lazily created singleton built with SdkConfig and no extra interceptors exposes
 * it as ApiClient.
 */
package com.ixlera.sdk;

import com.ixlera.sdk.core.net.api.model.response.ServerTimeResponse;

import io.reactivex.Observable;

public class ServerTimeRepository extends RefreshableApi<ServerTimeApi> implements ApiClient {

    private static ApiClient instance;

    private ServerTimeRepository() {
        super(SdkConfig.getInstance(), null, ServerTimeApi.class);
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ServerTimeRepository();
        }

        return instance;
    }

    @Override
    public Observable<ServerTimeResponse> getServerTime() {
        return refresher.getOrStartSession().flatMap(refreshStateDefinition -> api.getServerTime());
    }
}
