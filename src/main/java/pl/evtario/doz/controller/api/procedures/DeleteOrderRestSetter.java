/*
 * Retrofit interface whose deleteOrderById posts an OrderByIdRequest inside GenericRequest to the
 * cancel-order endpoint; the DefaultResponse arrives asynchronously in the callback.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.OrderByIdRequest;
import pl.evtario.doz.model.api.response.DefaultResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface DeleteOrderRestSetter {

    @POST("/user/cancel_order")
    void deleteOrderById(@Body GenericRequest<OrderByIdRequest> orderByIdRequest, Callback<DefaultResponse> defaultResponseCallback);

}
