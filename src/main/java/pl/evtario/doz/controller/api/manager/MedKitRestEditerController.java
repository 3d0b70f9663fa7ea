/*
 * Updates the type, name and kit type of an existing medicine kit through a REST call and reports
 * the outcome to MedKitSetActivity. The MedKit body and the kit id go into a MedKitRequest, which
 * is wrapped in a GenericRequest with the string ai_medkit. On success, the activity's
 * apiResponseCheck decides whether successEdited runs. On failure, RetrofitErrorCatcher shows the
 * error using the activity's context.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.MedKitEditRestSetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.MedKitRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.view.activities.MedKitSetActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MedKitRestEditerController {

    public static void editMedKit(final MedKitSetActivity medKitSetActivity, String kitId, String inputMedKitSetName, String kitType, String type) {
        // This dialog is dismissed in both success and failure.
        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(medKitSetActivity);
        MedKitEditRestSetter medKitRestSetter = RestAdapterBuilderNew.buildRestAdapter().
                create(MedKitEditRestSetter.class);
        Callback callback = new Callback<GenericMethodResponse>() {
            @Override
            public void success(GenericMethodResponse medKitSet, Response response) {
                // An exception from dismiss is caught and ignored, so a dialog that can no longer
                // be closed does not stop apiResponseCheck and successEdited.
                try {
                    sweetAlertDialog.dismiss();
                } catch (Exception ignored) {
                }
                if (medKitSetActivity.apiResponseCheck(medKitSet))
                    medKitSetActivity.successEdited();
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
        // MedKit receives type, name and kitType in that order, which differs from this method's
        // parameters (name, kitType, type); all three are Strings, so a swap would compile
        // unnoticed.
        medKitRestSetter.editMedKit(
                new GenericRequest<>(new MedKitRequest(new MedKitRequest.MedKit(type, inputMedKitSetName, kitType), kitId), "ai_medkit")
                , callback);
    }
}
