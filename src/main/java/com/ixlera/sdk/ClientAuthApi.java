/*
 * Sign-in operations of the client: refreshing an expired JWT, anonymous and incognito sign-in by
 * api key and device, and full or conditional sign-in with identity provider, credentials,
 * agreements and attributes. All results are Observables, so no request runs before subscription.
 */
package com.ixlera.sdk;

import com.ixlera.sdk.client.model.ClientIdentityProvider;
import com.ixlera.sdk.client.model.ConditionalAuthResponse;
import com.ixlera.sdk.client.model.client.Agreements;
import com.ixlera.sdk.client.model.client.Attributes;
import com.ixlera.sdk.core.net.api.model.response.SignInResponse;

import io.reactivex.Observable;

public interface ClientAuthApi {

    /**
     * Returns the raw SignInResponse, while the other sign-ins return AuthPayload or
     * ConditionalAuthResponse.
     */
    Observable<SignInResponse> refreshSignIn(String expiredJwt);

    Observable<AuthPayload> signInAnonymous(String apiKey, String xDeviceId, String uid);

    Observable<AuthPayload> signInIncognito(String apiKey, String xDeviceId, String uid);

    Observable<AuthPayload> signInClient(String customId, ClientIdentityProvider identityProvider,
                                     String xIdentityToken, String apiKey, String xDeviceId, String email,
                                     String password, Agreements agreements, Attributes attributes, String authIdentifier);

    /**
     * xIdentityToken comes first here but third in signInClient. Check the argument order when
     * calling either method.
     */
    Observable<ConditionalAuthResponse> signInConditional(String xIdentityToken, String customId, ClientIdentityProvider identityProvider,
                                                            String apiKey, String xDeviceId, String email,
                                                            String password, Agreements agreements, Attributes attributes, String authIdentifier);
}
