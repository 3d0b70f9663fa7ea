/*
 * Retrofit interface whose method takes a raw GenericRequest body and returns at once; the
 * favourite receipt points arrive later in the callback as a ReceiptPointList.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.ReceiptPointList;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface FavoritesReceiptPointsRestGetter {

    /**
     * The signed-in user's favourite pharmacies.
     */
    @POST("/user/get_favourite_receipt_points")
    void getPharmacies(@Body GenericRequest genericRequest, Callback<ReceiptPointList> receiptPointListCallback);
}
