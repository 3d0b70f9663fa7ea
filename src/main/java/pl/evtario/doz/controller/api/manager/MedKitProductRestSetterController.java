/*
 * Adds one product to a medicine kit through a REST call built by RestAdapterBuilderNew, with a
 * loading dialog open while the call runs. The kit and product go into a MedKitProductRequest,
 * which is wrapped in a GenericRequest together with the caller's packageId. The Retrofit callback
 * closes the dialog before reporting back to the MedKitListInterface. A response that passes
 * apiResponseCheck triggers successAddedProductToSet, and a failed call goes to
 * RetrofitErrorCatcher.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.MedKitProductRestSetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.MedKitProductRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.view.interfaces.MedKitListInterface;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MedKitProductRestSetterController {

    public static void addProductMedKit(final MedKitListInterface medKitListInterface, String kitId, int kitQuantity, String kitProductName, int kitProductId, String pharmacyId, String packageId) {
        // The dialog is built before the request so that both callbacks can close it.
        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(medKitListInterface.getContext());
        MedKitProductRestSetter medKitProductRestSetter = RestAdapterBuilderNew.buildRestAdapter().
                create(MedKitProductRestSetter.class);
        Callback callback = new Callback<GenericMethodResponse>() {
            @Override
            public void success(GenericMethodResponse medKitSet, Response response) {
                // Any exception from dismiss is swallowed, so the response is still checked and
                // reported.
                try {
                    sweetAlertDialog.dismiss();
                } catch (Exception ignored) {
                }
                if (medKitListInterface.apiResponseCheck(medKitSet))
                    medKitListInterface.successAddedProductToSet();
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    sweetAlertDialog.dismiss();
                } catch (Exception ignored) {
                }
                RetrofitErrorCatcher.showError(error, medKitListInterface.getContext());
            }
        };
        // Product takes its arguments in the order id, name, quantity, pharmacy, which is not this
        // method's parameter order; kitProductId and kitQuantity are both int, so swapping them
        // would still compile.
        medKitProductRestSetter.setProductMedKit(
                new GenericRequest<>(new MedKitProductRequest(kitId, new MedKitProductRequest.Product(kitProductId, kitProductName, kitQuantity, pharmacyId)), packageId)
                , callback);
    }
}
