/*
 * Loads the base data the delivery address activity needs and feeds it in as delivery countries.
 * It follows the same steps as the other delivery controllers: build a loading dialog, create a
 * Retrofit proxy, dismiss the dialog first in each callback, allow success only after
 * apiResponseCheck, and send failures to RetrofitErrorCatcher.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.DeliveryBaseDataRestGetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.DeliveryAddressesListRequest;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.DeliveryBaseData;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.view.activities.DeliveryAddressActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DeliveryBaseDataRestGetterController {

    public static void getDeliveryBaseData(final DeliveryAddressActivity deliveryAddressActivity, String q) {

        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(deliveryAddressActivity);

        DeliveryBaseDataRestGetter deliveryBaseDataRestGetter = RestAdapterBuilderNew.buildRestAdapter().create(DeliveryBaseDataRestGetter.class);

        Callback callback = new Callback<DeliveryBaseData>() {
            @Override
            public void success(DeliveryBaseData deliveryBaseData, Response response) {
                try {
                    sweetAlertDialog.dismiss();
                } catch (Exception e) {
                }

                // Only accepted replies reach updateDeliveryCountries, which receives the whole
                // data object rather than a single list.
                if (!deliveryAddressActivity.apiResponseCheck(deliveryBaseData))
                    return;

                deliveryAddressActivity.updateDeliveryCountries(deliveryBaseData.getData());
            }

            @Override
            public void failure(RetrofitError error) {

                try {
                    sweetAlertDialog.dismiss();
                } catch (Exception e) { }

                RetrofitErrorCatcher.showError(error, deliveryAddressActivity);
            }
        };

        // Unlike the other delivery requests, this GenericRequest is built without a tag string.
        // It reuses DeliveryAddressesListRequest to carry q.
        GenericRequest genericRequest = new GenericRequest(new DeliveryAddressesListRequest(q));

        deliveryBaseDataRestGetter.getBaseData(genericRequest,callback);
    }
}
