/*
 * Retrofit interface that posts a wrapped MedKitProductRequest to the update endpoint; unlike the
 * remove call, which gets only a DefaultResponse, its reply is parsed into a
 * MedKitProductResponse.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.MedKitProductRequest;
import pl.evtario.doz.model.api.response.MedKitProductResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface MedKitProductRestEditer {

    /**
     * Changes a kit product's expiry date and comment; the reply is the changed kit product.
     */
    @POST("/medkit/update_product")
    void editProductMedKit(@Body GenericRequest<MedKitProductRequest> medKitProductRequest, Callback<MedKitProductResponse> medKitProductResponseCallback);
}
