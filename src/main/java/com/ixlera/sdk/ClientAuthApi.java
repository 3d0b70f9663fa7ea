package com.ixlera.sdk;

import com.ixlera.sdk.client.model.ClientIdentityProvider;
import com.ixlera.sdk.client.model.ConditionalAuthResponse;
import com.ixlera.sdk.client.model.client.Agreements;
import com.ixlera.sdk.client.model.client.Attributes;
import com.ixlera.sdk.core.net.api.model.response.SignInResponse;

/**
 * Authentication calls; each returns a deferred stream that performs no work until subscribed.
 */
public interface ClientAuthApi {

    /**
     * Takes the expired JWT and exchanges it for a new sign-in response.
     */
    wb.j_2<SignInResponse> refreshSignIn(String expiredJwt);

    wb.j_2<AuthPayload> signInAnonymous(String apiKey, String xDeviceId, String uid);

    wb.j_2<AuthPayload> signInIncognito(String apiKey, String xDeviceId, String uid);

    wb.j_2<AuthPayload> signInClient(String customId, ClientIdentityProvider identityProvider,
                                     String xIdentityToken, String apiKey, String xDeviceId, String email,
                                     String password, Agreements agreements, Attributes attributes, String authIdentifier);

    /**
     * Unlike signInClient, this returns the raw conditional response, which may demand further
     * steps.
     */
    wb.j_2<ConditionalAuthResponse> signInConditional(String xIdentityToken, String customId, ClientIdentityProvider identityProvider,
                                                            String apiKey, String xDeviceId, String email,
                                                            String password, Agreements agreements, Attributes attributes, String authIdentifier);
}
