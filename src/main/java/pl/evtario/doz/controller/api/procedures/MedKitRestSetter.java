/*
 * Retrofit interface that posts a wrapped MedKitRequest to the add endpoint; the reply is parsed
 * into MedKitSet, the type the single-kit get call also uses.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.MedKitRequest;
import pl.evtario.doz.model.api.response.MedKitSet;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface MedKitRestSetter {

    /**
     * Creates a med kit; the reply is the new kit.
     */
    @POST("/medkit/add_medkit")
    void setMedKit(@Body GenericRequest<MedKitRequest> medKitRequest, Callback<MedKitSet> medKitSetCallback);
}
