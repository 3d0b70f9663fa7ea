/*
 * Loads a list of products filtered by facets and passes the list, title and image to a
 * ProductsListAbstracts screen. The caller supplies both the FacetsRequest and the GenericRequest
 * name, so this one method serves several server listings. A loading dialog covers the call. On
 * failure the screen's loading flag is also cleared before the error is shown.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.ProductsByFacetsRestGetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.FacetsRequest;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.model.api.response.Products;
import pl.evtario.doz.view.activities.abstracts.ProductsListAbstracts;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProductsByFacetsRestGetterController {
    /**
     * productsActivity is used both as the dialog's Context and as the receiver of results, so it
     * must be a live screen.
     */
    public static void getProducts(final ProductsListAbstracts productsActivity, FacetsRequest facets, String requestName) {
        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(productsActivity);
        ProductsByFacetsRestGetter apiService = RestAdapterBuilderNew.buildRestAdapter().create(ProductsByFacetsRestGetter.class);
        Callback cb = new Callback() {
            @Override
            public void success(Object resp, Response response) {
                try {
                    // Any exception from dismiss is swallowed so that the list update still
                    // happens.
                    sweetAlertDialog.dismiss();
                } catch (java.lang.Exception e) {
                }
                if (productsActivity.apiResponseCheck((GenericMethodResponse) resp)) {
                    // The reply is cast to Products three times, once for each of the list, title
                    // and image taken from its getData() part.
                    productsActivity.updateProducts(((Products) resp).getData().getProducts(), ((Products) resp).getData().getTitle(), ((Products) resp).getData().getImage());
                }
            }

            @Override
            public void failure(RetrofitError retroError) {
                try {
                    sweetAlertDialog.dismiss();
                } catch (java.lang.Exception e) {
                }
                // Only the failure path clears the loading flag in this method, which lets the
                // screen start another load after an error.
                productsActivity.setIsLoading(false);
                RetrofitErrorCatcher.showError(retroError, productsActivity);
            }
        };
        // The facets object is sent as it is, with no copy or check.
        GenericRequest genericRequest = new GenericRequest<>(facets, requestName);
        apiService.getProducts(genericRequest, cb);
    }
}
