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
 * Retrofit endpoint declarations; paths are relative to the configured base URL.
 */
public interface ClientAccountApi {

    /**
     * Logout and some other calls use the sauth prefix, while most account calls use v4; keep each
     * prefix as declared.
     */
    @bf.o_2("sauth/v3/my-account/logout")
    wb.j_2<he.e0_2> logout(@bf.a_2 LogoutBody body);
    @bf.o_2("v4/my-account/change-password")
    wb.j_2<he.e0_2> changePassword(@bf.a_2 ChangePasswordPayload body);
    @bf.o_2("sauth/clients/activation/by-pin-code/confirmation")
    wb.j_2<he.e0_2> confirmPinActivation(@bf.a_2 ClientPinConfirmationPayload body);
    @bf.o_2("v4/my-account/email-change/confirmation")
    wb.j_2<he.e0_2> confirmEmailChange(@bf.a_2 ConfirmEmailChange body);
    @bf.o_2("v4/my-account/phone-update/confirmation")
    wb.j_2<he.e0_2> confirmPhoneUpdate(@bf.a_2 ConfirmPhoneUpdate body);
    @bf.o_2("sauth/v2/my-account/delete")
    wb.j_2<he.e0_2> deleteAccount(@bf.a_2 DeleteAccountRequestBody body);
    @bf.o_2("sauth/v2/my-account/email-change/request")
    wb.j_2<he.e0_2> requestEmailChange(@bf.a_2 EmailChangeRequestBody body);
    @bf.o_2("v4/my-account/phone-update/request")
    wb.j_2<he.e0_2> requestPhoneUpdate(@bf.a_2 RequestPhoneUpdate body);
    @bf.o_2("sauth/clients/activation/by-pin-code/request")
    wb.j_2<he.e0_2> requestPinActivation(@bf.a_2 RequestPinBody body);
    @bf.o_2("v4/my-account/basic-information")
    wb.j_2<he.e0_2> updateBasicInformation(@bf.a_2 UpdateAccountBasicInformation body);
    @bf.o_2("v4/my-account/personal-information")
    wb.j_2<he.e0_2> updatePersonalInformation(@bf.a_2 UpdateAccountInformation body);

    @bf.o_2("v4/clients/activation/request")
    wb.j_2<he.e0_2> activateClient(@bf.a_2 ActivateClient body);
    @bf.o_2("v4/clients/activation/confirmation")
    wb.j_2<he.e0_2> confirmClient(@bf.a_2 ConfirmClient body);
    @bf.o_2("v4/clients/registered")
    wb.j_2<he.e0_2> registerClient(@bf.a_2 RegisterClient body);
    @bf.o_2("v4/clients/password-reset/confirmation")
    wb.j_2<he.e0_2> confirmPasswordReset(@bf.a_2 PasswordResetConfirmation body);
    @bf.o_2("v4/clients/password-reset/request")
    wb.j_2<he.e0_2> requestPasswordReset(@bf.a_2 PasswordResetRequest body);
    @bf.o_2("push-devices/clients/linked-devices")
    wb.j_2<he.e0_2> registerForPush(@bf.a_2 RegisterForPushRequest body);
    /**
     * DELETE with a body needs the generic HTTP annotation, because a plain DELETE annotation
     * cannot carry a body.
     */
    @bf.h_2(path = "push-devices/clients/linked-devices", method = "DELETE", hasBody = true)
    wb.j_2<he.e0_2> unregisterForPush(@bf.a_2 UnregisterForPushRequest body);

    /**
     * Bracketed query names such as time[from] are marked encoded so their values go out as given,
     * without re-escaping.
     */
    @bf.f_2("v4/events")
    wb.j_2<List<ClientEventData>> getEvents(
        @bf.t_2(encoded = true, value = "action") String action,
        @bf.t_2(encoded = true, value = "time[from]") String fromGte,
        @bf.t_2(encoded = true, value = "time[to]") String toGte,
        @bf.t_2("limit") int limit
    );

    /**
     * Plain GET without a body, authorized only by the interceptor headers.
     */
    @bf.f_2("v4/my-account/personal-information")
    wb.j_2<GetAccountInformation> getAccountInformation();
}
