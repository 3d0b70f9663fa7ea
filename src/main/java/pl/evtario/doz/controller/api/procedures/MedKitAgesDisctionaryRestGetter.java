/*
 * Retrofit interface for the med kit age dictionary, posted with a raw GenericRequest body; the
 * MedKitAges reply or the transport error comes back asynchronously through the callback.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.MedKitAges;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface MedKitAgesDisctionaryRestGetter {

    /**
     * The age groups a med kit can be made for; code 1000 means med kits are not available.
     */
    @POST("/medkit/get_age_dictionary")
    void getMedKitAges(@Body GenericRequest genericRequest, Callback<MedKitAges> medKitAgesCallback);
}
