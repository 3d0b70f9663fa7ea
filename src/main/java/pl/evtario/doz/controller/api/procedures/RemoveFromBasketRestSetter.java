/*
 * Retrofit endpoint that posts a wrapped remove-from-basket request to /basket/delete_item and
 * hands the Basket from the response, or the error, to the callback asynchronously.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.RemoveFromBasketRequest;
import pl.evtario.doz.model.api.response.Basket;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface RemoveFromBasketRestSetter {

    @POST("/basket/delete_item")
    void removeFromBasket(@Body GenericRequest<RemoveFromBasketRequest> request,
                          Callback<Basket> cb);
}
