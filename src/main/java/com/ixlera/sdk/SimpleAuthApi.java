/*
 * Declares one Retrofit POST that sends ClientData as the body and returns a SignInResponse.
 */
package com.ixlera.sdk;

import com.ixlera.sdk.client.model.simpleAuth.ClientData;
import com.ixlera.sdk.core.net.api.model.response.SignInResponse;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SimpleAuthApi {

    @POST("sauth/v3/auth/login/client/simple-auth")
    Observable<SignInResponse> signInSimpleAuth(@Body ClientData clientData);
}
