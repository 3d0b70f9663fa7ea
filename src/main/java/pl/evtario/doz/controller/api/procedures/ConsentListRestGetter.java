/*
 * Retrofit interface that fetches the user's consent list; it posts an untyped GenericRequest and
 * delivers a ConsentList to the callback.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.ConsentList;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface ConsentListRestGetter {

    @POST("/user/get_consent_list")
    void getConsentList(@Body GenericRequest genericRequest, Callback<ConsentList> consentListCallback);
}
