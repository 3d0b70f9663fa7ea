/*
 * Retrofit interface that adds a delivery address by posting a DeliveryAddressRequest inside
 * GenericRequest; the DeliveryProfile reply arrives asynchronously in the callback.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.DeliveryAddressRequest;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.DeliveryProfile;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface DeliveryAddressRestSetter {

    @POST("/user/add_delivery_address")
    void addDelivery(@Body GenericRequest<DeliveryAddressRequest> tokenOrDeliveryAddressRequest, Callback<DeliveryProfile> deliveryProfileCallback);
}
