/*
 * Fetches one promotion and hands it to PromotionActivity. The request carries the promotion id
 * and name together with the current basket id, which is read from BasketIdAAWrapper when the
 * request is built. A loading dialog covers the asynchronous Retrofit call. The callback closes
 * the dialog and then either updates the activity or shows the error.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.PromotionRestGetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.orm.BasketIdAAWrapper;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.PromotionRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.model.api.response.Promotion;
import pl.evtario.doz.view.activities.PromotionActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PromotionRestGetterController {

    /**
     * All three parameters are final, and only promotionActivity is read later by the callback.
     */
    public static void getPromotion(final PromotionActivity promotionActivity, final int promotionId, final String promotionName) {
        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(promotionActivity);
        PromotionRestGetter apiService = RestAdapterBuilderNew.buildRestAdapter().create(PromotionRestGetter.class);
        Callback cb = new Callback() {
            @Override
            public void success(Object resp, Response response) {
                try {
                    // Any exception from dismiss is ignored so that the reply is still handled.
                    sweetAlertDialog.dismiss();
                } catch (java.lang.Exception e) {
                }
                // updatePromotion runs only when the reply passes the check.
                if (promotionActivity.apiResponseCheck((GenericMethodResponse) resp)) {
                    // The promotion sits under getData().getPromotion() in the Promotion reply.
                    promotionActivity.updatePromotion(((Promotion) resp).getData().getPromotion());
                }
            }

            @Override
            public void failure(RetrofitError retroError) {
                try {
                    sweetAlertDialog.dismiss();
                } catch (java.lang.Exception e) {
                }
                // On failure updatePromotion is not called, and the error is shown using the
                // activity as context.
                RetrofitErrorCatcher.showError(retroError, promotionActivity);
            }
        };
        // The basket id is read at call time, so the request carries whatever basket id is stored
        // at that moment.
        GenericRequest genericRequest = new GenericRequest<>(new PromotionRequest(promotionId, promotionName, BasketIdAAWrapper.getBasketId()), "ai_promotion");
        apiService.getPromotion(genericRequest, cb);
    }
}
