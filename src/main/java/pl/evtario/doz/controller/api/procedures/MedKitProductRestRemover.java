/*
 * Retrofit interface for removing a kit product; it takes the same MedKitProductRequest body as
 * the add and update calls, and the callback receives only a DefaultResponse.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.MedKitProductRequest;
import pl.evtario.doz.model.api.response.DefaultResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface MedKitProductRestRemover {

    /**
     * Removes a product from its med kit.
     */
    @POST("/medkit/remove_product")
    void removeProductMedKit(@Body GenericRequest<MedKitProductRequest> medKitProductRequest, Callback<DefaultResponse> defaultResponseCallback);
}
