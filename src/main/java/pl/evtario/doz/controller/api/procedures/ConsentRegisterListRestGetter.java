/*
 * Retrofit interface that fetches the registration consent list from a shop endpoint, posting an
 * untyped GenericRequest and delivering a ConsentListRegister to the callback.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.ConsentListRegister;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface ConsentRegisterListRestGetter {

    @POST("/shop/get_register_consent_list")
    void getRegisterConsentList(@Body GenericRequest genericRequest, Callback<ConsentListRegister> consentListRegisterCallback);
}
