/*
 * Loads one page of articles for any ArticleInterface screen. The articles are filtered by every
 * category stored locally through ArticleCategoryAAWrapper. It shows a loading dialog and posts
 * categories, page and size under "ai_articles". On a checked success it hands the article list to
 * updateArticles; errors go to RetrofitErrorCatcher.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.ArticleListRestGetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.orm.ArticleCategoryAAWrapper;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.ArticlesRequest;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.ArticlesResponse;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.view.interfaces.ArticleInterface;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ArticleListRestGetterController {
    /**
     * size is the number of items per page and page is the page index. The constructor below takes
     * them in the order page, size, which is the reverse of this method's parameters, so swapping
     * them there would silently change the request.
     */
    public static void getArticleList(final ArticleInterface articlesActivity, int size, int page) {
        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(articlesActivity.getContext());
        ArticleListRestGetter modelGetMethod = RestAdapterBuilderNew.buildRestAdapter().create(ArticleListRestGetter.class);
        Callback<ArticlesResponse> callBack = new Callback<ArticlesResponse>() {
            @Override
            public void success(ArticlesResponse articles, Response response2) {
                // Any exception from dismiss is ignored, so a closed screen does not block the
                // update.
                try{
                    sweetAlertDialog.dismiss();
                }catch (Exception ex){

                }
                // Only the article list from data is passed on, and only when the caller's check
                // accepts the response.
                if(articlesActivity.apiResponseCheck((GenericMethodResponse)articles)) {
                    articlesActivity.updateArticles(articles.getData().getArticles());
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                try{
                    sweetAlertDialog.dismiss();
                }catch (Exception ex){

                }
                RetrofitErrorCatcher.showError(retrofitError, articlesActivity.getContext());
            }
        };
        // Categories are read from local storage when the request is built. Changes saved on the
        // settings screen therefore apply to the next page fetched.
        GenericRequest requestEntity = new GenericRequest(new ArticlesRequest(
                ArticleCategoryAAWrapper.INSTANCE.getAllCategories(),
                page,
                size
        ),"ai_articles");
        modelGetMethod.getArticleList(requestEntity, callBack);
    }
}
