/*
 * Retrofit endpoint that posts a wrapped social login request to /user/login_social and hands the
 * returned UserProfileAfterLogin, or the error, to the callback asynchronously.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.UserSocialLoginRequest;
import pl.evtario.doz.model.api.response.UserProfileAfterLogin;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface UserSocialLoginRestGetter {

    @POST("/user/login_social")
    void getUser(@Body GenericRequest<UserSocialLoginRequest> request,
                 Callback<UserProfileAfterLogin> cb);
}
