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

/**
 * Each call except requestAccountRemoval first waits for any token refresh that is needed, then
 * issues the request.
 */
public class ClientApiRepository extends RefreshableApi<ClientAccountApi> implements ClientApi {

    private static ClientApi instance;

    private ClientApiRepository() {
        super(SdkConfig.getInstance(), null, ClientAccountApi.class);
    }

    public static ClientApi getInstance() {
        if (instance == null) {
            instance = new ClientApiRepository();
        }

        return instance;
    }

    @Override
    public wb.j_2<he.e0_2> requestPhoneUpdate(String phoneNumber, String uuid) {
        // The phone number and uuid are wrapped into a RequestPhoneUpdate body.
        return refresher.refreshIfNeeded().o(refreshStateDefinition -> api.requestPhoneUpdate(new RequestPhoneUpdate(phoneNumber, uuid)));
    }

    @Override
    public wb.j_2<he.e0_2> confirmPhoneUpdate(String uuid, String confirmationCode, String phoneNumber, Boolean shouldLoginByPhone) {
        // shouldLoginByPhone may be null and is passed through as is.
        return refresher.refreshIfNeeded().o(refreshStateDefinition -> api.confirmPhoneUpdate(new ConfirmPhoneUpdate(uuid, confirmationCode, phoneNumber, shouldLoginByPhone)));
    }

    @Override
    public wb.j_2<GetAccountInformation> getAccountInformation() {
        return refresher.refreshIfNeeded().o(accountManager -> api.getAccountInformation());
    }

    @Override
    public wb.j_2<he.e0_2> confirmPin(String login, String code, String deviceUuid, String uuid) {
        return refresher.refreshIfNeeded().o(accountManager -> api.confirmPin(new ClientPinConfirmationPayload(login, code, deviceUuid, uuid)));
    }

    @Override
    public wb.j_2<he.e0_2> activateClient(ActivateClient activateClient) {
        return refresher.refreshIfNeeded().o(refreshStateDefinition -> api.activateClient(activateClient));
    }

    @Override
    public wb.j_2<he.e0_2> registerClient(RegisterClient registerClient) {
        return refresher.refreshIfNeeded().o(refreshStateDefinition -> api.registerClient(registerClient));
    }

    @Override
    public wb.j_2<he.e0_2> updateAccountInformation(UpdateAccountInformation updateAccountInformation) {
        return refresher.refreshIfNeeded().o(accountManager -> api.updateAccountInformation(updateAccountInformation));
    }

    @Override
    public wb.j_2<he.e0_2> updateBasicInformation(UpdateAccountBasicInformation updateAccountBasicInformation) {
        return refresher.refreshIfNeeded().o(accountManager -> api.updateBasicInformation(updateAccountBasicInformation));
    }

    @Override
    public wb.j_2<he.e0_2> deleteAccount(DeleteAccountRequestBody deleteAccountRequestBody) {
        return refresher.refreshIfNeeded().o(accountManager -> api.deleteAccount(deleteAccountRequestBody));
    }

    /**
     * The limit argument goes to the second API parameter and customId to the third, so the
     * parameter order of ClientAccountApi governs here.
     */
    @Override
    public wb.j_2<List<ClientEventData>> getClientEvents(String uuid, String customId, String limit, int offset) {
        // the second and third arguments are passed to the api in swapped order
        return refresher.refreshIfNeeded().o(accountManager -> api.getClientEvents(uuid, limit, customId, offset));
    }

    @Override
    public wb.j_2<he.e0_2> changePassword(String uuid, String oldPassword, String newPassword) {
        return refresher.refreshIfNeeded().o(accountManager -> api.changePassword(new ChangePasswordPayload(uuid, oldPassword, newPassword)));
    }

    @Override
    public wb.j_2<he.e0_2> confirmPasswordReset(PasswordResetConfirmation passwordResetConfirmation) {
        return refresher.refreshIfNeeded().o(refreshStateDefinition -> api.confirmPasswordReset(passwordResetConfirmation));
    }

    @Override
    public wb.j_2<he.e0_2> changeEmail(EmailChangeRequestBody emailChangeRequestBody) {
        return refresher.refreshIfNeeded().o(accountManager -> api.changeEmail(emailChangeRequestBody));
    }

    @Override
    public wb.j_2<he.e0_2> confirmEmailChange(String confirmationCode, boolean shouldLoginByEmail) {
        return refresher.refreshIfNeeded().o(accountManager -> api.confirmEmailChange(new ConfirmEmailChange(confirmationCode, shouldLoginByEmail)));
    }

    @Override
    public wb.j_2<he.e0_2> confirmClient(String confirmationCode) {
        return refresher.refreshIfNeeded().o(refreshStateDefinition -> api.confirmClient(new ConfirmClient(confirmationCode)));
    }

    @Override
    public wb.j_2<he.e0_2> registerForPush(RegisterForPushRequest registerForPushRequest) {
        return refresher.refreshIfNeeded().o(refreshStateDefinition -> api.registerForPush(registerForPushRequest));
    }

    @Override
    public wb.j_2<he.e0_2> unregisterForPush(UnregisterForPushRequest unregisterForPushRequest) {
        return refresher.refreshIfNeeded().o(refreshStateDefinition -> api.unregisterForPush(unregisterForPushRequest));
    }

    @Override
    public wb.j_2<he.e0_2> requestPin(String login, String uuid, String customId) {
        // The login, uuid and customId are packed into one RequestPinBody.
        return refresher.refreshIfNeeded().o(accountManager -> api.requestPin(new RequestPinBody(login, uuid, customId)));
    }

    @Override
    public wb.j_2<he.e0_2> requestPasswordReset(PasswordResetRequest passwordResetRequest) {
        return refresher.refreshIfNeeded().o(refreshStateDefinition -> api.requestPasswordReset(passwordResetRequest));
    }

    @Override
    public wb.j_2<he.e0_2> requestAccountRemoval(String confirmationUrl) {
        // This call skips the refresher, so it goes out with whatever token is current, even an
        // expired one.
        return api.requestAccountRemoval(new AccountRemovalRequest(confirmationUrl));
    }
}
