/*
 * Retrofit interface that posts a raw GenericRequest to the receipt point list endpoint; the
 * PharmacyList reply or the error comes back in the callback.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.PharmacyList;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface PharmaciesRestGetter {

    /**
     * The whole pharmacy list.
     */
    @POST("/shop/get_receipt_point_list")
    void getPharmacies(@Body GenericRequest genericRequest, Callback<PharmacyList> pharmacyListCallback);
}
