/*
 * Retrofit interface that posts an ArticlesRequest inside GenericRequest to the article-list
 * endpoint; the method returns void, so the ArticlesResponse arrives later in the callback.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.ArticlesRequest;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.ArticlesResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface ArticleListRestGetter {

    @POST("/news/get_article_list")
    void getArticleList(@Body GenericRequest<ArticlesRequest> articlesRequestGenericRequest, Callback<ArticlesResponse> articlesResponseCallback);
}
