/*
 * Fetches the list of kits for any MedKitListInterface and passes the MedKitList result to
 * updateMedKitList once apiResponseCheck accepts it. A loading dialog created from the interface's
 * context covers the call and is closed on both success and failure. Errors are shown through
 * RetrofitErrorCatcher. The request has no payload and uses the "ai_medkit_list" tag.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.MedKitListRestGetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.model.api.response.MedKitList;
import pl.evtario.doz.view.interfaces.MedKitListInterface;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MedKitListRestGetterController {

    /**
     * Taking the interface rather than a concrete screen lets any implementer that provides
     * getContext, apiResponseCheck and updateMedKitList use this call.
     */
    public static void getMedKitList(final MedKitListInterface medKitListInterface){

        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(medKitListInterface.getContext());

        final RestAdapter restAdapter = RestAdapterBuilderNew.buildRestAdapter();
        MedKitListRestGetter userInitialDateProcedure = restAdapter.create(MedKitListRestGetter.class);

        Callback getterCallback = new Callback<Object>() {
            @Override
            public void success(Object pushResponses, Response response) {

                try {
                    // Exceptions from dismiss are swallowed so that the response is still checked.
                    sweetAlertDialog.dismiss();
                } catch (Exception e){

                }

                GenericMethodResponse responseCallback = (GenericMethodResponse) pushResponses;
                if(medKitListInterface.apiResponseCheck(responseCallback)){

                    // Cast to MedKitList; a body of another type would throw here.
                    medKitListInterface.updateMedKitList((MedKitList) pushResponses);

                }

            }

            @Override
            public void failure(RetrofitError error) {
                //Proviwde if connection/404 is not available
                try {
                    sweetAlertDialog.dismiss();
                } catch (Exception e){

                }
                // Errors are shown with the interface's context and updateMedKitList is not
                // called.
                RetrofitErrorCatcher.showError(error, medKitListInterface.getContext());
            }
        };


        // "ai_medkit_list" is the only tag in these controllers that differs from "ai_login" and
        // "ai_medkit".
        GenericRequest genericRequest = new GenericRequest<>(null, "ai_medkit_list");
        userInitialDateProcedure.getMedKitList(genericRequest, getterCallback);


    }



}
