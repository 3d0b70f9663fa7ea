/*
 * Retrofit endpoint that posts a wrapped basket update request to /basket/update_item; the void
 * call returns at once and the response Basket or the error arrives through the callback.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.UpdateInBasketRequest;
import pl.evtario.doz.model.api.response.Basket;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface UpdateInBasketRestSetter {

    @POST("/basket/update_item")
    void updateInoBasket(@Body GenericRequest<UpdateInBasketRequest> request,
                         Callback<Basket> cb);
}
