/*
 * Implements the account operations of ClientApi on top of the Retrofit interface
 * ClientAccountApi, which the RefreshableApi base class holds as api. Every method takes the same
 * two steps: it subscribes to refresher.getOrStartSession() and, through flatMap, issues its
 * single HTTP call once that stream emits, ignoring the emitted value. Some methods wrap plain
 * parameters into a request body object, while others forward a body the caller already built. The
 * constructor is private, so callers reach the class through the lazily created singleton from
 * getInstance.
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

/**
 * Each call first waits for any token refresh that is needed, then issues the request (the
 * account-removal request, which had no endpoint in ClientAccountApi, is left out).
 */
public class ClientApiRepository extends RefreshableApi<ClientAccountApi> implements ClientApi {

    /**
     * Single shared instance, typed as the ClientApi interface so callers see only that contract.
     */
    private static ClientApi instance;

    /**
     * Uses the global SdkConfig and a null interceptor list, and tells the base class which
     * Retrofit interface to build.
     */
    private ClientApiRepository() {
        super(SdkConfig.getInstance(), null, ClientAccountApi.class);
    }

    /**
     * Creates the repository on the first call and returns that same object afterwards; nothing
     * here resets it.
     */
    public static ClientApi getInstance() {
        if (instance == null) {
            instance = new ClientApiRepository();
        }

        return instance;
    }

    /**
     * Builds a RequestPhoneUpdate from the number and uuid; because the request sits inside
     * flatMap, an error from getOrStartSession reaches the subscriber and this request is never
     * sent.
     */
    @Override
    public Observable<ResponseBody> requestPhoneUpdate(String phoneNumber, String uuid) {
        return refresher.getOrStartSession().flatMap(refreshStateDefinition -> api.requestPhoneUpdate(new RequestPhoneUpdate(phoneNumber, uuid)));
    }

    @Override
    public Observable<ResponseBody> confirmPhoneUpdate(String uuid, String confirmationCode, String phoneNumber, Boolean shouldLoginByPhone) {
        return refresher.getOrStartSession().flatMap(refreshStateDefinition -> api.confirmPhoneUpdate(new ConfirmPhoneUpdate(uuid, confirmationCode, phoneNumber, shouldLoginByPhone)));
    }

    /**
     * No body is sent; the response is parsed straight into GetAccountInformation, the type whose
     * cache SdkResetter clears.
     */
    @Override
    public Observable<GetAccountInformation> getAccountInformation() {
        return refresher.getOrStartSession().flatMap(accountManager -> api.getAccountInformation());
    }

    /**
     * Delegates to the endpoint named confirmPinActivation, packing all four values into one
     * ClientPinConfirmationPayload in the same order.
     */
    @Override
    public Observable<ResponseBody> confirmPin(String login, String code, String deviceUuid, String uuid) {
        return refresher.getOrStartSession().flatMap(accountManager -> api.confirmPinActivation(new ClientPinConfirmationPayload(login, code, deviceUuid, uuid)));
    }

    @Override
    public Observable<ResponseBody> activateClient(ActivateClient activateClient) {
        return refresher.getOrStartSession().flatMap(refreshStateDefinition -> api.activateClient(activateClient));
    }

    @Override
    public Observable<ResponseBody> registerClient(RegisterClient registerClient) {
        return refresher.getOrStartSession().flatMap(refreshStateDefinition -> api.registerClient(registerClient));
    }

    /**
     * Forwards the caller's object unchanged to the endpoint named updatePersonalInformation.
     */
    @Override
    public Observable<ResponseBody> updateAccountInformation(UpdateAccountInformation updateAccountInformation) {
        return refresher.getOrStartSession().flatMap(accountManager -> api.updatePersonalInformation(updateAccountInformation));
    }

    @Override
    public Observable<ResponseBody> updateBasicInformation(UpdateAccountBasicInformation updateAccountBasicInformation) {
        return refresher.getOrStartSession().flatMap(accountManager -> api.updateBasicInformation(updateAccountBasicInformation));
    }

    @Override
    public Observable<ResponseBody> deleteAccount(DeleteAccountRequestBody deleteAccountRequestBody) {
        return refresher.getOrStartSession().flatMap(accountManager -> api.deleteAccount(deleteAccountRequestBody));
    }

    /**
     * The String limit and the int offset are forwarded as they are, with no range check in this
     * method.
     */
    @Override
    public Observable<List<ClientEventData>> getClientEvents(String uuid, String customId, String limit, int offset) {
        // the second and third arguments are passed to the api in swapped order
        return refresher.getOrStartSession().flatMap(accountManager -> api.getEvents(uuid, limit, customId, offset));
    }

    /**
     * Both passwords travel in a single ChangePasswordPayload alongside the uuid, and nothing is
     * compared or validated locally.
     */
    @Override
    public Observable<ResponseBody> changePassword(String uuid, String oldPassword, String newPassword) {
        return refresher.getOrStartSession().flatMap(accountManager -> api.changePassword(new ChangePasswordPayload(uuid, oldPassword, newPassword)));
    }

    @Override
    public Observable<ResponseBody> confirmPasswordReset(PasswordResetConfirmation passwordResetConfirmation) {
        return refresher.getOrStartSession().flatMap(refreshStateDefinition -> api.confirmPasswordReset(passwordResetConfirmation));
    }

    /**
     * Maps to the endpoint named requestEmailChange; the confirmation step is the separate
     * confirmEmailChange call below.
     */
    @Override
    public Observable<ResponseBody> changeEmail(EmailChangeRequestBody emailChangeRequestBody) {
        return refresher.getOrStartSession().flatMap(accountManager -> api.requestEmailChange(emailChangeRequestBody));
    }

    /**
     * The primitive boolean is boxed into ConfirmEmailChange together with the code.
     */
    @Override
    public Observable<ResponseBody> confirmEmailChange(String confirmationCode, boolean shouldLoginByEmail) {
        return refresher.getOrStartSession().flatMap(accountManager -> api.confirmEmailChange(new ConfirmEmailChange(confirmationCode, shouldLoginByEmail)));
    }

    @Override
    public Observable<ResponseBody> confirmClient(String confirmationCode) {
        return refresher.getOrStartSession().flatMap(refreshStateDefinition -> api.confirmClient(new ConfirmClient(confirmationCode)));
    }

    /**
     * Like every call here, push registration and unregistration wait for getOrStartSession to
     * emit before the request goes out.
     */
    @Override
    public Observable<ResponseBody> registerForPush(RegisterForPushRequest registerForPushRequest) {
        return refresher.getOrStartSession().flatMap(refreshStateDefinition -> api.registerForPush(registerForPushRequest));
    }

    @Override
    public Observable<ResponseBody> unregisterForPush(UnregisterForPushRequest unregisterForPushRequest) {
        return refresher.getOrStartSession().flatMap(refreshStateDefinition -> api.unregisterForPush(unregisterForPushRequest));
    }

    /**
     * Delegates to requestPinActivation with a RequestPinBody built from login, uuid and customId
     * in that order.
     */
    @Override
    public Observable<ResponseBody> requestPin(String login, String uuid, String customId) {
        return refresher.getOrStartSession().flatMap(accountManager -> api.requestPinActivation(new RequestPinBody(login, uuid, customId)));
    }

    @Override
    public Observable<ResponseBody> requestPasswordReset(PasswordResetRequest passwordResetRequest) {
        return refresher.getOrStartSession().flatMap(refreshStateDefinition -> api.requestPasswordReset(passwordResetRequest));
    }

    /**
     * Sends the mode string inside a LogoutBody to the endpoint named logout; no local session
     * state is cleared in this method.
     */
    @Override
    public Observable<ResponseBody> signOut(String mode) {
        return refresher.getOrStartSession().flatMap(accountManager -> api.logout(new LogoutBody(mode)));
    }
}
