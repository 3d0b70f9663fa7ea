/*
 * Retrofit interface for the facets endpoint; it takes the same FacetsRequest body as the product
 * search call, and the Facets reply or the error comes back asynchronously.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.FacetsRequest;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.Facets;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface FacetsRestGetter {

    /**
     * The filters that narrow a product search, with their counts.
     */
    @POST("/shop/get_facets")
    void getFacets(@Body GenericRequest<FacetsRequest> facetsRequest, Callback<Facets> facetsCallback);
}
