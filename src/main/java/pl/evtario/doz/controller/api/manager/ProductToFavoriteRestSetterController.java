/*
 * Adds a product to the user's favourites on the server and notifies the
 * FavouritesOrReplacementsInterface caller. A loading dialog built from the caller's Context stays
 * open until either callback closes it. The product id goes in a ProductByIdRequest, and the
 * GenericRequest name is supplied by the caller. Success after the check calls
 * afterAddOrRemoveToFavorites with a fixed message and true, while failure only shows the error.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.ProductToFavoritesRestSetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.ProductByIdRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.view.interfaces.FavouritesOrReplacementsInterface;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProductToFavoriteRestSetterController {

    /**
     * requestName is not fixed here as it is for removal, so the caller decides which server
     * operation to invoke.
     */
    public static void addProductToFavorites(int productId,
                                             final FavouritesOrReplacementsInterface favouritesOrReplacementsInterface,
                                             String requestName) {

        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(favouritesOrReplacementsInterface.getContext());
        ProductToFavoritesRestSetter apiService = RestAdapterBuilderNew.buildRestAdapter().create(ProductToFavoritesRestSetter.class);
        Callback cb = new Callback() {
            @Override
            public void success(Object resp, Response response) {
                try {
                    // Exceptions from dismiss are ignored so that the callback still reports the
                    // result.
                    sweetAlertDialog.dismiss();
                } catch (java.lang.Exception e) {
                }
                if (favouritesOrReplacementsInterface.apiResponseCheck((GenericMethodResponse) resp)) {
                    // True marks this as an addition, matching the false passed by the removal
                    // controller to the same callee.
                    favouritesOrReplacementsInterface.afterAddOrRemoveToFavorites("Dodano do ulubionych", true);
                }
            }

            @Override
            public void failure(RetrofitError retroError) {
                try {
                    sweetAlertDialog.dismiss();
                } catch (java.lang.Exception e) {
                }
                RetrofitErrorCatcher.showError(retroError, favouritesOrReplacementsInterface.getContext());
            }
        };
        // A fresh ProductByIdRequest carries only the id.
        GenericRequest genericRequest = new GenericRequest<>(new ProductByIdRequest(productId), requestName);
        apiService.addProductToFavorites(genericRequest, cb);
    }

}
