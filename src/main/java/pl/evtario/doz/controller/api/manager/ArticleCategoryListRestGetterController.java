/*
 * Fetches the article category list for the article settings screen. It shows a loading dialog and
 * posts a GenericRequest with no payload under the "ai_articles" tag. On success it dismisses the
 * dialog and, if the activity's apiResponseCheck accepts the response, passes the categories to
 * updateCategories. On failure it dismisses the dialog and shows the error through
 * RetrofitErrorCatcher.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.ArticleCategoryListRestGetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.ArticleCategoriesResponse;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.view.activities.ArticlesSettingsActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ArticleCategoryListRestGetterController {
    public static void getArticleCategoryList(final ArticlesSettingsActivity articlesActivity) {
        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(articlesActivity);
        ArticleCategoryListRestGetter modelGetMethod = RestAdapterBuilderNew.buildRestAdapter().create(ArticleCategoryListRestGetter.class);
        Callback<ArticleCategoriesResponse> callBack = new Callback<ArticleCategoriesResponse>() {
            @Override
            public void success(ArticleCategoriesResponse categories, Response response2) {
                // Any exception from dismiss is ignored, so the response is still handled if the
                // screen has closed.
                try{
                    sweetAlertDialog.dismiss();
                }catch (Exception ex){

                }
                // The cast lets the shared response check run before the categories are read from
                // data.
                if(articlesActivity.apiResponseCheck((GenericMethodResponse)categories)) {
                    articlesActivity.updateCategories(categories.getData().getCategories());
                }
            }
            @Override
            public void failure(RetrofitError retrofitError) {
                // The dialog is dismissed on failure as well, so it never stays on screen after
                // the call ends.
                try{
                    sweetAlertDialog.dismiss();
                }catch (Exception ex){

                }
                RetrofitErrorCatcher.showError(retrofitError, articlesActivity);
            }
        };
        // The request needs no body data, so null is passed as its payload; only the tag selects
        // the service.
        GenericRequest requestEntity = new GenericRequest(null, "ai_articles");
        modelGetMethod.getArticleCategoryList(requestEntity, callBack);
    }
}
