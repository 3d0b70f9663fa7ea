/*
 * Asks the server to add the receipt point with the given id to the favourites and reports the
 * result to the pharmacies fragment. The loading dialog, the new REST adapter and the asynchronous
 * callback work as in the other receipt point controllers, but here every unsuccessful path is
 * reported. A rejected response and a transport or HTTP failure both call addToFavouritesFailed.
 * Only an accepted response calls successRestRequest.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.ReceiptPointToFavoritesRestSetter;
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

public class ReceiptPointToFavoritesRestSetterController {
    public static void putReceiptPointToFavorites(final MyPharmaciesFragment myPharmaciesFragment, int id) {
        final ProgressDialog progressDialog = SweetDialogLoadingBuilder.build(myPharmaciesFragment.getContext());
        RestAdapter restAdapter = RestAdapterBuilderNew.buildRestAdapter();
        ReceiptPointToFavoritesRestSetter controller = restAdapter.create(ReceiptPointToFavoritesRestSetter.class);
        Callback gcml = new Callback<GenericMethodResponse>() {
            @Override
            public void success(GenericMethodResponse genericMethodResponse, Response response) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ignore) {
                }
                // The fragment is notified of success only when apiResponseCheck passes, so a
                // server-side rejection does not count as success.
                if (myPharmaciesFragment.apiResponseCheck(genericMethodResponse)) {
                    myPharmaciesFragment.successRestRequest();
                } else {
                    // Reached when the server answered but apiResponseCheck refused the body, so
                    // the fragment learns of a refusal as well as of a failed call.
                    myPharmaciesFragment.addToFavouritesFailed();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ignore) {
                }
                // The fragment is told of the failure before RetrofitErrorCatcher shows the error.
                myPharmaciesFragment.addToFavouritesFailed();
                RetrofitErrorCatcher.showError(error, myPharmaciesFragment.getContext());
            }
        };
        // The id is sent in the same GenericRequest shape as the other receipt point calls.
        controller.putReceiptPointToFavorites(new GenericRequest<>(new ReceiptPointRequest(id), "ai_shop_pharmacies"), gcml);
    }
}
