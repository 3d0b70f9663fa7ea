/*
 * Edits one product of a kit. The kit id is sent together with a Product built from the dictionary
 * id, name and expiry date, using the "ai_medkit" tag. successEdited is called on the
 * MedKitProductEditorInterface when apiResponseCheck accepts the answer. A loading dialog covers
 * the call and is closed before either result is handled, and failures are shown through
 * RetrofitErrorCatcher.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.MedKitProductRestEditer;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.MedKitProductRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.view.interfaces.MedKitProductEditorInterface;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MedKitProductRestEditerController {

    /**
     * Parameter order differs from the Product constructor: name comes before dictionaryId here,
     * but Product takes dictionaryId first.
     */
    public static void editProductMedKit(final MedKitProductEditorInterface medKitSetActivity, String medKitId, String name, int dictionaryId, String expiryDate){

        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(medKitSetActivity.getContext());

        final RestAdapter restAdapter = RestAdapterBuilderNew.buildRestAdapter();
        MedKitProductRestEditer addProductProcedure = restAdapter.create(MedKitProductRestEditer.class);

        Callback getterCallback = new Callback<Object>() {
            @Override
            public void success(Object pushResponses, Response response) {

                try {
                    // Exceptions from dismiss are swallowed so that the response is still checked.
                    sweetAlertDialog.dismiss();
                } catch (Exception e){

                }

                GenericMethodResponse responseCallback = (GenericMethodResponse) pushResponses;
                // successEdited is skipped when the check fails, so the caller hears of success
                // only through that callback.
                if(medKitSetActivity.apiResponseCheck(responseCallback)){

                    medKitSetActivity.successEdited();

                }

            }

            @Override
            public void failure(RetrofitError error) {
                //Proviwde if connection/404 is not available
                try {
                    sweetAlertDialog.dismiss();
                } catch (Exception e){

                }
                // Errors are shown with the interface's context and successEdited is not called.
                RetrofitErrorCatcher.showError(error, medKitSetActivity.getContext());
            }
        };

        // The third Product argument is always 0 from this controller; only dictionaryId, name and
        // expiryDate come from the caller.
        MedKitProductRequest medKitProductRequest = new MedKitProductRequest(medKitId, new MedKitProductRequest.Product(dictionaryId, name, 0, expiryDate));
        GenericRequest genericRequest = new GenericRequest<MedKitProductRequest>(medKitProductRequest, "ai_medkit");
        addProductProcedure.editProductMedKit(genericRequest, getterCallback);


    }



}
