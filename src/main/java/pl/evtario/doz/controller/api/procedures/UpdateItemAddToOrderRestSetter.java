/*
 * Retrofit endpoint that posts a wrapped add-to-order update to /basket/update_item_add_to_order;
 * the call returns immediately and the Basket from the response, or the failure, is delivered to
 * the callback.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.UpdateItemAddToOrderRequest;
import pl.evtario.doz.model.api.response.Basket;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface UpdateItemAddToOrderRestSetter {

    @POST("/basket/update_item_add_to_order")
    void updateAddToOrder(@Body GenericRequest<UpdateItemAddToOrderRequest> request,
                          Callback<Basket> cb);
}
