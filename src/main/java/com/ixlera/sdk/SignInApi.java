package com.ixlera.sdk;

import com.ixlera.sdk.client.model.ConditionalAuthResponse;
import com.ixlera.sdk.core.net.api.model.response.SignInResponse;

public interface SignInApi {

    /**
     * All sign-in calls are POSTs relative to the configured base URL, and each sends its body
     * object serialized as the request body.
     */
    @bf.o_2("sauth/v3/auth/login/client")
    wb.j_2<SignInResponse> signInClient(@bf.a_2 ClientRegistrationRequest data);

    @bf.o_2("sauth/v3/auth/login/client/incognito")
    wb.j_2<SignInResponse> signInIncognito(@bf.a_2 AnonymousLoginBody data);

    /**
     * Unlike the other sign-in calls, this one returns a ConditionalAuthResponse rather than a
     * SignInResponse.
     */
    @bf.o_2("sauth/v3/auth/login/client/conditional")
    wb.j_2<ConditionalAuthResponse> signInConditional(@bf.a_2 ClientRegistrationRequest data);

    @bf.o_2("sauth/v3/auth/login/client/anonymous")
    wb.j_2<SignInResponse> signInAnonymous(@bf.a_2 AnonymousLoginBody data);

    /**
     * Exchanges the refresh token in the body for a new SignInResponse.
     */
    @bf.o_2("sauth/v3/auth/refresh/client")
    wb.j_2<SignInResponse> refreshSignIn(@bf.a_2 RefreshTokenBody request);
}
