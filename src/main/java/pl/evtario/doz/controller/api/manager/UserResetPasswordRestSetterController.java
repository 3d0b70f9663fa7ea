/*
 * Asks the server to start a password reset for one email address, with a loading dialog up until
 * the reply. The callback closes the dialog, lets the reset-password activity judge the reply with
 * apiResponseCheck and calls remindAccepted() only when it passes; network and HTTP errors go to
 * RetrofitErrorCatcher instead.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.UserResetPasswordRestSetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.UserResetPasswordRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.view.activities.ResetPasswordActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserResetPasswordRestSetterController {

    public static void remindPassword(final ResetPasswordActivity resetPasswordActivity, String email) {
        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(resetPasswordActivity);
        UserResetPasswordRestSetter userResetPasswordRestSetter = RestAdapterBuilderNew.buildRestAdapter().create(UserResetPasswordRestSetter.class);
        Callback callback = new Callback<GenericMethodResponse>() {
            @Override
            public void success(GenericMethodResponse resetPasswordResponse, Response response) {
                try {
                    sweetAlertDialog.dismiss();
                } catch (Exception ex) {

                }
                // Unlike registration, no response code is tested here; whether the reply counts
                // as success rests wholly on apiResponseCheck.
                if (resetPasswordActivity.apiResponseCheck(resetPasswordResponse)) {
                    resetPasswordActivity.remindAccepted();

                }

            }

            @Override
            public void failure(RetrofitError error) {
                // Wrapped so that an exception from dismissing cannot stop the error from being
                // shown below.
                try {
                    sweetAlertDialog.dismiss();
                } catch (Exception ex) {

                }
                RetrofitErrorCatcher.showError(error, resetPasswordActivity.getContext());

            }
        };
        // Only the email is sent, wrapped with the "ai_profile" tag that the profile fetch and
        // update also use.
        GenericRequest<UserResetPasswordRequest> genericRequest = new GenericRequest<>(new UserResetPasswordRequest(email), "ai_profile");
        userResetPasswordRestSetter.remindPassword(genericRequest, callback);
    }
}
