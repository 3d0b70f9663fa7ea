/*
 * Asks the server to verify a medicine kit by id and notifies MedKitSetActivity on success. It
 * follows the same sequence as the other kit controllers: it builds a loading dialog, creates a
 * Retrofit service for MedKitVerifiRestSetter, and lets the asynchronous callback close the dialog
 * before routing the result to successVerified or the error to RetrofitErrorCatcher.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.MedKitVerifiRestSetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.MedKitRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.view.activities.MedKitSetActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MedKitRestVerifiController {

    public static void verifiMedKit(final MedKitSetActivity medKitSetActivity, String kitId) {
        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(medKitSetActivity);
        MedKitVerifiRestSetter medKitRestSetter = RestAdapterBuilderNew.buildRestAdapter().
                create(MedKitVerifiRestSetter.class);
        Callback callback = new Callback<GenericMethodResponse>() {
            @Override
            public void success(GenericMethodResponse medKitSet, Response response) {
                // Ignoring dismiss exceptions lets the callback continue to the response check.
                try {
                    sweetAlertDialog.dismiss();
                } catch (Exception ignored) {
                }
                if (medKitSetActivity.apiResponseCheck(medKitSet))
                    medKitSetActivity.successVerified();
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    sweetAlertDialog.dismiss();
                } catch (Exception ignored) {
                }
                RetrofitErrorCatcher.showError(error, medKitSetActivity.getContext());
            }
        };
        // varifiMedKit is the method name as declared on MedKitVerifiRestSetter; the body is the
        // kit id paired with ai_medkit.
        medKitRestSetter.varifiMedKit(
                new GenericRequest<>(new MedKitRequest(kitId), "ai_medkit")
                , callback);
    }
}
