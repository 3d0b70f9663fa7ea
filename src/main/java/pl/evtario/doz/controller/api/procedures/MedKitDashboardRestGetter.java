/*
 * Retrofit interface for the med kit dashboard; a raw GenericRequest body is posted, and the
 * MedKitDashboard reply or the error is handed to the callback.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.MedKitDashboard;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface MedKitDashboardRestGetter {

    /**
     * All med kits with their products, including those close to expiry.
     */
    @POST("/medkit/dashboard")
    void getMedKitDashboard(@Body GenericRequest genericRequest, Callback<MedKitDashboard> medKitDashboardCallback);
}
