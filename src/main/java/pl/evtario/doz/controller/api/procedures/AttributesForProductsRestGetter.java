/*
 * Retrofit interface for fetching product attributes: an AttributesForProductsRequest, wrapped in
 * GenericRequest, is posted as the body, and the AttributesResponse is delivered asynchronously to
 * the callback.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.AttributesForProductsRequest;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.AttributesResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface AttributesForProductsRestGetter {

    @POST("/shop/attributes_for_product")
    void attributesForProducts(@Body GenericRequest<AttributesForProductsRequest> attributesForProductsRequest, Callback<AttributesResponse> attributesResponseCallback);

}
