/*
 * Switches whether one basket product, identified by SKU, is included in the order, and syncs
 * local state from the returned basket. It follows the same sequence as the quantity update. It
 * builds a loading dialog and sends a request carrying the stored basket id. On an accepted
 * response, it refreshes the stored item count, the caller's cart and the stored basket id.
 * Failures dismiss the dialog and show the error without touching local state.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.UpdateItemAddToOrderRestSetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.orm.BasketIdAAWrapper;
import pl.evtario.doz.controller.orm.ProductsCountAAWrapper;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.UpdateItemAddToOrderRequest;
import pl.evtario.doz.model.api.response.Basket;
import pl.evtario.doz.view.interfaces.ProductRemoveOrUpdateCartInterface;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UpdateItemAddToOrderRestSetterController {
    /**
     * The addToOrder value is sent as given. It is not compared here with the product's current
     * state, so sending the current value still makes a request.
     */
    public static void updateItemAddToOrder(final ProductRemoveOrUpdateCartInterface productRemoveOrUpdateCartInterface, String sku, boolean addToOrder) {
        final ProgressDialog progressDialog = SweetDialogLoadingBuilder.build(productRemoveOrUpdateCartInterface.getContext());
        RestAdapter restAdapter = RestAdapterBuilderNew.buildRestAdapter();
        UpdateItemAddToOrderRestSetter controller = restAdapter.create(UpdateItemAddToOrderRestSetter.class);
        Callback<Basket> gcml = new Callback<Basket>() {
            @Override
            public void success(Basket genericMethodResponse, Response response) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ignore) {
                }
                if (productRemoveOrUpdateCartInterface.apiResponseCheck(genericMethodResponse)) {
                    // The three updates run only when apiResponseCheck accepts the body, so a
                    // rejected toggle leaves the count, the cart and the basket id as they were.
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
        // The basket id is read when the request is built, before any response can replace it.
        controller.updateAddToOrder(new GenericRequest<>(new UpdateItemAddToOrderRequest(BasketIdAAWrapper.getBasketId(), sku, addToOrder), "ai_cart_products"), gcml);
    }
}
