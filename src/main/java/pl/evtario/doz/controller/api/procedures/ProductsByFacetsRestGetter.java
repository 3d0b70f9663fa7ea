/*
 * Retrofit interface that posts a wrapped FacetsRequest to the search endpoint, the same body the
 * facets call takes; the Products reply reaches the callback asynchronously.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.FacetsRequest;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.Products;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface ProductsByFacetsRestGetter {

    /**
     * A page of products matching the phrase and filters.
     */
    @POST("/shop/search_products")
    void getProducts(@Body GenericRequest<FacetsRequest> facetsRequest, Callback<Products> productsCallback);
}
