package com.ixlera.sdk;

import com.ixlera.sdk.core.net.api.model.response.ServerTimeResponse;

/**
 * Fetches server time.
 */
public interface ServerTimeApi {
    wb.j_2<ServerTimeResponse> getServerTime();
}
