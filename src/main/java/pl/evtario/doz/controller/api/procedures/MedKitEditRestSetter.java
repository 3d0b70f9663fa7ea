/*
 * Retrofit interface that posts a wrapped MedKitRequest to the update endpoint; the same request
 * type serves the get, add, remove and verify calls, and only a DefaultResponse comes back.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.MedKitRequest;
import pl.evtario.doz.model.api.response.DefaultResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface MedKitEditRestSetter {

    /**
     * Changes the person of an existing med kit.
     */
    @POST("/medkit/update_medkit")
    void editMedKit(@Body GenericRequest<MedKitRequest> medKitRequest, Callback<DefaultResponse> defaultResponseCallback);
}
