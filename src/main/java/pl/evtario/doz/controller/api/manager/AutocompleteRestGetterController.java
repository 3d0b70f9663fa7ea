/*
 * Requests autocomplete suggestions for a typed query, capped at LIMIT results, and gives them to
 * SearchActivity. Unlike the other controllers, it shows no loading dialog. When the response
 * passes apiResponseCheck, it hands over the whole response object rather than its data. Errors
 * are shown through RetrofitErrorCatcher.
 */
package pl.evtario.doz.controller.api.manager;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.AutocompleterRestGetter;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.AutocompleterRequest;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.AutocompleteProducts;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.view.activities.SearchActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AutocompleteRestGetterController {

    /**
     * Maximum number of suggestions requested per query, sent to the server with each call.
     */
    private static final int LIMIT = 3;

    /**
     * Each call builds its own adapter and sends an independent request for the given query
     * string.
     */
    public static void getProduct(final String query, final SearchActivity searchActivity) {
        AutocompleterRestGetter modelGetMethod = RestAdapterBuilderNew.buildRestAdapter().create(AutocompleterRestGetter.class);
        Callback<AutocompleteProducts> callBack = new Callback<AutocompleteProducts>() {
            @Override
            public void success(AutocompleteProducts products, Response response2) {
                // The whole AutocompleteProducts object is passed, so the activity reads whatever
                // fields it needs.
                if(searchActivity.apiResponseCheck((GenericMethodResponse)products)) {
                    searchActivity.updateAutocompleter(products);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                RetrofitErrorCatcher.showError(retrofitError, searchActivity.getContext());
            }
        };
        // The request is tagged "ai_shop_search" and carries the query unchanged.
        GenericRequest requestEntity = new GenericRequest(
                new AutocompleterRequest(
                query,
                LIMIT
        ),"ai_shop_search");
        modelGetMethod.getProducts(requestEntity, callBack);
    }
}
