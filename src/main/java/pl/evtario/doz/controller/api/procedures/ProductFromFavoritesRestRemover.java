/*
 * Retrofit interface that posts a wrapped ProductByIdRequest, the body type shared with the
 * add-to-favourites, availability and product calls; the callback receives a DefaultResponse.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.ProductByIdRequest;
import pl.evtario.doz.model.api.response.DefaultResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface ProductFromFavoritesRestRemover {

    /**
     * Removes a product from the signed-in user's favourites.
     */
    @POST("/user/remove_product_from_favourites")
    void removeProductFromFavorites(@Body GenericRequest<ProductByIdRequest> productByIdRequest, Callback<DefaultResponse> defaultResponseCallback);
}
