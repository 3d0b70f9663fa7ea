/*
 * Retrofit interface that loads the dashboard, posting an untyped GenericRequest and delivering a
 * Dashboard to the callback asynchronously.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.Dashboard;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface DashboardRestGetter {


    @POST("/system/dashboard")
    void getDashboard(@Body GenericRequest genericRequest, Callback<Dashboard> dashboardCallback);

}
