/*
 * Fetches replacement offers for one product and hands them to the replace activity to display.
 * The loading dialog is built directly from the activity, which serves as its own context. The
 * callback dismisses the dialog on either outcome, then either loads the accepted data or shows
 * the error.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.ReplacementsRestGetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.ReplacementsRequest;
import pl.evtario.doz.model.api.response.Replacements;
import pl.evtario.doz.view.activities.ReplaceActivity;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ReplacementsRestGetterController {
    /**
     * The productType and quantity parameters arrive in this order, but ReplacementsRequest takes
     * quantity before productType. Keep that swap if either signature changes.
     */
    public static void getReplacement(final ReplaceActivity replaceActivity, String sku, int idProduct, String productType, int quantity, String type) {
        final ProgressDialog progressDialog = SweetDialogLoadingBuilder.build(replaceActivity);
        RestAdapter restAdapter = RestAdapterBuilderNew.buildRestAdapter();
        ReplacementsRestGetter controller = restAdapter.create(ReplacementsRestGetter.class);
        Callback<Replacements> gcml = new Callback<Replacements>() {
            @Override
            public void success(Replacements referralResponse, Response response) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ignore) {
                }
                if (replaceActivity.apiResponseCheck(referralResponse)) {
                    // The data reaches load only after apiResponseCheck accepts the body; a
                    // rejected body makes no call to load.
                    replaceActivity.load(referralResponse.getData());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ignore) {
                }
                RetrofitErrorCatcher.showError(error, replaceActivity);
            }
        };

        // The five values are packed into one ReplacementsRequest inside a GenericRequest and sent
        // asynchronously.
        controller.getReplacements(new GenericRequest<>(new ReplacementsRequest(sku, idProduct, quantity, productType, type), "ai_cart_availability"), gcml);
    }
}
