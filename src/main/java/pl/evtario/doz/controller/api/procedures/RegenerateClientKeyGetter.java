/*
 * Retrofit endpoint that posts a raw GenericRequest, with no typed payload, to
 * /user/regenerate_api_private_key and passes the returned ClientNewKey to the callback.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.ClientNewKey;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface RegenerateClientKeyGetter {

    @POST("/user/regenerate_api_private_key")
    void regenerateKey(@Body GenericRequest clientRequest,
                       Callback<ClientNewKey> cb);
}
