/*
 * Deletes an order by id and calls the OrderFragment's deleteSucces once the reply passes its
 * check. The flow mirrors order confirmation: dialog, asynchronous call, dismissal on both
 * outcomes, then a success call or an error display. Both operations share OrderByIdRequest and
 * differ only in proxy method and tag.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.DeleteOrderRestSetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.OrderByIdRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.view.fragments.OrderFragment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DeleteOrderRestSetterController {
    public static void deleteOrder(final OrderFragment orderFragment, final int id) {
        // The dialog is built before the request from the fragment's context, so the fragment must
        // be attached.
        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(orderFragment.getContext());
        DeleteOrderRestSetter restGetter = RestAdapterBuilderNew.buildRestAdapter().create(DeleteOrderRestSetter.class);

        Callback callback = new Callback<GenericMethodResponse>() {
            @Override
            public void success(GenericMethodResponse genericMethodResponse, Response response) {

                try {
                    // Exceptions thrown while dismissing are ignored, so the delete result is
                    // still handled.
                    sweetAlertDialog.dismiss();
                } catch (Exception ignored) {
                }

                // No data is read from the reply, so apiResponseCheck alone decides whether
                // deleteSucces is called.
                if (orderFragment.apiResponseCheck(genericMethodResponse))
                    orderFragment.deleteSucces();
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

        // Unlike confirmation, deletion is sent with the "ai_order_list" tag.
        restGetter.deleteOrderById(new GenericRequest<>(new OrderByIdRequest(id), "ai_order_list"), callback);
    }
}
