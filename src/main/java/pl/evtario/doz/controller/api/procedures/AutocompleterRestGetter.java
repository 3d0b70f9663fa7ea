/*
 * Retrofit interface behind product search autocompletion: an AutocompleterRequest in a
 * GenericRequest is posted to the autocomplete endpoint, and the AutocompleteProducts reply
 * arrives asynchronously in the callback.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.AutocompleterRequest;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.AutocompleteProducts;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface AutocompleterRestGetter {

    @POST("/shop/search_products_autocomplete")
    void getProducts(@Body GenericRequest<AutocompleterRequest> autocompleterRequestGenericRequest, Callback<AutocompleteProducts> autocompleteProductsCallback);

}
