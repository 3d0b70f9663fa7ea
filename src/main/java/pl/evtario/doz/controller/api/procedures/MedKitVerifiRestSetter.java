/*
 * Retrofit interface that posts a wrapped MedKitRequest to the verify endpoint and returns at
 * once; the reply type is DefaultResponse, so the callback gets no MedKitSet back.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.MedKitRequest;
import pl.evtario.doz.model.api.response.DefaultResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface MedKitVerifiRestSetter {

    /**
     * Sends a med kit to a pharmacist for verification. The method is spelled varifiMedKit.
     */
    @POST("/medkit/verify_medkit")
    void varifiMedKit(@Body GenericRequest<MedKitRequest> medKitRequest, Callback<DefaultResponse> defaultResponseCallback);
}
