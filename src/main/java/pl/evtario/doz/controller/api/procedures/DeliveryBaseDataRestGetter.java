/*
 * Retrofit interface that posts the same DeliveryAddressesListRequest body as the address list
 * call, but to the base data endpoint; the void method is asynchronous and hands DeliveryBaseData
 * or the failure to its callback.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.DeliveryAddressesListRequest;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.DeliveryBaseData;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface DeliveryBaseDataRestGetter {

    /**
     * Base data of the delivery address form: the countries a parcel can go to.
     */
    @POST("/user/get_delivery_base_data")
    void getBaseData(@Body GenericRequest<DeliveryAddressesListRequest> deliveryAddressesListRequest, Callback<DeliveryBaseData> deliveryBaseDataCallback);
}
