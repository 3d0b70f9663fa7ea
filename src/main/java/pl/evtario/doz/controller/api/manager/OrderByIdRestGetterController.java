/*
 * Loads a single order by its id and passes the order data to an OrderInterface. The request
 * carries an OrderByIdRequest paired with ai_order_details. The callback closes the loading
 * dialog, checks the Order response with apiResponseCheck, and then calls updateOrder with
 * getData(); a failure is shown through RetrofitErrorCatcher.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.OrderByIdRestGetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.OrderByIdRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.model.api.response.Order;
import pl.evtario.doz.view.interfaces.OrderInterface;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OrderByIdRestGetterController {

    public static void getOrder(final OrderInterface orderFragment, int inputEpId) {
        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(orderFragment.getContext());
        OrderByIdRestGetter orderByIdRestSetter = RestAdapterBuilderNew.buildRestAdapter().
                create(OrderByIdRestGetter.class);
        Callback callback = new Callback<Order>() {
            @Override
            public void success(Order essenseList, Response response) {
                try {
                    // Exceptions from dismiss are ignored, so the order can still be checked and
                    // delivered.
                    sweetAlertDialog.dismiss();
                } catch (Exception ignored) {
                }
                // updateOrder receives the unwrapped data object rather than the whole Order, and
                // only after the check passes.
                if (orderFragment.apiResponseCheck(essenseList))
                    orderFragment.updateOrder(essenseList.getData());
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    sweetAlertDialog.dismiss();
                } catch (Exception ignored) {
                }
                RetrofitErrorCatcher.showError(error, orderFragment.getContext());
            }
        };
        // inputEpId is an int and goes into OrderByIdRequest unchanged.
        orderByIdRestSetter.getOrderById(
                new GenericRequest<>(new OrderByIdRequest(inputEpId), "ai_order_details")
                , callback);
    }
}
