/*
 * Loads the consents shown during registration and gives RegistrationActivity only the inner list
 * from the reply. The flow matches the other getters: build a dialog, send asynchronously, dismiss
 * on either outcome, then check and deliver or report the error. The reply is unwrapped two levels
 * before it is handed over.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.ConsentRegisterListRestGetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.ConsentListRegister;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.view.activities.RegistrationActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ConsentRegisterListRestGetterController {

    public static void getConsents(final RegistrationActivity registrationActivity) {
        // The dialog is built from the activity's context before the request, so the callbacks can
        // close it.
        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(registrationActivity.getContext());

        ConsentRegisterListRestGetter restGetter = RestAdapterBuilderNew.buildRestAdapter().create(ConsentRegisterListRestGetter.class);

        Callback callback = new Callback<GenericMethodResponse>() {
            @Override
            public void success(GenericMethodResponse consentList, Response response) {
                try {
                    // A failing dismiss must not stop the consent list from reaching the activity.
                    sweetAlertDialog.dismiss();
                } catch (Exception ignored) {
                }
                // The reply is cast to ConsentListRegister and unwrapped through getData; a null
                // data object would throw NullPointerException, because no check guards that step.
                if (registrationActivity.apiResponseCheck(consentList))
                    registrationActivity.updateConsents(((ConsentListRegister) consentList).getData().getConsentListRegistations());
            }
            @Override
            public void failure(RetrofitError error) {
                try {
                    sweetAlertDialog.dismiss();
                } catch (Exception ignored) {
                }
                RetrofitErrorCatcher.showError(error, registrationActivity.getContext());
            }
        };

        // Sends a null payload with the "ai_settings" tag, the same request shape as the plain
        // consent list but through a different proxy method.
        restGetter.getRegisterConsentList(new GenericRequest<>(null, "ai_settings"), callback);
    }
}
