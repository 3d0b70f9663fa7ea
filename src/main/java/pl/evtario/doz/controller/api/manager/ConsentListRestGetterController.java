/*
 * Loads the user's consent list and passes it to a ConsentsFragment. A loading dialog covers the
 * asynchronous request, and both callback branches close it first. A successful, checked reply is
 * cast to ConsentList and handed to updateConsents. Errors are displayed through
 * RetrofitErrorCatcher.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.ConsentListRestGetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.ConsentList;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.view.fragments.ConsentsFragment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ConsentListRestGetterController {
    public static void getConsents(final ConsentsFragment consentsFragment) {
        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(consentsFragment.getContext());

        ConsentListRestGetter restGetter = RestAdapterBuilderNew.buildRestAdapter().create(ConsentListRestGetter.class);

        Callback callback = new Callback<GenericMethodResponse>() {
            @Override
            public void success(GenericMethodResponse consentList, Response response) {
                try {
                    // Exceptions from dismiss are swallowed so that the list update is not
                    // skipped.
                    sweetAlertDialog.dismiss();
                } catch (Exception ignored) {
                }
                // The cast runs only after apiResponseCheck accepts the reply; a non-ConsentList
                // reply would throw ClassCastException here.
                if (consentsFragment.apiResponseCheck(consentList))
                    consentsFragment.updateConsents((ConsentList) consentList);
            }
            @Override
            public void failure(RetrofitError error) {
                try {
                    sweetAlertDialog.dismiss();
                } catch (Exception ignored) {
                }
              RetrofitErrorCatcher.showError(error, consentsFragment.getContext());
            }
        };
        // The payload is null, so only the "ai_settings" tag goes in the GenericRequest; the same
        // tag is used by the other consent calls.
        restGetter.getConsentList(new GenericRequest<>(null, "ai_settings"), callback);
    }
}
