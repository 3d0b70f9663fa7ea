/*
 * Retrofit interface that posts an AddToBasketRequest, wrapped in GenericRequest, to the basket
 * add-item endpoint; the Basket reply arrives asynchronously in the callback.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.AddToBasketRequest;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.Basket;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface AddToBasketRestSetter {

    @POST("/basket/add_item")
    void addToBasket(@Body GenericRequest<AddToBasketRequest> addToBasketRequest, Callback<Basket> basketCallback);


}
