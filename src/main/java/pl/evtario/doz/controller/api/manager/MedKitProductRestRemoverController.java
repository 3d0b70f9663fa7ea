/*
 * Removes a product from a kit by id and tells MedKitSetActivity when the server accepts the
 * removal. The activity itself serves as the context for the loading dialog and for error display.
 * The dialog is closed before either result is handled, and afterProductDeleteSuccess runs only if
 * apiResponseCheck returns true.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.MedKitProductRestRemover;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.MedKitProductRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.view.activities.MedKitSetActivity;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MedKitProductRestRemoverController {

    /**
     * kitId is the only value sent, wrapped in the one-argument MedKitProductRequest.
     */
    public static void removeProductMedKit(String kitId, final MedKitSetActivity medKitSetActivity){

        // The activity is passed directly as the context, unlike the interface-based controllers
        // that call getContext().
        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(medKitSetActivity);

        final RestAdapter restAdapter = RestAdapterBuilderNew.buildRestAdapter();
        MedKitProductRestRemover removeProductProcedure = restAdapter.create(MedKitProductRestRemover.class);

        Callback getterCallback = new Callback<Object>() {
            @Override
            public void success(Object pushResponses, Response response) {

                try {
                    // Exceptions from dismiss are swallowed so that the response is still checked.
                    sweetAlertDialog.dismiss();
                } catch (Exception e){

                }

                // The body is cast to GenericMethodResponse only for the check; no data from it is
                // read here.
                GenericMethodResponse responseCallback = (GenericMethodResponse) pushResponses;
                if(medKitSetActivity.apiResponseCheck(responseCallback)){

                    medKitSetActivity.afterProductDeleteSuccess();

                }

            }

            @Override
            public void failure(RetrofitError error) {
                //Proviwde if connection/404 is not available
                try {
                    sweetAlertDialog.dismiss();
                } catch (Exception e){

                }
                // Errors are shown with the activity as context, and afterProductDeleteSuccess is
                // not called.
                RetrofitErrorCatcher.showError(error, medKitSetActivity);
            }
        };

        MedKitProductRequest medKitProductRequest = new MedKitProductRequest(kitId);
        GenericRequest genericRequest = new GenericRequest<MedKitProductRequest>(medKitProductRequest, "ai_medkit");
        // Same "ai_medkit" tag as the product edit and expiry requests; the call goes through
        // removeProductMedKit on the Retrofit proxy.
        removeProductProcedure.removeProductMedKit(genericRequest, getterCallback);


    }



}
