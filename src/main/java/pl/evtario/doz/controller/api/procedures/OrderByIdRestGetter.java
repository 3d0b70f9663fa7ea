/*
 * Retrofit interface that posts a wrapped OrderByIdRequest; the callback receives the parsed
 * Order, or the error, after the call has returned.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.OrderByIdRequest;
import pl.evtario.doz.model.api.response.Order;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface OrderByIdRestGetter {

    /**
     * One order of the signed-in user with its items and status workflow.
     */
    @POST("/user/get_order")
    void getOrderById(@Body GenericRequest<OrderByIdRequest> orderByIdRequest, Callback<Order> orderCallback);
}
