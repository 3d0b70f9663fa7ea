/*
 * Loads one product by its numeric id and gives its data to any ProductInterface. The caller is
 * used through an interface and not an activity type, so the loading dialog and error display both
 * get their Context from getContext. The id goes out as a ProductByIdRequest inside a
 * GenericRequest named "ai_shop_product".
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.ProductRestGetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.ProductByIdRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.model.api.response.ProductById;
import pl.evtario.doz.view.interfaces.ProductInterface;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProductByIdRestGetterController {

    /**
     * Both parameters are final because the asynchronous callback reads productActivity.
     */
    public static void getProduct(final int productId, final ProductInterface productActivity) {
        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(productActivity.getContext());
        ProductRestGetter apiService = RestAdapterBuilderNew.buildRestAdapter().create(ProductRestGetter.class);
        Callback cb = new Callback() {
            @Override
            public void success(Object resp, Response response) {
                try {
                    // Any exception from dismiss is ignored so that updateProduct can still run.
                    sweetAlertDialog.dismiss();
                } catch (java.lang.Exception e) {
                }
                // A reply that passes the check is cast to ProductById, and its getData() part is
                // passed to updateProduct whole.
                if(productActivity.apiResponseCheck((GenericMethodResponse) resp)) {
                    productActivity.updateProduct(((ProductById) resp).getData());
                }
            }

            @Override
            public void failure(RetrofitError retroError) {
                try {
                    sweetAlertDialog.dismiss();
                } catch (java.lang.Exception e) {
                }
                // Failures only show an error, and updateProduct is not called.
                RetrofitErrorCatcher.showError(retroError, productActivity.getContext());
            }
        };
        GenericRequest genericRequest = new GenericRequest<>(new ProductByIdRequest(productId), "ai_shop_product");
        apiService.getProductsById(genericRequest, cb);
    }
}
