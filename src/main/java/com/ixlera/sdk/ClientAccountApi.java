/*
 * Retrofit description of the client account endpoints: sign-out, password, e-mail and phone
 * changes, pin activation, registration, push device linking, the event history and personal data.
 * Each method becomes an HTTP call relative to the configured base URL. Each returns an RxJava
 * Observable that issues the request when it is subscribed. Most calls return the raw ResponseBody
 * for the caller to read. Only getEvents and getAccountInformation are converted to model types.
 */
package com.ixlera.sdk;

import com.ixlera.sdk.client.model.ChangePasswordPayload;
import com.ixlera.sdk.client.model.ClientPinConfirmationPayload;
import com.ixlera.sdk.client.model.ConfirmEmailChange;
import com.ixlera.sdk.client.model.ConfirmPhoneUpdate;
import com.ixlera.sdk.client.model.DeleteAccountRequestBody;
import com.ixlera.sdk.client.model.EmailChangeRequestBody;
import com.ixlera.sdk.client.model.GetAccountInformation;
import com.ixlera.sdk.client.model.RequestPhoneUpdate;
import com.ixlera.sdk.client.model.RequestPinBody;
import com.ixlera.sdk.client.model.UpdateAccountBasicInformation;
import com.ixlera.sdk.client.model.UpdateAccountInformation;
import com.ixlera.sdk.client.model.client.ActivateClient;
import com.ixlera.sdk.client.model.client.ConfirmClient;
import com.ixlera.sdk.client.model.client.RegisterClient;
import com.ixlera.sdk.client.model.events.ClientEventData;
import com.ixlera.sdk.client.model.password.PasswordResetConfirmation;
import com.ixlera.sdk.client.model.password.PasswordResetRequest;
import com.ixlera.sdk.client.model.push.RegisterForPushRequest;
import com.ixlera.sdk.client.model.push.UnregisterForPushRequest;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ClientAccountApi {

    /**
     * Paths mix "sauth/" and "v4/" prefixes. Each string must match the server route exactly, so
     * keep the prefix when editing a path.
     */
    @POST("sauth/v3/my-account/logout")
    Observable<ResponseBody> logout(@Body LogoutBody body);
    @POST("v4/my-account/change-password")
    Observable<ResponseBody> changePassword(@Body ChangePasswordPayload body);
    @POST("sauth/clients/activation/by-pin-code/confirmation")
    Observable<ResponseBody> confirmPinActivation(@Body ClientPinConfirmationPayload body);
    @POST("v4/my-account/email-change/confirmation")
    Observable<ResponseBody> confirmEmailChange(@Body ConfirmEmailChange body);
    @POST("v4/my-account/phone-update/confirmation")
    Observable<ResponseBody> confirmPhoneUpdate(@Body ConfirmPhoneUpdate body);
    @POST("sauth/v2/my-account/delete")
    Observable<ResponseBody> deleteAccount(@Body DeleteAccountRequestBody body);
    @POST("sauth/v2/my-account/email-change/request")
    Observable<ResponseBody> requestEmailChange(@Body EmailChangeRequestBody body);
    @POST("v4/my-account/phone-update/request")
    Observable<ResponseBody> requestPhoneUpdate(@Body RequestPhoneUpdate body);
    @POST("sauth/clients/activation/by-pin-code/request")
    Observable<ResponseBody> requestPinActivation(@Body RequestPinBody body);
    @POST("v4/my-account/basic-information")
    Observable<ResponseBody> updateBasicInformation(@Body UpdateAccountBasicInformation body);
    @POST("v4/my-account/personal-information")
    Observable<ResponseBody> updatePersonalInformation(@Body UpdateAccountInformation body);

    /**
     * Activation, registration and password reset share the "v4/clients/" prefix and all take a
     * typed JSON body.
     */
    @POST("v4/clients/activation/request")
    Observable<ResponseBody> activateClient(@Body ActivateClient body);
    @POST("v4/clients/activation/confirmation")
    Observable<ResponseBody> confirmClient(@Body ConfirmClient body);
    @POST("v4/clients/registered")
    Observable<ResponseBody> registerClient(@Body RegisterClient body);
    @POST("v4/clients/password-reset/confirmation")
    Observable<ResponseBody> confirmPasswordReset(@Body PasswordResetConfirmation body);
    @POST("v4/clients/password-reset/request")
    Observable<ResponseBody> requestPasswordReset(@Body PasswordResetRequest body);
    @POST("push-devices/clients/linked-devices")
    Observable<ResponseBody> registerForPush(@Body RegisterForPushRequest body);
    @HTTP(path = "push-devices/clients/linked-devices", method = "DELETE", hasBody = true)
    Observable<ResponseBody> unregisterForPush(@Body UnregisterForPushRequest body);

    /**
     * encoded = true sends the names and values exactly as given. The bracketed names "time[from]"
     * and "time[to]" go out unescaped, and callers must percent-encode values themselves, e.g. a
     * space as %20. limit is always sent because an int cannot be null.
     */
    @GET("v4/events")
    Observable<List<ClientEventData>> getEvents(
        @Query(encoded = true, value = "action") String action,
        @Query(encoded = true, value = "time[from]") String fromGte,
        @Query(encoded = true, value = "time[to]") String toGte,
        @Query("limit") int limit
    );

    /**
     * The only call without a body or parameters. It depends on the Authorization header added by
     * the interceptor to identify the account.
     */
    @GET("v4/my-account/personal-information")
    Observable<GetAccountInformation> getAccountInformation();
}
