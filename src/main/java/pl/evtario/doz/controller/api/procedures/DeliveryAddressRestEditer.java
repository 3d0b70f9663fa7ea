/*
 * Retrofit interface that updates a delivery address: a DeliveryAddressRequest, the same body type
 * used when adding one, is posted inside GenericRequest, and a DeliveryProfile comes back.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.DeliveryAddressRequest;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.DeliveryProfile;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface DeliveryAddressRestEditer {

    @POST("/user/update_delivery_address")
    void editDelivery(@Body GenericRequest<DeliveryAddressRequest> tokenOrDeliveryAddressRequest, Callback<DeliveryProfile> deliveryProfileCallback);
}
