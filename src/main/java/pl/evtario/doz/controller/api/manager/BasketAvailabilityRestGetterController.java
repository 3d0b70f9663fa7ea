/*
 * Checks the availability of the basket contents for BasketAvailabilityActivity. It wraps the
 * caller's BasketAvailabilityRequest.Data in a request tagged "ai_cart_availability" and shows a
 * loading dialog. On a checked success it passes the returned data to updateCart. The dialog is
 * dismissed on both outcomes, and failures go to RetrofitErrorCatcher.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.BasketAvailabilityRestGetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.BasketAvailabilityRequest;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.BasketAvailability;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.view.activities.BasketAvailabilityActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BasketAvailabilityRestGetterController {

    /**
     * data is forwarded as given; this method neither inspects nor alters it.
     */
    public static void checkCartAvailability(final BasketAvailabilityActivity basketAvailabilityActivity, BasketAvailabilityRequest.Data data) {
        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(basketAvailabilityActivity);
        BasketAvailabilityRestGetter modelGetMethod = RestAdapterBuilderNew.buildRestAdapter().create(BasketAvailabilityRestGetter.class);
        Callback<BasketAvailability> callBack = new Callback<BasketAvailability>() {
            @Override
            public void success(BasketAvailability availability, Response response2) {
                // Any exception from dismiss is ignored, so the result is still applied if the
                // dialog has already gone.
                try{
                    sweetAlertDialog.dismiss();
                }catch (Exception ex){

                }
                // The cast to the base response type lets the shared check run before the
                // availability data is read.
                if(basketAvailabilityActivity.apiResponseCheck((GenericMethodResponse)availability)) {
                    basketAvailabilityActivity.updateCart(availability.getData());
                }
            }
            @Override
            public void failure(RetrofitError retrofitError) {
                try{
                    sweetAlertDialog.dismiss();
                }catch (Exception ex){

                }
                // On failure the activity is left unchanged, and only the error is shown.
                RetrofitErrorCatcher.showError(retrofitError, basketAvailabilityActivity);
            }
        };
        GenericRequest requestEntity = new GenericRequest(new BasketAvailabilityRequest(
                data
        ),"ai_cart_availability");
        modelGetMethod.checkAvailability(requestEntity, callBack);
    }

}
