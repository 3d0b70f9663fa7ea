/*
 * Retrofit interface that removes a delivery address by posting the same
 * DeliveryAddressProfileRequest body that the address fetch uses; the reply is only a
 * DefaultResponse, not a DeliveryProfile.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.DeliveryAddressProfileRequest;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.DefaultResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface DeliveryAddressRestRemover {

    @POST("/user/remove_delivery_address")
    void removeDeliveryAddress(@Body GenericRequest<DeliveryAddressProfileRequest> request, Callback<DefaultResponse> deliveryProfileCallback);
}
