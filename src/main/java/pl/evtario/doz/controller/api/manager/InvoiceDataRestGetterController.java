/*
 * Fetches invoice data for the basket personal-data activity and passes it to updateInvoiceData.
 * No loading dialog is used, and the request has no body, only the personal-data tag. Failures go
 * straight to RetrofitErrorCatcher.
 */
package pl.evtario.doz.controller.api.manager;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.BasketInvoiceDataRestGetter;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.model.api.response.InvoiceData;
import pl.evtario.doz.view.activities.BasketPersonalDataActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InvoiceDataRestGetterController {
    public static void getInvoiceData(final BasketPersonalDataActivity basketPersonalDataActivity) {

        BasketInvoiceDataRestGetter invoiceDataRestGetter = RestAdapterBuilderNew.buildRestAdapter().create(BasketInvoiceDataRestGetter.class);

        Callback callback = new Callback<InvoiceData>() {
            @Override
            public void success(InvoiceData invoiceData, Response response) {
                // The response check runs first, so only accepted replies reach the update.
                if (!basketPersonalDataActivity.apiResponseCheck(invoiceData))
                    return;
                // Exceptions from getData() or from the activity's update are swallowed without
                // any message to the user.
                try {
                    basketPersonalDataActivity.updateInvoiceData(invoiceData.getData());
                }catch (Exception e){}
            }

            @Override
            public void failure(RetrofitError error) {
                RetrofitErrorCatcher.showError(error, basketPersonalDataActivity);
            }
        };


        GenericRequest genericRequest = new GenericRequest(null,"ai_cart_personal_data");

        invoiceDataRestGetter.getInvoiceData(genericRequest,callback);
    }
}
