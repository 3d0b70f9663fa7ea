/*
 * Saves an edited delivery address and calls the activity's success method once the reply passes
 * apiResponseCheck. The caller builds the DeliveryAddress value; this method only wraps it and
 * sends it. A loading dialog, built from the activity, covers the asynchronous call. Both callback
 * branches close it before they go on.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.DeliveryAddressRestEditer;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.DeliveryAddressRequest;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.view.activities.DeliveryAddressActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DeliveryAddressRestEditerController {
    /**
     * Only the activity parameter is final, because only it is used inside the anonymous callback;
     * the address is consumed before the call returns.
     */
    public static void editDelivery(DeliveryAddressRequest.DeliveryAddress deliveryAddress, final DeliveryAddressActivity deliveryAddressActivity) {
            final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(deliveryAddressActivity);

            DeliveryAddressRestEditer restGetter = RestAdapterBuilderNew.buildRestAdapter().create(DeliveryAddressRestEditer.class);

            Callback callback = new Callback<GenericMethodResponse>() {
                @Override
                public void success(GenericMethodResponse simpleResult, Response response) {

                    try {
                        // A failing dismiss is ignored so the success path below still runs.
                        sweetAlertDialog.dismiss();
                    } catch (Exception ignored) {
                    }

                    // No data is read from the reply, so it is checked as a GenericMethodResponse
                    // without any cast.
                    if (deliveryAddressActivity.apiResponseCheck(simpleResult))
                        deliveryAddressActivity.success();
                }

                @Override
                public void failure(RetrofitError error) {

                    try {
                        sweetAlertDialog.dismiss();
                    } catch (Exception ignored) {
                    }

                    // Errors are shown with the activity as the context, like the delivery profile
                    // getter.
                    RetrofitErrorCatcher.showError(error, deliveryAddressActivity);
                }
            };

            // The address is wrapped in a DeliveryAddressRequest and sent with
            // "ai_delivery_options", the same tag the profile fetch uses, through the editDelivery
            // proxy method.
            restGetter.editDelivery(new GenericRequest<>(new DeliveryAddressRequest(deliveryAddress), "ai_delivery_options"), callback);
    }
}
