/*
 * Retrofit interface that posts a wrapped ProductByIdRequest; the reply is parsed into a single
 * ProductById and handed to the callback after the call returns.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.ProductByIdRequest;
import pl.evtario.doz.model.api.response.ProductById;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface ProductRestGetter {

    /**
     * One product with its details.
     */
    @POST("/shop/get_product")
    void getProductsById(@Body GenericRequest<ProductByIdRequest> productByIdRequest, Callback<ProductById> productByIdCallback);
}
