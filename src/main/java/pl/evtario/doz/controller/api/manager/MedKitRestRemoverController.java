/*
 * Deletes a medicine kit by id and tells MedKitSetActivity when the server accepts the deletion.
 * The call runs asynchronously under a loading dialog built from the activity. Each callback
 * closes the dialog first. On success, successRemoved is called if apiResponseCheck accepts the
 * GenericMethodResponse; on failure, the RetrofitError is shown.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.MedKitRestRemover;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.MedKitRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.view.activities.MedKitSetActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MedKitRestRemoverController {

    public static void removeMedKit(String kitId, final MedKitSetActivity medKitSetActivity) {
        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(medKitSetActivity);
        MedKitRestRemover medKitRestSetter = RestAdapterBuilderNew.buildRestAdapter().
                create(MedKitRestRemover.class);
        Callback callback = new Callback<GenericMethodResponse>() {
            @Override
            public void success(GenericMethodResponse medKitSet, Response response) {
                // Dismiss errors are ignored, so successRemoved can still be reached.
                try {
                    sweetAlertDialog.dismiss();
                } catch (Exception ignored) {
                }
                // When apiResponseCheck returns false, nothing more happens here, so the activity
                // is not told the kit was removed.
                if (medKitSetActivity.apiResponseCheck(medKitSet))
                    medKitSetActivity.successRemoved();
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
        // The request carries only the kit id in a MedKitRequest, paired with ai_medkit in the
        // GenericRequest.
        medKitRestSetter.removeMedKit(
                new GenericRequest<>(new MedKitRequest(kitId), "ai_medkit")
                , callback);
    }
}
