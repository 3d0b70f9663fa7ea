/*
 * Declares a sign-in that sends only ClientData and emits the resulting AuthPayload.
 */
package com.ixlera.sdk;

import com.ixlera.sdk.client.model.simpleAuth.ClientData;

import io.reactivex.Observable;

/**
 * Sign-in that takes only client data.
 */
public interface DataApi {
    Observable<AuthPayload> signInSimpleAuth(ClientData data);
}
