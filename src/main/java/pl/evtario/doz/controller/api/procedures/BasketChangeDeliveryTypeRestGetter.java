/*
 * Retrofit interface that changes the basket's delivery type by posting a
 * BasketDeliveryTypeRequest inside GenericRequest; the BasketDeliveryType reply is delivered
 * asynchronously to the callback.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.BasketDeliveryTypeRequest;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.BasketDeliveryType;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface BasketChangeDeliveryTypeRestGetter {

    @POST("/basket/change_delivery_type")
    void changeDeliveryType(@Body GenericRequest<BasketDeliveryTypeRequest> acceptedRequest, Callback<BasketDeliveryType> basketDeliveryTypeCallback);

}
