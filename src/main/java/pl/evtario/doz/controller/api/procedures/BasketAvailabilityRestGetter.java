/*
 * Retrofit interface that asks the server to check basket availability by posting a
 * BasketAvailabilityRequest wrapped in GenericRequest; the BasketAvailability reply arrives
 * asynchronously in the callback.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.BasketAvailabilityRequest;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.BasketAvailability;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface BasketAvailabilityRestGetter {

    @POST("/basket/basket_check_availability")
    void checkAvailability(@Body GenericRequest<BasketAvailabilityRequest> basketAvailabilityRequestGenericRequest, Callback<BasketAvailability> basketCallback);


}
