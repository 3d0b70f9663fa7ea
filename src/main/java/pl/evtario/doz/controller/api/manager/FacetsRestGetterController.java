/*
 * Requests search facets for a text query together with the filters already chosen, and passes the
 * result to the facets activity. The filters travel with the query in a FacetsRequest under the
 * shop-search tag. A loading dialog covers the round trip and is dismissed first in both
 * callbacks. Accepted replies go whole to updateFacets, and failures go to RetrofitErrorCatcher.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import java.util.ArrayList;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.FacetsRestGetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.FacetsRequest;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.Facets;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.view.activities.FacetsActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FacetsRestGetterController {

    public static void getFacets(final FacetsActivity facetsActivity, String query, ArrayList<FacetsRequest.Filter> filterArrayList) {

        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(facetsActivity);

        FacetsRestGetter facetsRestGetter = RestAdapterBuilderNew.buildRestAdapter().create(FacetsRestGetter.class);

        Callback callback = new Callback<Facets>() {
            @Override
            public void success(Facets facets, Response response) {

                try {
                    // Swallowing dismiss errors keeps a failed dismissal from blocking the facet
                    // update.
                    sweetAlertDialog.dismiss();
                } catch (Exception e) {
                }

                // On a rejected reply the activity's current facets are left untouched.
                if (!facetsActivity.apiResponseCheck(facets))
                    return;

                facetsActivity.updateFacets(facets);
            }

            @Override
            public void failure(RetrofitError error) {

                try {
                    sweetAlertDialog.dismiss();
                } catch (Exception e) {
                }

                RetrofitErrorCatcher.showError(error, facetsActivity);
            }
        };

        // filterArrayList is passed on as given, so the caller owns its contents while the request
        // is built.
        GenericRequest genericRequest = new GenericRequest(new FacetsRequest(query, filterArrayList), "ai_shop_search");

        facetsRestGetter.getFacets(genericRequest,callback);
    }
}
