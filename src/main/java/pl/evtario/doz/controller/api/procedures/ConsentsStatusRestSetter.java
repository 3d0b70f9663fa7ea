/*
 * Retrofit interface that changes a consent's status by posting a ConsentRequest inside
 * GenericRequest; the DefaultResponse reply arrives asynchronously in the callback.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.ConsentRequest;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.DefaultResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface ConsentsStatusRestSetter {

    @POST("/user/change_consent_status")
    void setStatus(@Body GenericRequest<ConsentRequest> consentRequest, Callback<DefaultResponse> defaultResponseCallback);
}
