/*
 * Sends an add-to-basket request for one product and applies the result. Every overload fills in
 * defaults (count 1, empty attribute, empty value) and ends in the eight-argument addToBasket.
 * That method shows a loading dialog and posts the locally stored basket id with the product id,
 * count, attribute, value and the gaParams tag. On a checked success it stores the returned item
 * count and basket id, refreshes the caller's basket and sends an analytics add-to-basket event;
 * failures go to RetrofitErrorCatcher.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.AddToBasketRestSetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.gcmServices.GoogleAnalyticsTracker;
import pl.evtario.doz.controller.orm.BasketIdAAWrapper;
import pl.evtario.doz.controller.orm.ProductsCountAAWrapper;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.AddToBasketRequest;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.Basket;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.view.interfaces.ProductAddToCartInterface;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AddToBasketRestSetterController {

    /**
     * Adds one item with no attribute, by way of the seven-argument overload with count.
     */
    public static void addToBasket(final ProductAddToCartInterface productsListAbstracts, final int idOfPosition, final String nameOfPosition, final float cost, final String gaParams) {
        addToBasket(productsListAbstracts, idOfPosition, nameOfPosition, 1, cost, "", gaParams);
    }

    public static void addToBasket(final ProductAddToCartInterface productsListAbstracts, final int idOfPosition, final String nameOfPosition, final int count, final float cost, final String gaParams) {
        addToBasket(productsListAbstracts, idOfPosition, nameOfPosition, count, cost, "", gaParams);
    }

    /**
     * Passes an empty attribute and forwards the caller's value. It is the only shorter overload
     * that sets value.
     */
    public static void addToBasketShortDate(final ProductAddToCartInterface productsListAbstracts, final int idOfPosition, final String nameOfPosition, final int count, final float cost,  final String value, final String gaParams) {
        addToBasket(productsListAbstracts, idOfPosition, nameOfPosition, count, cost, "",value, gaParams);
    }


    /**
     * Adds one item with the given attribute and an empty value.
     */
    public static void addToBasket(final ProductAddToCartInterface productsListAbstracts, final int idOfPosition, final String nameOfPosition, final float cost, final String attribute, final String gaParams) {
        addToBasket(productsListAbstracts, idOfPosition, nameOfPosition, 1, cost, attribute,"", gaParams);
    }

    public static void addToBasket(final ProductAddToCartInterface productsListAbstracts, final int idOfPosition, final String nameOfPosition, final int count, final float cost, final String attribute, final String gaParams) {
        addToBasket(productsListAbstracts, idOfPosition, nameOfPosition, count, cost, attribute,"", gaParams);
    }

    public static void addToBasket(final ProductAddToCartInterface productsListAbstracts, final int idOfPosition, final String nameOfPosition, final int count, final float cost, final String attribute, final String value, final String gaParams) {
        // The dialog is shown before the request is sent. Both callbacks dismiss it and ignore any
        // exception, so a screen that has already closed does not stop the result handling.
        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(productsListAbstracts.getContext());
        AddToBasketRestSetter modelGetMethod = RestAdapterBuilderNew.buildRestAdapter().create(AddToBasketRestSetter.class);
        // A raw Callback receives the body as Object. The code casts it to GenericMethodResponse
        // for the check and then to Basket, so it assumes the response is a Basket.
        Callback callback = new Callback() {
            @Override
            public void success(Object response, Response response2) {
                try{
                    sweetAlertDialog.dismiss();
                }catch (Exception ex){

                }

                // Local storage, the view and analytics are updated only when the caller's
                // apiResponseCheck accepts the response; otherwise nothing more happens here.
                if(productsListAbstracts.apiResponseCheck((GenericMethodResponse)response)) {
                    Basket basket = (Basket) response;
                    ProductsCountAAWrapper.addCount(basket.getData().getSummary().getItemsCount());
                    // The basket id returned by the server is stored. The request built below
                    // reads it back, so later adds go to the same basket.
                    BasketIdAAWrapper.setBasketId(basket.getData().getBasketId());
                    productsListAbstracts.updateBasket(basket.getData());
                    // Analytics receives the count and cost the caller asked for, not figures from
                    // the response.
                    GoogleAnalyticsTracker.sendTrackProductAddToBasket( idOfPosition, nameOfPosition, count, cost , productsListAbstracts.getContext());
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                try{
                    sweetAlertDialog.dismiss();
                }catch (Exception ex){

                }

                RetrofitErrorCatcher.showError(retrofitError, productsListAbstracts.getContext());
            }
        };
        // The basket id is read when the request is built, so it is whatever the last successful
        // basket response stored.
        GenericRequest requestEntity = new GenericRequest(
                new AddToBasketRequest(
                        BasketIdAAWrapper.getBasketId(),
                        idOfPosition,
                        count,
                        attribute, value
                ),
                gaParams
        );
        // Returns at once. Retrofit 1 delivers the callback on the Android main thread, which lets
        // it touch the dialog and views.
        modelGetMethod.addToBasket(requestEntity, callback);
    }

}
