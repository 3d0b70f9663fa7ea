/*
 * Retrofit interface that posts a raw GenericRequest to the hash endpoint; it pairs with
 * PharmaciesRestGetter, which fetches the full list itself.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.PharmaciesHash;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface PharmaciesHashRestGetter {

    /**
     * The hash of the current pharmacy list, to tell whether the stored list is stale.
     */
    @POST("/shop/get_receipt_point_list_hash")
    void getHash(@Body GenericRequest genericRequest, Callback<PharmaciesHash> pharmaciesHashCallback);
}
