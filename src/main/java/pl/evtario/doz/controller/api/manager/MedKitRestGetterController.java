/*
 * Fetches one medicine kit by id and hands the returned MedKitSet to a MedKitInterface. A loading
 * dialog covers the asynchronous request, and both callbacks close it first. On success the
 * response passes through apiResponseCheck before successMetKitGet, and on failure the
 * RetrofitError goes to RetrofitErrorCatcher.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.MedKitRestGetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.MedKitRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.model.api.response.MedKitSet;
import pl.evtario.doz.view.interfaces.MedKitInterface;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MedKitRestGetterController {

    public static void getMedKit(String kitId, final MedKitInterface medKitInterface) {
        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(medKitInterface.getContext());
        MedKitRestGetter medKitRestSetter = RestAdapterBuilderNew.buildRestAdapter().
                create(MedKitRestGetter.class);
        Callback callback = new Callback<MedKitSet>() {
            @Override
            public void success(MedKitSet medKitSet, Response response) {
                // Dismiss failures are swallowed, so the result is still delivered even if the
                // dialog cannot be closed.
                try {
                    sweetAlertDialog.dismiss();
                } catch (Exception ignored) {
                }
                // The receiver gets the whole MedKitSet, not just its data, and reads the fields
                // it needs itself.
                if (medKitInterface.apiResponseCheck(medKitSet))
                    medKitInterface.successMetKitGet(medKitSet);
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    sweetAlertDialog.dismiss();
                } catch (Exception ignored) {
                }
                RetrofitErrorCatcher.showError(error, medKitInterface.getContext());
            }
        };
        // Only the kit id goes into MedKitRequest here; the removal and verification controllers
        // use the same one-argument form.
        medKitRestSetter.getMedKit(
                new GenericRequest<>(new MedKitRequest(kitId), "ai_medkit")
                , callback);
    }
}
