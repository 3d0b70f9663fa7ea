/*
 * Retrofit interface for basket pickup points that posts a wrapped PickupPointsRequest; the
 * PickupPoints reply or the error reaches the callback after the call returns.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.PickupPointsRequest;
import pl.evtario.doz.model.api.response.PickupPoints;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface PickupPointRestGetter {

    /**
     * The pickup points of a delivery type.
     */
    @POST("/basket/get_pickup_points")
    void getPickupPoint(@Body GenericRequest<PickupPointsRequest> pickupPointsRequest, Callback<PickupPoints> pickupPointsCallback);
}
