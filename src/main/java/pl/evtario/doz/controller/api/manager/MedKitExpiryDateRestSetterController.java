/*
 * Follows the same flow as the expired-date setter, but sends the request through
 * MedKitProductExpiryDateRestSetter. The date is wrapped in MedKitProductRequest and sent with the
 * "ai_medkit" tag. A successful, accepted response triggers getMedKitDashboard to reload the
 * fragment. No dialog is shown here, and errors go to RetrofitErrorCatcher.
 */
package pl.evtario.doz.controller.api.manager;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.MedKitProductExpiryDateRestSetter;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.MedKitProductRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.view.fragments.kitFragments.MedKitFragment;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MedKitExpiryDateRestSetterController {

    /**
     * Despite its name, this method sends the date and, on success, starts a dashboard reload.
     */
    public static void expirationDateShown(String expirationDate, final MedKitFragment medKitFragment){

        RestAdapter restAdapter = RestAdapterBuilderNew.buildRestAdapter();

        MedKitProductExpiryDateRestSetter medKitExpiryRestSetter = restAdapter.create(MedKitProductExpiryDateRestSetter.class);

        Callback getterCallback = new Callback<Object>() {
            @Override
            public void success(Object pushResponses, Response response) {

                GenericMethodResponse responseCallback = (GenericMethodResponse) pushResponses;
                // Only an accepted response leads on; a rejected one leaves the dashboard without
                // a reload.
                if(medKitFragment.apiResponseCheck(responseCallback)){

                    // This reload opens its own loading dialog, since this controller has none.
                    MedKitDashboardRestGetterController.getMedKitDashboard(medKitFragment);

                }

            }

            // Errors are shown with the fragment's context and no reload is started.
            @Override
            public void failure(RetrofitError error) {
                //Proviwde if connection/404 is not available
                RetrofitErrorCatcher.showError(error, medKitFragment.getContext());
            }
        };

        // Uses the single-string constructor, the same one the remover uses for a kit id.
        MedKitProductRequest medKitProductRequest = new MedKitProductRequest(expirationDate);
        GenericRequest genericRequest = new GenericRequest<MedKitProductRequest>(medKitProductRequest, "ai_medkit");
        medKitExpiryRestSetter.setProductExpiryDate(genericRequest, getterCallback);
    }


}
