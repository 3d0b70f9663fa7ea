/*
 * Retrofit interface for the delivery address list: the call posts the wrapped
 * DeliveryAddressesListRequest as the JSON body and returns at once, and the parsed DeliveryList
 * or the error arrives later in the callback.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.DeliveryAddressesListRequest;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.DeliveryList;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface DeliveryAddressesRestGetter {

    /**
     * The saved delivery addresses in the requested country area.
     */
    @POST("/user/get_delivery_address_list")
    void getDeliveryAddresses(@Body GenericRequest<DeliveryAddressesListRequest> deliveryAddressesListRequest, Callback<DeliveryList> deliveryListCallback);
}
