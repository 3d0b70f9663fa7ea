/*
 * Retrofit interface that posts a wrapped BasketAvailabilityRequest to the place-order endpoint
 * and returns at once; the PlacedOrder reply or the error reaches the callback later.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.BasketAvailabilityRequest;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.PlacedOrder;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface PlaceOrderRestSetter {

    /**
     * Places the order for the basket with the chosen delivery; the reply has the order id.
     */
    @POST("/basket/place_order")
    void placeOrder(@Body GenericRequest<BasketAvailabilityRequest> basketAvailabilityRequest, Callback<PlacedOrder> placedOrderCallback);
}
