/*
 * Retrofit endpoint that posts a wrapped receipt point request to
 * /user/remove_receipt_point_from_favourites; the call returns immediately and the DefaultResponse
 * or the failure is handed to the callback later.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.ReceiptPointRequest;
import pl.evtario.doz.model.api.response.DefaultResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface ReceiptPointRestRemover {

    @POST("/user/remove_receipt_point_from_favourites")
    void removeReceiptPoint(@Body GenericRequest<ReceiptPointRequest> request,
                            Callback<DefaultResponse> cb);
}
