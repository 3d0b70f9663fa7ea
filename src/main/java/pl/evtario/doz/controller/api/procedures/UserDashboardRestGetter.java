/*
 * Retrofit endpoint that posts a raw GenericRequest, with no typed payload, to
 * /user/profile_dashboard and passes the parsed UserDashboard to the callback.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.UserDashboard;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface UserDashboardRestGetter {

    @POST("/user/profile_dashboard")
    void getUserDashboard(@Body GenericRequest clientRequest,
                          Callback<UserDashboard> cb);
}
