/*
 * Looks up pickup points for a postcode and hands them to DeliveryMethodPickupPointFragment for
 * its map. A loading dialog covers the request. On success the points go to setUpMapIfNeeded when
 * apiResponseCheck accepts the response; on failure RetrofitErrorCatcher shows the error. Here the
 * dialog is dismissed after that handling, not before it as in the kit and order controllers.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import java.util.ArrayList;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.PickupPointRestGetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.PickupPointsRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.model.api.response.PickupPoints;
import pl.evtario.doz.view.fragments.deliveryFragments.DeliveryMethodPickupPointFragment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PickupPointRestGetterController {

    public static void getPickupPoint(final DeliveryMethodPickupPointFragment deliveryMethodPickupPointFragment, String postcode) {
        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(deliveryMethodPickupPointFragment.getContext());
        PickupPointRestGetter pickupPointRestSetter = RestAdapterBuilderNew.buildRestAdapter().
                create(PickupPointRestGetter.class);
        Callback callback = new Callback<PickupPoints>() {
            @Override
            public void success(PickupPoints essenseList, Response response) {
                // The raw ArrayList cast requires getPoints() to return an ArrayList at runtime;
                // otherwise a ClassCastException is thrown before the dismiss below runs.
                if (deliveryMethodPickupPointFragment.apiResponseCheck(essenseList))
                    deliveryMethodPickupPointFragment.setUpMapIfNeeded((ArrayList) essenseList.getData().getPoints());
                try {
                    sweetAlertDialog.dismiss();
                } catch (Exception e) {
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The error is reported while the dialog is still open, and the dialog is then
                // closed with any exception ignored.
                RetrofitErrorCatcher.showError(error, deliveryMethodPickupPointFragment.getContext());
                try {
                    sweetAlertDialog.dismiss();
                } catch (Exception e) {
                }
            }
        };
        // The postcode is sent as given, with no format check here.
        pickupPointRestSetter.getPickupPoint(
                new GenericRequest<>(new PickupPointsRequest(postcode), "ai_cart_delivery_pickuppoint")
                , callback);
    }
}
