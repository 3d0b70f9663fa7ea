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

/**
 * Account operations; bodies are passed through to the matching endpoints.
 */
public interface ClientAccountService {

    wb.j_2<he.e0_2> deleteAccount(DeleteAccountRequestBody body);

    wb.j_2<he.e0_2> requestEmailChange(EmailChangeRequestBody body);

    wb.j_2<he.e0_2> updateBasicInformation(UpdateAccountBasicInformation body);

    wb.j_2<he.e0_2> updatePersonalInformation(UpdateAccountInformation body);

    wb.j_2<he.e0_2> activateClient(ActivateClient body);

    wb.j_2<he.e0_2> registerClient(RegisterClient body);

    wb.j_2<he.e0_2> confirmPasswordReset(PasswordResetConfirmation body);

    wb.j_2<he.e0_2> requestPasswordReset(PasswordResetRequest body);

    wb.j_2<he.e0_2> registerForPush(RegisterForPushRequest body);

    wb.j_2<he.e0_2> unregisterForPush(UnregisterForPushRequest body);

    wb.j_2<List<ClientEventData>> getEvents(
        String action,
        String fromGte,
        String toGte,
        int limit
    );

    /**
     * Consent update that takes a nullable Boolean value.
     */
    wb.j_2<he.e0_2> updateConsent(String extra, String action, String content, Boolean value);

    wb.j_2<he.e0_2> changePassword(String platform, String email, String password, String authHeader);

    wb.j_2<he.e0_2> setMarketingConsent(String authHeader, boolean b);

    wb.j_2<GetAccountInformation> getAccountInformation();

    wb.j_2<he.e0_2> confirmPin(String xClientId, String apiKey, String version);

    wb.j_2<he.e0_2> updatePhone(String xClientId, String apiKey, String version);

    /**
     * Two overloads: one unlinks by token id, the other by client id and app id.
     */
    wb.j_2<he.e0_2> unlinkDevice(String tokenId);

    wb.j_2<he.e0_2> unlinkDevice(String xClientId, String appId);

    wb.j_2<he.e0_2> resendActivation(String platform);
}
