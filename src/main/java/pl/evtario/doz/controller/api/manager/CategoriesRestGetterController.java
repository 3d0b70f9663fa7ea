/*
 * Loads the shop categories for one id and gives them to a CategoriesFragment. A loading dialog is
 * built first, then an asynchronous call is made through a proxy from the shared adapter builder.
 * Its callback closes the dialog on either outcome. On success the fragment checks the response
 * before it receives it; on failure the error goes to RetrofitErrorCatcher.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.CategoriesRestGetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.CategoriesRequest;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.Categories;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.view.fragments.CategoriesFragment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CategoriesRestGetterController {
    public static void getCategories(final int id, final CategoriesFragment categoriesFragment) {

        // The dialog is built before the request so that both callback branches can reach it; the
        // fragment's context must be available at this point.
        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(categoriesFragment.getContext());

        CategoriesRestGetter restGetter = RestAdapterBuilderNew.buildRestAdapter().create(CategoriesRestGetter.class);

        Callback callback = new Callback<GenericMethodResponse>() {
            @Override
            public void success(GenericMethodResponse categories, Response response) {

                // Any exception from dismiss is swallowed, so the response below is still handled.
                try {
                    sweetAlertDialog.dismiss();
                } catch (Exception ignored) {
                }


                if (categoriesFragment.apiResponseCheck(categories)) {
                    // The cast expects a checked response to be a Categories; any other subtype
                    // throws ClassCastException, and nothing in this callback catches it.
                    categoriesFragment.updateCategories((Categories) categories);
                }

            }

            @Override
            public void failure(RetrofitError error) {

                try {
                    sweetAlertDialog.dismiss();
                } catch (Exception ignored) {
                }


                RetrofitErrorCatcher.showError(error, categoriesFragment.getContext());
            }
        };

        // The id goes into a CategoriesRequest, wrapped in a GenericRequest with the
        // "ai_shop_category_list" tag; the call returns at once and the result arrives through
        // callback.
        restGetter.getCategoriesById(new GenericRequest<CategoriesRequest>(new CategoriesRequest(id), "ai_shop_category_list"), callback);
    }
}
