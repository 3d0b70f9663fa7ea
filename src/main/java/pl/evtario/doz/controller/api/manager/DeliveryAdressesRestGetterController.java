/*
 * Fetches the saved delivery addresses for a query string and pushes them into any view
 * implementing DeliveryAddressesInterface. The view supplies the context for the loading dialog
 * and error display, and also the apiResponseCheck gate, so this controller does not depend on a
 * concrete screen type. The dialog is dismissed at the start of both callbacks. On an accepted
 * reply the address list is taken from the response data and passed to updateDeliveryAddresses.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import java.util.ArrayList;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.DeliveryAddressesRestGetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.DeliveryAddressesListRequest;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.DeliveryAddress;
import pl.evtario.doz.model.api.response.DeliveryList;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.view.interfaces.DeliveryAddressesInterface;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DeliveryAdressesRestGetterController {

    public static void getDeliveryAddresses(final DeliveryAddressesInterface deliveryAddressesFragment, String q) {

        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(deliveryAddressesFragment.getContext());

        DeliveryAddressesRestGetter deliveryAddressesRestGetter = RestAdapterBuilderNew.buildRestAdapter().create(DeliveryAddressesRestGetter.class);

        Callback callback = new Callback<DeliveryList>() {
            @Override
            public void success(DeliveryList deliveryList, Response response) {
                try {
                    sweetAlertDialog.dismiss();
                } catch (Exception e) {
                }

                // A rejected reply stops here, so updateDeliveryAddresses is never called with it.
                if (!deliveryAddressesFragment.apiResponseCheck(deliveryList))
                    return;

                // The cast requires the list returned by getDeliveryAddresses() to be an ArrayList
                // at runtime; any other List type throws ClassCastException.
                deliveryAddressesFragment.updateDeliveryAddresses((ArrayList<DeliveryAddress>) deliveryList.getData().getDeliveryAddresses());
            }

            @Override
            public void failure(RetrofitError error) {

                try {
                    sweetAlertDialog.dismiss();
                } catch (Exception e) { }

                RetrofitErrorCatcher.showError(error, deliveryAddressesFragment.getContext());
            }
        };

        // q is passed through unchanged inside a DeliveryAddressesListRequest, under the
        // delivery-options tag.
        GenericRequest genericRequest = new GenericRequest(new DeliveryAddressesListRequest(q), "ai_delivery_options");

        deliveryAddressesRestGetter.getDeliveryAddresses(genericRequest,callback);
    }
}
