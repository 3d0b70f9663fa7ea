/*
 * Requests the order list and passes the OrdersHistory response to OrdersHistoryFragment. The
 * request is built from DEFAULT_LIMIT and 0 and paired with ai_order_list. On success the callback
 * closes the loading dialog and updates the list if apiResponseCheck passes; on failure it closes
 * the dialog and shows the error.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.OrdersHistoryRestGetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.OrdersHistoryRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.model.api.response.OrdersHistory;
import pl.evtario.doz.view.fragments.OrdersHistoryFragment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OrdersHistoryRestGetterController {

    public static void getOrders(final OrdersHistoryFragment ordersHistoryFragment) {
        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(ordersHistoryFragment.getContext());
        OrdersHistoryRestGetter ordersHistoryRestSetter = RestAdapterBuilderNew.buildRestAdapter().
                create(OrdersHistoryRestGetter.class);
        Callback callback = new Callback<OrdersHistory>() {
            @Override
            public void success(OrdersHistory essenseList, Response response) {
                try {
                    // Any exception thrown by dismiss is swallowed, so the response check still
                    // runs.
                    sweetAlertDialog.dismiss();
                } catch (Exception ignored) {
                }

                // The fragment receives the whole OrdersHistory response object, not only its
                // data.
                if (ordersHistoryFragment.apiResponseCheck(essenseList))
                    ordersHistoryFragment.updateOrderedList(essenseList);
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    sweetAlertDialog.dismiss();
                } catch (Exception ignored) {
                }
                RetrofitErrorCatcher.showError(error, ordersHistoryFragment.getContext());
            }
        };
        // Every call sends the same arguments, 100 and 0, so repeated calls send identical
        // requests.
        ordersHistoryRestSetter.getOrdersHistory(
                new GenericRequest<>(new OrdersHistoryRequest(DEFAULT_LIMIT,0), "ai_order_list")
                , callback);
    }

    /**
     * The constant is public so other code can read the same value; changing it changes the first
     * argument of every order list request made here.
     */
    public static final int DEFAULT_LIMIT = 100;
}
