/*
 * Confirms an order by its id and tells the OrderFragment on success. A loading dialog is built,
 * an asynchronous request is sent, and the callback closes the dialog before it acts. A reply that
 * passes apiResponseCheck triggers confirmSucces. A failure is shown through RetrofitErrorCatcher
 * using the fragment's context.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.ConfirmOrderRestSetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.OrderByIdRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.view.fragments.OrderFragment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ConfirmOrderRestSetterController {

    public static void confirmOrder(final OrderFragment orderFragment, final int id) {
        // The dialog needs the fragment's context, so the fragment must still be attached when
        // this is called.
        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(orderFragment.getContext());
        ConfirmOrderRestSetter restGetter = RestAdapterBuilderNew.buildRestAdapter().create(ConfirmOrderRestSetter.class);

        Callback callback = new Callback<GenericMethodResponse>() {
            @Override
            public void success(GenericMethodResponse genericMethodResponse, Response response) {

                try {
                    // A failing dismiss is ignored so that the confirmation result is still
                    // handled.
                    sweetAlertDialog.dismiss();
                } catch (Exception ignored) {
                }

                // Only the generic response is checked; no subtype cast is needed, since no
                // payload is read from it.
                if (orderFragment.apiResponseCheck(genericMethodResponse))
                    orderFragment.confirmSucces();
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

        // Uses the same OrderByIdRequest payload as order deletion but a different tag,
        // "ai_cart_new_order".
        restGetter.confirmOrderById(new GenericRequest<>(new OrderByIdRequest(id), "ai_cart_new_order"), callback);
    }
}
