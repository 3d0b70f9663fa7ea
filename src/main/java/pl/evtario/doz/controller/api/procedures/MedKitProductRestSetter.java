/*
 * Retrofit interface that posts a wrapped MedKitProductRequest to the add endpoint; its reply
 * type, MedKitProductResponse, is shared with the update call, and the callback receives it
 * asynchronously.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.MedKitProductRequest;
import pl.evtario.doz.model.api.response.MedKitProductResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface MedKitProductRestSetter {

    /**
     * Adds a shop product to a med kit; the reply is the new kit product.
     */
    @POST("/medkit/add_product")
    void setProductMedKit(@Body GenericRequest<MedKitProductRequest> medKitProductRequest, Callback<MedKitProductResponse> medKitProductResponseCallback);
}
