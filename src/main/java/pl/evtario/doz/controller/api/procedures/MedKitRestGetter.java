/*
 * Retrofit interface that fetches one med kit by a wrapped MedKitRequest; the reply is parsed into
 * MedKitSet, the same type the add call returns.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.MedKitRequest;
import pl.evtario.doz.model.api.response.MedKitSet;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface MedKitRestGetter {

    /**
     * One med kit with its products, reminders and verification.
     */
    @POST("/medkit/get_medkit")
    void getMedKit(@Body GenericRequest<MedKitRequest> medKitRequest, Callback<MedKitSet> medKitSetCallback);
}
