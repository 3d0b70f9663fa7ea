/*
 * Retrofit interface that fetches article categories; it takes an untyped GenericRequest as the
 * body and delivers an ArticleCategoriesResponse to the callback asynchronously.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.ArticleCategoriesResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface ArticleCategoryListRestGetter {

    @POST("/news/get_article_category_list")
    void getArticleCategoryList(@Body GenericRequest request, Callback<ArticleCategoriesResponse> articleCategoriesResponseCallback);
}
