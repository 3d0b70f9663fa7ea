/*
 * Retrofit endpoint that posts a wrapped password reset request to /user/password_reset_request
 * and delivers the DefaultResponse, or the failure, to the supplied callback once the call
 * completes.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.UserResetPasswordRequest;
import pl.evtario.doz.model.api.response.DefaultResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface UserResetPasswordRestSetter {

    @POST("/user/password_reset_request")
    void remindPassword(@Body GenericRequest<UserResetPasswordRequest> request,
                        Callback<DefaultResponse> cb);
}
