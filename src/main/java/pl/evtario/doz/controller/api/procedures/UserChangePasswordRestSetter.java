/*
 * Retrofit endpoint that posts a wrapped password change request to /user/change_password; the
 * void method returns at once and the DefaultResponse or failure arrives later through the
 * callback.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.UserChangePasswordRequest;
import pl.evtario.doz.model.api.response.DefaultResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface UserChangePasswordRestSetter {

    @POST("/user/change_password")
    void changePassword(@Body GenericRequest<UserChangePasswordRequest> request,
                        Callback<DefaultResponse> cb);
}
