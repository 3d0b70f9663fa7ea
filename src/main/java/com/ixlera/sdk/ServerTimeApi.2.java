package com.ixlera.sdk;

import com.ixlera.sdk.core.net.api.model.response.ServerTimeResponse;

/**
 * Retrofit style endpoint returning the server clock.
 */
public interface ServerTimeApi {

    @bf.f_2("v4/server/time")
    wb.j_2<ServerTimeResponse> getServerTime();

}
