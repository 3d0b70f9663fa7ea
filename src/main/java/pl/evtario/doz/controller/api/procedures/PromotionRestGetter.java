/*
 * Retrofit endpoint that posts a wrapped promotion request to /promotion/promotion and delivers
 * the parsed Promotion, or the failure, to the supplied callback asynchronously.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.PromotionRequest;
import pl.evtario.doz.model.api.response.Promotion;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface PromotionRestGetter {

    @POST("/promotion/promotion")
    void getPromotion(@Body GenericRequest<PromotionRequest> request,
                      Callback<Promotion> cb);
}
