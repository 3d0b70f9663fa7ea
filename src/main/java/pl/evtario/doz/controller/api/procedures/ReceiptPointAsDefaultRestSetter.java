/*
 * Retrofit endpoint that posts a wrapped receipt point request to
 * /user/set_receipt_point_as_default; the void method returns at once and the DefaultResponse or
 * the error arrives through the callback.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.ReceiptPointRequest;
import pl.evtario.doz.model.api.response.DefaultResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface ReceiptPointAsDefaultRestSetter {

    @POST("/user/set_receipt_point_as_default")
    void setAsDefault(@Body GenericRequest<ReceiptPointRequest> request,
                      Callback<DefaultResponse> cb);
}
