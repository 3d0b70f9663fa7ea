/*
 * Changes the basket delivery type for any DeliveryTypeInterface screen. It shows a loading dialog
 * and posts the chosen type string under the "ai_delivery_options" tag. On a checked success it
 * passes the returned data to updateDeliveryType. Unlike the basket calls, it stores neither a
 * basket id nor an item count locally.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.BasketChangeDeliveryTypeRestGetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.BasketDeliveryTypeRequest;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.BasketDeliveryType;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.view.interfaces.DeliveryTypeInterface;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BasketChangeDeliveryTypeRestGetterController {
    /**
     * type is sent unchanged in BasketDeliveryTypeRequest. No basket id is included, so the
     * request carries only the chosen type and the tag.
     */
    public static void changeDeliveryType(final DeliveryTypeInterface deliveryTypeInterface, final String type) {
        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(deliveryTypeInterface.getContext());
        BasketChangeDeliveryTypeRestGetter modelGetMethod = RestAdapterBuilderNew.buildRestAdapter().create(BasketChangeDeliveryTypeRestGetter.class);
        Callback<BasketDeliveryType> callBack = new Callback<BasketDeliveryType>() {
            @Override
            public void success(BasketDeliveryType deliveryType, Response response2) {
                // Any exception from dismiss is ignored, so the response is handled even if the
                // screen has closed.
                try{
                    sweetAlertDialog.dismiss();
                }catch (Exception ex){

                }
                // The screen is updated only when its own apiResponseCheck accepts the response.
                if(deliveryTypeInterface.apiResponseCheck((GenericMethodResponse)deliveryType)) {
                    deliveryTypeInterface.updateDeliveryType(deliveryType.getData());
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                try{
                    sweetAlertDialog.dismiss();
                }catch (Exception ex){

                }
                // The error is shown in the interface's context, and the delivery type on screen
                // stays as it was.
                RetrofitErrorCatcher.showError(retrofitError, deliveryTypeInterface.getContext());
            }
        };
        GenericRequest requestEntity = new GenericRequest(new BasketDeliveryTypeRequest(
                type
        ),"ai_delivery_options");
        modelGetMethod.changeDeliveryType(requestEntity, callBack);
    }
}
