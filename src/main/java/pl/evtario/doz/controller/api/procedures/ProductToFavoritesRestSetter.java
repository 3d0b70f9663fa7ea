/*
 * Retrofit interface that posts a wrapped ProductByIdRequest to the add-to-favourites endpoint;
 * the reverse call is ProductFromFavoritesRestRemover, and both reply with DefaultResponse.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.ProductByIdRequest;
import pl.evtario.doz.model.api.response.DefaultResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface ProductToFavoritesRestSetter {

    /**
     * Adds a product to the signed-in user's favourites.
     */
    @POST("/user/add_product_to_favourites")
    void addProductToFavorites(@Body GenericRequest<ProductByIdRequest> productByIdRequest, Callback<DefaultResponse> defaultResponseCallback);
}
