/*
 * Retrofit endpoint that posts a wrapped profile update to /user/update_user_data; the void method
 * returns at once and the UserProfile or failure arrives through the callback.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.UserProfileRequest;
import pl.evtario.doz.model.api.response.UserProfile;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface UserUpdateRestSetter {

    @POST("/user/update_user_data")
    void updateUser(@Body GenericRequest<UserProfileRequest> request,
                    Callback<UserProfile> cb);

}
