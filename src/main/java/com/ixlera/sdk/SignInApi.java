/*
 * Declares the Retrofit sign-in endpoints: client login and conditional login take a
 * ClientRegistrationRequest, incognito and anonymous login take an AnonymousLoginBody, and refresh
 * takes a RefreshTokenBody. Only conditional login returns ConditionalAuthResponse; the rest
 * return SignInResponse.
 */
package com.ixlera.sdk;

import com.ixlera.sdk.client.model.ConditionalAuthResponse;
import com.ixlera.sdk.core.net.api.model.response.SignInResponse;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SignInApi {

    @POST("sauth/v3/auth/login/client")
    Observable<SignInResponse> signInClient(@Body ClientRegistrationRequest data);

    @POST("sauth/v3/auth/login/client/incognito")
    Observable<SignInResponse> signInIncognito(@Body AnonymousLoginBody data);

    @POST("sauth/v3/auth/login/client/conditional")
    Observable<ConditionalAuthResponse> signInConditional(@Body ClientRegistrationRequest data);

    @POST("sauth/v3/auth/login/client/anonymous")
    Observable<SignInResponse> signInAnonymous(@Body AnonymousLoginBody data);

    @POST("sauth/v3/auth/refresh/client")
    Observable<SignInResponse> refreshSignIn(@Body RefreshTokenBody request);
}
