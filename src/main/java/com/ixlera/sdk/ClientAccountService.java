/*
 * Account operations as seen by callers, without any HTTP annotations, so an implementation
 * decides how each call reaches the server. Some methods take the same body types as
 * ClientAccountApi. Others take loose strings such as an auth header, api key or version, which
 * the implementation must assemble into requests itself. All results are RxJava Observables, so
 * nothing runs until a caller subscribes.
 */
package com.ixlera.sdk;

import com.ixlera.sdk.client.model.DeleteAccountRequestBody;
import com.ixlera.sdk.client.model.EmailChangeRequestBody;
import com.ixlera.sdk.client.model.GetAccountInformation;
import com.ixlera.sdk.client.model.UpdateAccountBasicInformation;
import com.ixlera.sdk.client.model.UpdateAccountInformation;
import com.ixlera.sdk.client.model.client.ActivateClient;
import com.ixlera.sdk.client.model.client.RegisterClient;
import com.ixlera.sdk.client.model.events.ClientEventData;
import com.ixlera.sdk.client.model.password.PasswordResetConfirmation;
import com.ixlera.sdk.client.model.password.PasswordResetRequest;
import com.ixlera.sdk.client.model.push.RegisterForPushRequest;
import com.ixlera.sdk.client.model.push.UnregisterForPushRequest;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.ResponseBody;

public interface ClientAccountService {

    Observable<ResponseBody> deleteAccount(DeleteAccountRequestBody body);

    Observable<ResponseBody> requestEmailChange(EmailChangeRequestBody body);

    Observable<ResponseBody> updateBasicInformation(UpdateAccountBasicInformation body);

    Observable<ResponseBody> updatePersonalInformation(UpdateAccountInformation body);

    Observable<ResponseBody> activateClient(ActivateClient body);

    Observable<ResponseBody> registerClient(RegisterClient body);

    Observable<ResponseBody> confirmPasswordReset(PasswordResetConfirmation body);

    Observable<ResponseBody> requestPasswordReset(PasswordResetRequest body);

    Observable<ResponseBody> registerForPush(RegisterForPushRequest body);

    Observable<ResponseBody> unregisterForPush(UnregisterForPushRequest body);

    /**
     * Same four values as the query parameters of ClientAccountApi.getEvents. Implementations that
     * pass them through must hand in already-encoded strings.
     */
    Observable<List<ClientEventData>> getEvents(
        String action,
        String fromGte,
        String toGte,
        int limit
    );

    /**
     * Takes an extra, action, content and nullable Boolean value instead of a typed body.
     */
    Observable<ResponseBody> updateConsent(String extra, String action, String content, Boolean value);

    /**
     * Unlike the body-based methods, the caller supplies the auth header string explicitly here
     * and in setMarketingConsent.
     */
    Observable<ResponseBody> changePassword(String platform, String email, String password, String authHeader);

    Observable<ResponseBody> setMarketingConsent(String authHeader, boolean b);

    Observable<GetAccountInformation> getAccountInformation();

    Observable<ResponseBody> confirmPin(String xClientId, String apiKey, String version);

    Observable<ResponseBody> updatePhone(String xClientId, String apiKey, String version);

    /**
     * Two overloads share this name. One takes a single token id, the other a client id and an app
     * id, so arity alone selects the variant.
     */
    Observable<ResponseBody> unlinkDevice(String tokenId);

    Observable<ResponseBody> unlinkDevice(String xClientId, String appId);

    Observable<ResponseBody> resendActivation(String platform);
}
