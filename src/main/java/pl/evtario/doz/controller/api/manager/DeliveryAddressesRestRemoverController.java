/*
 * Asks the server to delete one delivery address, given by id, and tells the delivery address
 * activity once the delete is confirmed. A loading dialog built from the activity's context covers
 * the call, and each callback branch dismisses it before doing anything else. Accepted replies
 * lead to successRemoved(). Rejected replies stop after apiResponseCheck. Transport failures go to
 * RetrofitErrorCatcher with the same context.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.DeliveryAddressRestRemover;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.DeliveryAddressProfileRequest;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.view.activities.DeliveryAddressActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DeliveryAddressesRestRemoverController {

    private static final String ALL_DELIVERY_ADDRESSES = "all";

    public static void removeDeliveryAddress(final DeliveryAddressActivity deliveryAddressActivity, String id) {

        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(deliveryAddressActivity.getContext());

        DeliveryAddressRestRemover deliveryAddressRestRemover = RestAdapterBuilderNew.buildRestAdapter().create(DeliveryAddressRestRemover.class);

           Callback callback = new Callback<GenericMethodResponse>() {
            @Override
            public void success(GenericMethodResponse genericMethodResponse, Response response) {
                try {
                    // Exceptions from dismiss are ignored so the result is still delivered.
                    sweetAlertDialog.dismiss();
                } catch (Exception e) { }

                // apiResponseCheck decides whether the reply counts as a success; on false nothing
                // more happens here.
                if (!deliveryAddressActivity.apiResponseCheck(genericMethodResponse))
                    return;

                deliveryAddressActivity.successRemoved();
            }
            @Override
            public void failure(RetrofitError error) {

                try {
                    sweetAlertDialog.dismiss();
                } catch (Exception e) { }

                RetrofitErrorCatcher.showError(error, deliveryAddressActivity.getContext());
            }
        };
        // The id goes in a DeliveryAddressProfileRequest under the delivery-options tag, the same
        // tag used when adding an address.
        GenericRequest genericRequest = new GenericRequest(new DeliveryAddressProfileRequest(id),"ai_delivery_options");

        deliveryAddressRestRemover.removeDeliveryAddress(genericRequest, callback);
    }
}
