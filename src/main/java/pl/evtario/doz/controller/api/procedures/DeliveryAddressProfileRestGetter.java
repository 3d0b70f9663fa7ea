/*
 * Retrofit interface that fetches delivery addresses by posting a DeliveryAddressProfileRequest
 * inside GenericRequest; the reply is a DeliveryProfile, the same type that the add and update
 * calls return.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.DeliveryAddressProfileRequest;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.DeliveryProfile;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface DeliveryAddressProfileRestGetter {

    @POST("/user/get_delivery_address")
    void getDeliveryAddress(@Body GenericRequest<DeliveryAddressProfileRequest> request, Callback<DeliveryProfile> deliveryProfileCallback);
}
