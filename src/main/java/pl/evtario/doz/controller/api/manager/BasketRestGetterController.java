/*
 * Recalculates the basket for BasketActivity. It sends the stored basket id and promotion code
 * under the "ai_cart_products" tag while a loading dialog is shown. On a checked success it stores
 * the returned item count, refreshes the activity's basket and saves the returned basket id.
 * Failures go to RetrofitErrorCatcher after the dialog is dismissed.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.BasketRestGetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.orm.BasketIdAAWrapper;
import pl.evtario.doz.controller.orm.ProductsCountAAWrapper;
import pl.evtario.doz.controller.orm.PromotionCodeAAWrapper;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.BasketRequest;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.Basket;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.view.activities.BasketActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BasketRestGetterController {

    public static void calculateBasket(final BasketActivity basketActivity) {
        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(basketActivity);
        BasketRestGetter modelGetMethod = RestAdapterBuilderNew.buildRestAdapter().create(BasketRestGetter.class);
        Callback<Basket> callBack = new Callback<Basket>() {
            @Override
            public void success(Basket basket, Response response2) {
                // Any exception from dismiss is ignored, so a closed activity does not stop the
                // local updates below.
                try{
                    sweetAlertDialog.dismiss();
                }catch (Exception ex){

                }
                if(basketActivity.apiResponseCheck((GenericMethodResponse)basket)) {
                    // The item count is stored before updateCart runs, but the basket id is saved
                    // after it. During updateCart, the stored id is therefore still the one that
                    // was sent.
                    ProductsCountAAWrapper.addCount(basket.getData().getSummary().getItemsCount());
                    basketActivity.updateCart(basket.getData());
                    // Saving the returned id means later add-to-basket and recalculation requests
                    // send it back.
                    BasketIdAAWrapper.setBasketId(basket.getData().getBasketId());
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                try{
                    sweetAlertDialog.dismiss();
                }catch (Exception ex){

                }
                RetrofitErrorCatcher.showError(retrofitError, basketActivity);
            }
        };
        // Both values are read from local storage when the request is built. A promotion code
        // saved earlier is therefore applied on every recalculation.
        GenericRequest requestEntity = new GenericRequest(new BasketRequest(
                BasketIdAAWrapper.getBasketId(),
                PromotionCodeAAWrapper.getCode()
        ),"ai_cart_products");
        modelGetMethod.getCart(requestEntity, callBack);
    }

}
