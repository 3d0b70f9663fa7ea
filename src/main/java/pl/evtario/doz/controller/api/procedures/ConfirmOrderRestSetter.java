/*
 * Retrofit interface that confirms an order by posting an OrderByIdRequest inside GenericRequest;
 * the DefaultResponse reply arrives asynchronously in the callback.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.OrderByIdRequest;
import pl.evtario.doz.model.api.response.DefaultResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface ConfirmOrderRestSetter {

    @POST("/user/confirm_order")
    void confirmOrderById(@Body GenericRequest<OrderByIdRequest> orderByIdRequest, Callback<DefaultResponse> defaultResponseCallback);

}
