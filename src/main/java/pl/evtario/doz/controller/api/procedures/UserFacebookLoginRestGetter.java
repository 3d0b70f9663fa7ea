/*
 * Retrofit endpoint that posts a wrapped Facebook login request to /user/login_facebook and
 * delivers the returned UserProfileAfterLogin, or the error, to the callback asynchronously.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.UserFacebookLoginRequest;
import pl.evtario.doz.model.api.response.UserProfileAfterLogin;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface UserFacebookLoginRestGetter {

    @POST("/user/login_facebook")
    void getUser(@Body GenericRequest<UserFacebookLoginRequest> request,
                 Callback<UserProfileAfterLogin> cb);
}
