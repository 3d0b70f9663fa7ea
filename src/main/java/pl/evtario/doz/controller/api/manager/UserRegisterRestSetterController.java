/*
 * Registers a new account through the REST API while a loading dialog is shown. The registration
 * view gives the dialog its context, judges the server reply and is told the result: correct() on
 * success, fault() with the server message for code 403, while transport and HTTP errors go to
 * RetrofitErrorCatcher.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.UserRegisterRestSetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.UserRegisterRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.view.interfaces.RegistrationInterface;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserRegisterRestSetterController {


    /**
     * The password and both consent flags are only put into the request body and are never read
     * inside the callback.
     */
    public static void registUser(final String email, String password, final RegistrationInterface registrationActivity, Boolean isAccpetedGTC, Boolean isAccpetedMarketingData,
                                  final String confirmationCode) {
        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(registrationActivity.getContext());
        UserRegisterRestSetter userRegisterRestSetter = RestAdapterBuilderNew.buildRestAdapter().create(UserRegisterRestSetter.class);
        Callback callback = new Callback<GenericMethodResponse>() {
            @Override
            public void success(GenericMethodResponse userRegisterResponse, Response response) {


                try {
                    sweetAlertDialog.dismiss();
                } catch (Exception ex) {

                }
                // Code 403 bypasses apiResponseCheck and goes straight to fault(); any other code,
                // for example 200, goes to apiResponseCheck, and correct() runs only when it
                // returns true.
                if (userRegisterResponse.getCode() != 403) {
                    if (registrationActivity.apiResponseCheck(userRegisterResponse)) {
                        registrationActivity.correct();
                    }
                } else {
                    registrationActivity.fault(userRegisterResponse.getMessage());
                }


            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    sweetAlertDialog.dismiss();
                } catch (Exception ex) {

                }
                RetrofitErrorCatcher.showError(error, registrationActivity.getContext());

            }
        };
        // Email, password, confirmation code and the two consent flags travel in one
        // UserRegisterRequest, wrapped with the "ai_registration" tag.
        GenericRequest<UserRegisterRequest> genericRequest = new GenericRequest<>(new UserRegisterRequest(email, password, confirmationCode, isAccpetedGTC, isAccpetedMarketingData), "ai_registration");
        userRegisterRestSetter.registUser(genericRequest, callback);
    }
}
