/*
 * Retrofit endpoint that posts a wrapped receipt point request to
 * /user/add_receipt_point_to_favourites; nothing is returned directly, and the DefaultResponse or
 * the error reaches the caller only through the callback.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.ReceiptPointRequest;
import pl.evtario.doz.model.api.response.DefaultResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface ReceiptPointToFavoritesRestSetter {

    @POST("/user/add_receipt_point_to_favourites")
    void putReceiptPointToFavorites(@Body GenericRequest<ReceiptPointRequest> request,
                                    Callback<DefaultResponse> cb);
}
