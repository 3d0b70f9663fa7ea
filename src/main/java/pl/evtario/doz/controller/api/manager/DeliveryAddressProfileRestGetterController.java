/*
 * Loads a stored delivery address by its id and passes the returned data to
 * DeliveryAddressActivity.createDeliveryRequest. The activity itself is the context for the
 * loading dialog and for error display. An asynchronous call is made, its callback dismisses the
 * dialog, and the activity's apiResponseCheck then decides whether the reply is used or ignored.
 * Failures are shown through RetrofitErrorCatcher.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.DeliveryAddressProfileRestGetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.DeliveryAddressProfileRequest;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.DeliveryProfile;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.view.activities.DeliveryAddressActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DeliveryAddressProfileRestGetterController {
    /**
     * deliveryId is a String and is passed to the request unchanged.
     */
    public static void getDeliveryAddress(final String deliveryId,  final DeliveryAddressActivity deliveryAddressActivity) {

        // The activity is passed directly as the Context, so no attachment check is involved as it
        // would be with a fragment.
        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(deliveryAddressActivity);

        DeliveryAddressProfileRestGetter restGetter = RestAdapterBuilderNew.buildRestAdapter().create(DeliveryAddressProfileRestGetter.class);

        Callback callback = new Callback<GenericMethodResponse>() {
            @Override
            public void success(GenericMethodResponse deliveryProfile, Response response) {

                try {
                    // An exception from dismiss is swallowed so the profile data is still
                    // processed.
                    sweetAlertDialog.dismiss();
                } catch (Exception ignored) {
                }


                // The reply is cast to DeliveryProfile only after the check; another subtype would
                // throw ClassCastException, which nothing in this callback catches.
                if (deliveryAddressActivity.apiResponseCheck(deliveryProfile))
                    deliveryAddressActivity.createDeliveryRequest(((DeliveryProfile) deliveryProfile).getData());
            }

            @Override
            public void failure(RetrofitError error) {

                try {
                    sweetAlertDialog.dismiss();
                } catch (Exception ignored) {
                }

                RetrofitErrorCatcher.showError(error, deliveryAddressActivity);
            }
        };

        // The id is wrapped in DeliveryAddressProfileRequest and sent with the
        // "ai_delivery_options" tag, the same tag the edit call uses.
        restGetter.getDeliveryAddress(new GenericRequest<>(new DeliveryAddressProfileRequest(deliveryId), "ai_delivery_options"), callback);
    }
}
