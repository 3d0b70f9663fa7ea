/*
 * Asks the server to mark the receipt point with the given id as the default one, then reports
 * back to the pharmacies fragment that started the call. A loading dialog is built from the
 * fragment's context. A fresh REST adapter creates the endpoint proxy, and one asynchronous
 * callback handles both outcomes. Either path dismisses the dialog first. A received response
 * counts only when the fragment's apiResponseCheck accepts it, and a failed call is passed to
 * RetrofitErrorCatcher for display.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.ReceiptPointAsDefaultRestSetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.ReceiptPointRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.view.fragments.MyPharmaciesFragment;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ReceiptPointAsDefaultRestSetterController {
    public static void setDefaultReceiptPoint(final MyPharmaciesFragment myPharmaciesFragment, int id) {
        final ProgressDialog progressDialog = SweetDialogLoadingBuilder.build(myPharmaciesFragment.getContext());
        RestAdapter restAdapter = RestAdapterBuilderNew.buildRestAdapter();
        ReceiptPointAsDefaultRestSetter controller = restAdapter.create(ReceiptPointAsDefaultRestSetter.class);
        Callback gcml = new Callback<GenericMethodResponse>() {
            @Override
            public void success(GenericMethodResponse genericMethodResponse, Response response) {
                // Any exception from dismissing the dialog is swallowed so that the response below
                // is still handled.
                try {
                    progressDialog.dismiss();
                } catch (Exception ignore) {
                }
                if (myPharmaciesFragment.apiResponseCheck(genericMethodResponse)) {
                    myPharmaciesFragment.successRestRequest();
                }
            }
            @Override
            public void failure(RetrofitError error) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ignore) {
                }
                RetrofitErrorCatcher.showError(error, myPharmaciesFragment.getContext());
            }
        };
        // The id travels inside a ReceiptPointRequest wrapped in a GenericRequest. Because a
        // callback is passed, Retrofit sends the call asynchronously and this method returns
        // before any result arrives.
        controller.setAsDefault(new GenericRequest<>(new ReceiptPointRequest(id), "ai_shop_pharmacies"), gcml);
    }
}
