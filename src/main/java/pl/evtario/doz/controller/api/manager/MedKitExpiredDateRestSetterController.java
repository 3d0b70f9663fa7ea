/*
 * Sends a new expiry date for a kit product and, once the server accepts it, reloads the given
 * MedKitFragment through MedKitDashboardRestGetterController. No loading dialog is shown for this
 * call; the reload that follows opens its own.
 */
package pl.evtario.doz.controller.api.manager;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.MedKitProductExpiredDateRestSetter;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.MedKitProductRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.view.fragments.kitFragments.MedKitFragment;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MedKitExpiredDateRestSetterController {

    /**
     * expirationDate is passed unchanged into MedKitProductRequest, and its format is not checked
     * here.
     */
    public static void expirationDateShown(String expirationDate, final MedKitFragment medKitFragment){

        RestAdapter restAdapter = RestAdapterBuilderNew.buildRestAdapter();

        MedKitProductExpiredDateRestSetter medKitExpiredRestSetter = restAdapter.create(MedKitProductExpiredDateRestSetter.class);

        Callback getterCallback = new Callback<Object>() {
            @Override
            public void success(Object pushResponses, Response response) {

                GenericMethodResponse responseCallback = (GenericMethodResponse) pushResponses;
                // The check decides whether the dashboard is reloaded; nothing else is read from
                // the response.
                if(medKitFragment.apiResponseCheck(responseCallback)){

                    // Chained reload: a second request starts only after this one succeeds and
                    // passes apiResponseCheck.
                    MedKitDashboardRestGetterController.getMedKitDashboard(medKitFragment);

                }

            }

            // A failure shows the error and skips the reload.
            @Override
            public void failure(RetrofitError error) {

                //Proviwde if connection/404 is not available

                RetrofitErrorCatcher.showError(error, medKitFragment.getContext());
            }
        };

        MedKitProductRequest medKitProductRequest = new MedKitProductRequest(expirationDate);
        // A typed GenericRequest<MedKitProductRequest> with the "ai_medkit" tag, sent through
        // MedKitProductExpiredDateRestSetter.setProductExpiryDate.
        GenericRequest genericRequest = new GenericRequest<MedKitProductRequest>(medKitProductRequest, "ai_medkit");
        medKitExpiredRestSetter.setProductExpiryDate(genericRequest, getterCallback);
    }


}
