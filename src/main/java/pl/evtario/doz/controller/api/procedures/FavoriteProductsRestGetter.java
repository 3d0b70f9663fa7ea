/*
 * Retrofit interface for the favourite products endpoint; the body is a raw GenericRequest with no
 * payload type, and FavoriteProducts or the error reaches the callback.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.FavoriteProducts;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface FavoriteProductsRestGetter {

    /**
     * The signed-in user's favourite products.
     */
    @POST("/user/get_favourite_products")
    void getFavoriteProducts(@Body GenericRequest genericRequest, Callback<FavoriteProducts> favoriteProductsCallback);
}
