/*
 * Retrofit interface that loads shop categories by posting a CategoriesRequest inside
 * GenericRequest; the Categories reply arrives asynchronously in the callback.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.CategoriesRequest;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.Categories;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface CategoriesRestGetter {

    @POST("/shop/get_category")
    void getCategoriesById(@Body GenericRequest<CategoriesRequest> categoryIdGenericRequest, Callback<Categories> categoriesCallback);

}
