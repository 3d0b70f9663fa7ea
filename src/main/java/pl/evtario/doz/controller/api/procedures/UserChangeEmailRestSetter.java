/*
 * Retrofit endpoint that posts a wrapped email change request to /user/change_mail and delivers
 * the DefaultResponse, or the error, to the callback once the call completes.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.UserChangeEmailRequest;
import pl.evtario.doz.model.api.response.DefaultResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface UserChangeEmailRestSetter {

    @POST("/user/change_mail")
    void changeEmail(@Body GenericRequest<UserChangeEmailRequest> request,
                     Callback<DefaultResponse> cb);
}
