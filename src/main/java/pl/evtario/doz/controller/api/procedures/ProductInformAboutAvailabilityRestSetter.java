/*
 * Retrofit interface that posts a wrapped ProductByIdRequest to the availability notice endpoint;
 * the call returns at once, and the DefaultResponse or the error reaches the callback.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.ProductByIdRequest;
import pl.evtario.doz.model.api.response.DefaultResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface ProductInformAboutAvailabilityRestSetter {

    /**
     * Asks to be told when an unavailable product is back.
     */
    @POST("/shop/inform_about_availability")
    void informAboutProductAvailability(@Body GenericRequest<ProductByIdRequest> productByIdRequest, Callback<DefaultResponse> defaultResponseCallback);
}
