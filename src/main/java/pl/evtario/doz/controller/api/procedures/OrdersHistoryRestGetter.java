/*
 * Retrofit interface for the order list that posts a wrapped OrdersHistoryRequest; the
 * OrdersHistory reply or the transport error reaches the callback asynchronously.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.OrdersHistoryRequest;
import pl.evtario.doz.model.api.response.OrdersHistory;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface OrdersHistoryRestGetter {

    /**
     * A page of the signed-in user's orders.
     */
    @POST("/user/get_order_list")
    void getOrdersHistory(@Body GenericRequest<OrdersHistoryRequest> ordersHistoryRequest, Callback<OrdersHistory> ordersHistoryCallback);
}
