/*
 * Asks the server to remove the receipt point with the given id from the favourites, then tells
 * the pharmacies fragment how it went. The flow matches setting a default: a loading dialog, a new
 * REST adapter and endpoint proxy, and one asynchronous callback. Both outcomes dismiss the dialog
 * first. Only a response that passes apiResponseCheck reaches successRestRequest, and a failed
 * call is shown through RetrofitErrorCatcher.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.ReceiptPointRestRemover;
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

public class ReceiptPointFromFavoritesRestRemoverController {

    public static void removeFromFavorites(final MyPharmaciesFragment myPharmaciesFragment, int id) {
        final ProgressDialog progressDialog = SweetDialogLoadingBuilder.build(myPharmaciesFragment.getContext());
        RestAdapter restAdapter = RestAdapterBuilderNew.buildRestAdapter();
        ReceiptPointRestRemover controller = restAdapter.create(ReceiptPointRestRemover.class);
        Callback gcml = new Callback<GenericMethodResponse>() {
            @Override
            public void success(GenericMethodResponse genericMethodResponse, Response response) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ignore) {
                }
                // A response that the check rejects ends here with no further call to the
                // fragment. The add-to-favourites controller, by contrast, reports that case.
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
        // The request has the same shape as the other receipt point calls; only the endpoint
        // method differs.
        controller.removeReceiptPoint(new GenericRequest<>(new ReceiptPointRequest(id), "ai_shop_pharmacies"), gcml);
    }
}
