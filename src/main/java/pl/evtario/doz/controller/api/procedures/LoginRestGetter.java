/*
 * Retrofit interface for login: the wrapped UserProfilLogRequest is posted as JSON, and the
 * UserProfileAfterLogin reply or the error reaches the callback after the call has returned.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.UserProfilLogRequest;
import pl.evtario.doz.model.api.response.UserProfileAfterLogin;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface LoginRestGetter {

    /**
     * Login with e-mail and password; the reply carries the client id and key.
     */
    @POST("/user/login")
    void getUser(@Body GenericRequest<UserProfilLogRequest> userProfilLogRequest, Callback<UserProfileAfterLogin> userProfileAfterLoginCallback);
}
