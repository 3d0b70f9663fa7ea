/*
 * Sends a new delivery address to the server through a Retrofit proxy and reports the outcome to
 * the delivery address activity. A loading dialog is built before the request and dismissed first
 * in both callback branches, so it is closed whether the call succeeds or fails. On success the
 * reply must pass the activity's apiResponseCheck before success() is called. On failure the
 * Retrofit error is passed to RetrofitErrorCatcher.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.DeliveryAddressRestSetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.DeliveryAddressRequest;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.view.activities.DeliveryAddressActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DeliveryAddressRestSetterController {

    public static void addDelivery(DeliveryAddressRequest.DeliveryAddress deliveryAddress, final DeliveryAddressActivity deliveryAddressActivity) {
        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(deliveryAddressActivity);
        DeliveryAddressRestSetter deliveryAddressRestSetter = RestAdapterBuilderNew.buildRestAdapter().create(DeliveryAddressRestSetter.class);

        Callback callback = new Callback<GenericMethodResponse>() {
            @Override
            public void success(GenericMethodResponse genericMethodResponse, Response response) {
                try {
                    // Any exception from dismiss is swallowed so the reply is still handled below.
                    sweetAlertDialog.dismiss();
                } catch (Exception e) {
                }

                // When the check returns false, handling ends here and success() is never called.
                if (!deliveryAddressActivity.apiResponseCheck(genericMethodResponse))
                    return;
                deliveryAddressActivity.success();
            }

            @Override
            public void failure(RetrofitError error) {

                try {
                    sweetAlertDialog.dismiss();
                } catch (Exception e) {}

                RetrofitErrorCatcher.showError(error, deliveryAddressActivity);
            }
        };

        // The address is wrapped in a DeliveryAddressRequest and tagged with the same string that
        // the remover and the list getter use.
        GenericRequest genericRequest = new GenericRequest(new DeliveryAddressRequest(deliveryAddress), "ai_delivery_options");

        deliveryAddressRestSetter.addDelivery(genericRequest,callback);
    }
}
