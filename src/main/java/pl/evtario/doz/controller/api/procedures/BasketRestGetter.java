/*
 * Retrofit interface that fetches the basket: a BasketRequest wrapped in GenericRequest is posted,
 * and the Basket reply reaches the callback asynchronously.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.BasketRequest;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.Basket;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface BasketRestGetter {
    @POST("/basket/basket")
    void getCart(@Body GenericRequest<BasketRequest> tokenOrBasketId, Callback<Basket> basketCallback);
}
