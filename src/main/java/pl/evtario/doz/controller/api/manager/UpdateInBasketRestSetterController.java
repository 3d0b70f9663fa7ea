/*
 * Sets a new quantity for one basket product, identified by SKU, and syncs local state with the
 * basket returned by the server. The request is built with the basket id currently held by
 * BasketIdAAWrapper. An accepted response updates the stored item count, refreshes the caller's
 * cart through updateCart and stores the returned basket id, in that order. A loading dialog
 * covers the call and is dismissed on either outcome; failures only report the error.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.UpdateInBasketRestSetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.orm.BasketIdAAWrapper;
import pl.evtario.doz.controller.orm.ProductsCountAAWrapper;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.UpdateInBasketRequest;
import pl.evtario.doz.model.api.response.Basket;
import pl.evtario.doz.view.interfaces.ProductRemoveOrUpdateCartInterface;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UpdateInBasketRestSetterController {
    /**
     * The quantity is forwarded unchanged with no range check here, so zero or negative values
     * reach the server as given.
     */
    public static void updateInBasket(final ProductRemoveOrUpdateCartInterface productRemoveOrUpdateCartInterface, String sku, int quantity) {
        final ProgressDialog progressDialog = SweetDialogLoadingBuilder.build(productRemoveOrUpdateCartInterface.getContext());
        RestAdapter restAdapter = RestAdapterBuilderNew.buildRestAdapter();
        UpdateInBasketRestSetter controller = restAdapter.create(UpdateInBasketRestSetter.class);
        Callback<Basket> gcml = new Callback<Basket>() {
            @Override
            public void success(Basket genericMethodResponse, Response response) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ignore) {
                }
                if (productRemoveOrUpdateCartInterface.apiResponseCheck(genericMethodResponse)) {
                    // The count comes from the response summary, so the stored total follows the
                    // server's view of the basket, not the quantity that was sent.
                    ProductsCountAAWrapper.addCount(genericMethodResponse.getData().getSummary().getItemsCount());
                    productRemoveOrUpdateCartInterface.updateCart(genericMethodResponse.getData());
                    BasketIdAAWrapper.setBasketId(genericMethodResponse.getData().getBasketId());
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
        // The basket id is read at call time, so an id stored by an earlier basket response is the
        // one this update targets.
        controller.updateInoBasket(new GenericRequest<>(new UpdateInBasketRequest(BasketIdAAWrapper.getBasketId(), sku, quantity), "ai_cart_products"), gcml);
    }
}
