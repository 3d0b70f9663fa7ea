/*
 * Places an order built from basket data and tells BasketPersonalDataActivity whether it went
 * through. The data is wrapped in a BasketAvailabilityRequest and sent as a GenericRequest named
 * "ai_cart_new_order" through the PlaceOrderRestSetter service. A loading dialog covers the call.
 * Unlike the reminder controllers, the callback reports a negative outcome to the activity in
 * every case that is not an accepted reply.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.PlaceOrderRestSetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.BasketAvailabilityRequest;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.model.api.response.PlacedOrder;
import pl.evtario.doz.view.activities.BasketPersonalDataActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PlaceOrderRestGetterController {

    /**
     * The data is the inner Data part of BasketAvailabilityRequest, and it is wrapped again below
     * before sending.
     */
    public static void placeOrder(final BasketPersonalDataActivity cartPersonalDataActivity, BasketAvailabilityRequest.Data data) {
        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(cartPersonalDataActivity);
        PlaceOrderRestSetter apiService = RestAdapterBuilderNew.buildRestAdapter().create(PlaceOrderRestSetter.class);
        Callback cb = new Callback() {
            @Override
            public void success(Object resp, Response response) {
                try {
                    // Exceptions from dismiss are swallowed so that correct or orderRefused is
                    // still called.
                    sweetAlertDialog.dismiss();
                } catch (java.lang.Exception e) {
                }
                if(cartPersonalDataActivity.apiResponseCheck((GenericMethodResponse) resp)) {
                    // Only the order id is passed on, taken from getData().getOrderId() of the
                    // PlacedOrder reply.
                    cartPersonalDataActivity.correct(((PlacedOrder) resp).getData().getOrderId());
                } else {
                    // A reply that the check rejects counts as a refused order, so the activity
                    // hears about both outcomes.
                    cartPersonalDataActivity.orderRefused();
                }
            }

            @Override
            public void failure(RetrofitError retroError) {
                try {
                    sweetAlertDialog.dismiss();
                } catch (java.lang.Exception e) {
                }
                RetrofitErrorCatcher.showError(retroError, cartPersonalDataActivity);
                // orderRefused is called after the error is shown, so a transport failure ends the
                // same way as a rejected reply.
                cartPersonalDataActivity.orderRefused();
            }
        };
        GenericRequest genericRequest = new GenericRequest<>(new BasketAvailabilityRequest(data), "ai_cart_new_order");
        apiService.placeOrder(genericRequest, cb);
    }

}
