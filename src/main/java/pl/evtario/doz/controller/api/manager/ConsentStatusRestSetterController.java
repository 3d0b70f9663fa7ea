/*
 * Sets one consent, identified by key, to a Boolean value. It reports back through the
 * ConsentInterface rather than a concrete screen, so any view that implements that interface can
 * use it. A loading dialog covers the asynchronous call. Success goes to setStatusSuccess once
 * apiResponseCheck accepts the reply; failure goes to RetrofitErrorCatcher.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.ConsentsStatusRestSetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.ConsentRequest;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.view.interfaces.ConsentInterface;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ConsentStatusRestSetterController {
    public static void setStatus(final ConsentInterface consentInterface, String key, Boolean value) {

        // The interface must supply a context for the dialog, so an implementer has to be attached
        // to one when it calls this method.
        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(consentInterface.getContext());

        ConsentsStatusRestSetter restGetter = RestAdapterBuilderNew.buildRestAdapter().create(ConsentsStatusRestSetter.class);

        Callback callback = new Callback<GenericMethodResponse>() {
            @Override
            public void success(GenericMethodResponse status, Response response) {
                try {
                    // Exceptions from dismiss are ignored, so the status callback below still
                    // runs.
                    sweetAlertDialog.dismiss();
                } catch (Exception ignored) {
                }
                // No payload is read, so the generic response is checked without a cast.
                if (consentInterface.apiResponseCheck(status))
                    consentInterface.setStatusSuccess();
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    sweetAlertDialog.dismiss();
                } catch (Exception ignored) {
                }
                RetrofitErrorCatcher.showError(error, consentInterface.getContext());
            }
        };

        // Key and value go into a ConsentRequest; value is a boxed Boolean and is passed as it is,
        // null included.
        restGetter.setStatus(new GenericRequest<>(new ConsentRequest(key, value), "ai_settings"), callback);
    }
}
