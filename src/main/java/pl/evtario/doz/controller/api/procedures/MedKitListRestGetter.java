/*
 * Retrofit interface for the med kit list; the raw GenericRequest body is posted, and MedKitList
 * or the error reaches the callback asynchronously.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.MedKitList;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface MedKitListRestGetter {

    /**
     * The signed-in user's med kits.
     */
    @POST("/medkit/get_medkit_list")
    void getMedKitList(@Body GenericRequest genericRequest, Callback<MedKitList> medKitListCallback);
}
