/*
 * Removes one product, identified by SKU, from the current basket and refreshes local state from
 * the basket the server returns. The basket id is read from BasketIdAAWrapper when the request is
 * built. On an accepted response, the stored item count, the caller's cart view and the stored
 * basket id are all updated from the returned data, and a removal event is sent to analytics.
 * Failures only dismiss the loading dialog and show the error, leaving local state untouched.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.RemoveFromBasketRestSetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.gcmServices.GoogleAnalyticsTracker;
import pl.evtario.doz.controller.orm.BasketIdAAWrapper;
import pl.evtario.doz.controller.orm.ProductsCountAAWrapper;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.RemoveFromBasketRequest;
import pl.evtario.doz.model.api.response.Basket;
import pl.evtario.doz.view.interfaces.ProductRemoveOrUpdateCartInterface;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RemoveFromBasketRestSetterController {
    /**
     * The sku selects the line to remove on the server, while itemId is used only for the
     * analytics event after success.
     */
    public static void removeFromBasket(final ProductRemoveOrUpdateCartInterface productRemoveOrUpdateCartInterface, String sku, final int itemId) {
        final ProgressDialog progressDialog = SweetDialogLoadingBuilder.build(productRemoveOrUpdateCartInterface.getContext());
        RestAdapter restAdapter = RestAdapterBuilderNew.buildRestAdapter();
        RemoveFromBasketRestSetter controller = restAdapter.create(RemoveFromBasketRestSetter.class);
        Callback<Basket> gcml = new Callback<Basket>() {
            @Override
            public void success(Basket genericMethodResponse, Response response) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ignore) {
                }
                if (productRemoveOrUpdateCartInterface.apiResponseCheck(genericMethodResponse)) {
                    // The count comes from the server's summary, so it reflects the basket after
                    // removal rather than any local decrement.
                    ProductsCountAAWrapper.addCount(genericMethodResponse.getData().getSummary().getItemsCount());
                    productRemoveOrUpdateCartInterface.updateCart(genericMethodResponse.getData());
                    // Storing the returned id means later basket calls address the basket that the
                    // server now reports.
                    BasketIdAAWrapper.setBasketId(genericMethodResponse.getData().getBasketId());
                    // Tracking runs last and only for accepted responses.
                    GoogleAnalyticsTracker.sendTrackRemoveFromBasket(itemId, productRemoveOrUpdateCartInterface.getContext());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ignore) {
                }
                RetrofitErrorCatcher.showError(error, productRemoveOrUpdateCartInterface.getContext());
            }
        };
        controller.removeFromBasket(new GenericRequest<>(new RemoveFromBasketRequest(BasketIdAAWrapper.getBasketId(), sku), "ai_cart_products"), gcml);
    }
}
