/*
 * Fetches the kit dashboard for a MedKitFragment and passes it to updateMedKitList when
 * apiResponseCheck accepts it. A loading dialog spans the call and is closed on both paths, and
 * failures are shown through RetrofitErrorCatcher with the fragment's context. Both expiry-date
 * setter controllers call getMedKitDashboard after a successful update to reload the fragment.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.MedKitDashboardRestGetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.model.api.response.MedKitDashboard;
import pl.evtario.doz.view.fragments.kitFragments.MedKitFragment;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MedKitDashboardRestGetterController {


    public static void getMedKitDashboard(final MedKitFragment medKitFragment){

        // The dialog is built from the fragment's context at call time, before the request starts.
        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(medKitFragment.getContext());

        final RestAdapter restAdapter = RestAdapterBuilderNew.buildRestAdapter();
        MedKitDashboardRestGetter userInitialDateProcedure = restAdapter.create(MedKitDashboardRestGetter.class);

        Callback getterCallback = new Callback<Object>() {
            @Override
            public void success(Object pushResponses, Response response) {

                try {
                    // Exceptions from dismiss are swallowed so that the response is still checked.
                    sweetAlertDialog.dismiss();
                } catch (Exception e){

                }

                GenericMethodResponse responseCallback = (GenericMethodResponse) pushResponses;
                // updateMedKitList runs only if the check returns true; otherwise the callback
                // ends here.
                if(medKitFragment.apiResponseCheck(responseCallback)){

                    medKitFragment.updateMedKitList((MedKitDashboard) pushResponses);

                }

            }

            @Override
            public void failure(RetrofitError error) {
                //Proviwde if connection/404 is not available
                try {
                    sweetAlertDialog.dismiss();
                } catch (Exception e){

                }
                RetrofitErrorCatcher.showError(error, medKitFragment.getContext());
            }
        };

        // No payload and the "ai_medkit" tag, as for the age dictionary, but sent through the
        // dashboard interface.
        GenericRequest genericRequest = new GenericRequest<>(null, "ai_medkit");
        userInitialDateProcedure.getMedKitDashboard(genericRequest, getterCallback);


    }



}
