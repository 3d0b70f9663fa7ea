/*
 * Retrofit endpoint that posts a wrapped registration request to /user/register; the call returns
 * immediately and the DefaultResponse or error is handed to the callback.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.UserRegisterRequest;
import pl.evtario.doz.model.api.response.DefaultResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface UserRegisterRestSetter {

    @POST("/user/register")
    void registUser(@Body GenericRequest<UserRegisterRequest> request,
                    Callback<DefaultResponse> cb);
}
