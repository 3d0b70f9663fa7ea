/*
 * Retrofit interface for logout; GenericRequest is typed with Void, so its payload can only be
 * null, and the DefaultResponse arrives in the callback.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.DefaultResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface LogoutRestGetter {

    /**
     * Ends the signed-in session on the server.
     */
    @POST("/user/logout")
    void logout(@Body GenericRequest<Void> genericRequest, Callback<DefaultResponse> defaultResponseCallback);
}
