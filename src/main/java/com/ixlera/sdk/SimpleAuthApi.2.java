package com.ixlera.sdk;

import com.ixlera.sdk.client.model.simpleAuth.ClientData;

/**
 * Sign-in that takes only client data.
 */
public interface SimpleAuthApi {
    wb.j_2<AuthPayload> signIn(ClientData data);
}
