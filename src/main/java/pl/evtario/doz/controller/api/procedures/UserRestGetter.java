/*
 * Retrofit endpoint that posts a raw GenericRequest, with no typed payload, to /user/get_user_data
 * and passes the UserProfile to the callback.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.UserProfile;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface UserRestGetter {

    @POST("/user/get_user_data")
    void getUser(@Body GenericRequest clientRequest,
                 Callback<UserProfile> cb);
}
