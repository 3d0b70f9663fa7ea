/*
 * Declares the account operations as RxJava Observables. Several signatures pair a request with a
 * confirmation that takes a code: requestPhoneUpdate with confirmPhoneUpdate, changeEmail with
 * confirmEmailChange, requestPasswordReset with confirmPasswordReset, requestPin with confirmPin.
 * Most calls emit the raw OkHttp ResponseBody; only getAccountInformation and getClientEvents emit
 * parsed models.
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
 * The client's account calls (ClientApiRepository makes them); each returns a deferred stream.
 */
public interface ClientApi {

    /**
     * Emits the raw body unparsed; as with any OkHttp ResponseBody, the reader closes it after
     * use.
     */
    Observable<ResponseBody> requestPhoneUpdate(String phoneNumber, String uuid);

    /**
     * shouldLoginByPhone is a boxed Boolean, so null can be passed, unlike the primitive flag of
     * confirmEmailChange.
     */
    Observable<ResponseBody> confirmPhoneUpdate(String uuid, String confirmationCode, String phoneNumber, Boolean shouldLoginByPhone);

    Observable<GetAccountInformation> getAccountInformation();

    /**
     * The device uuid and the client uuid are both plain strings side by side, so the compiler
     * will not catch them swapped.
     */
    Observable<ResponseBody> confirmPin(String login, String code, String deviceUuid, String uuid);

    Observable<ResponseBody> activateClient(ActivateClient activateClient);

    Observable<ResponseBody> registerClient(RegisterClient registerClient);

    Observable<ResponseBody> updateAccountInformation(UpdateAccountInformation updateAccountInformation);

    Observable<ResponseBody> updateBasicInformation(UpdateAccountBasicInformation updateAccountBasicInformation);

    Observable<ResponseBody> deleteAccount(DeleteAccountRequestBody deleteAccountRequestBody);

    /**
     * limit travels as a String and offset as an int, e.g. a page of 20 after the first 40 is
     * getClientEvents(uuid, customId, "20", 40).
     */
    Observable<List<ClientEventData>> getClientEvents(String uuid, String customId, String limit, int offset);

    /**
     * Takes both passwords as plain strings beside the uuid, while confirmPasswordReset takes a
     * payload object.
     */
    Observable<ResponseBody> changePassword(String uuid, String oldPassword, String newPassword);

    Observable<ResponseBody> confirmPasswordReset(PasswordResetConfirmation passwordResetConfirmation);

    Observable<ResponseBody> changeEmail(EmailChangeRequestBody emailChangeRequestBody);

    Observable<ResponseBody> confirmEmailChange(String confirmationCode, boolean shouldLoginByEmail);

    Observable<ResponseBody> confirmClient(String confirmationCode);

    Observable<ResponseBody> registerForPush(RegisterForPushRequest registerForPushRequest);

    Observable<ResponseBody> unregisterForPush(UnregisterForPushRequest unregisterForPushRequest);

    Observable<ResponseBody> requestPin(String login, String uuid, String customId);

    Observable<ResponseBody> requestPasswordReset(PasswordResetRequest passwordResetRequest);

    /**
     * mode is passed as free text; the type does not restrict its values.
     */
    Observable<ResponseBody> signOut(String mode);
}
