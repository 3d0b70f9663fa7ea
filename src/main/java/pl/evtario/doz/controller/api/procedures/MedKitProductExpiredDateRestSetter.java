/*
 * Retrofit interface for the expired-product notice; it shares MedKitProductRequest and the method
 * name setProductExpiryDate with MedKitProductExpiryDateRestSetter, differing only in the endpoint
 * path, and replies with DefaultResponse.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.MedKitProductRequest;
import pl.evtario.doz.model.api.response.DefaultResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface MedKitProductExpiredDateRestSetter {

    /**
     * Marks that the user has seen the notice that a kit product has expired.
     */
    @POST("/medkit/expired_notice_shown")
    void setProductExpiryDate(@Body GenericRequest<MedKitProductRequest> medKitProductRequest, Callback<DefaultResponse> defaultResponseCallback);
}
