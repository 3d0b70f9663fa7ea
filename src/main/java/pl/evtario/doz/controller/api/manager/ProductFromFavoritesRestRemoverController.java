/*
 * Removes a product from the user's favourites and tells the FavouritesOrReplacementsInterface
 * caller once the server accepts it. A loading dialog is shown for the duration of the call. The
 * product id is sent as a ProductByIdRequest inside a GenericRequest whose name is fixed to
 * "ai_shop_fav". The callback closes the dialog and then either reports the removal or shows the
 * error.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.ProductFromFavoritesRestRemover;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.ProductByIdRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.view.interfaces.FavouritesOrReplacementsInterface;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProductFromFavoritesRestRemoverController {

    /**
     * Only the int id is needed, and the callback uses the interface for its context, check and
     * result handling.
     */
    public static void removeProductFromFavorites(int productId, final FavouritesOrReplacementsInterface productsListAdapter) {
        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(productsListAdapter.getContext());
        ProductFromFavoritesRestRemover apiService = RestAdapterBuilderNew.buildRestAdapter().create(ProductFromFavoritesRestRemover.class);
        Callback cb = new Callback() {
            @Override
            public void success(Object resp, Response response) {
                try {
                    // Exceptions from dismiss are swallowed so that the result is still reported.
                    sweetAlertDialog.dismiss();
                } catch (java.lang.Exception e) {
                }
                if(productsListAdapter.apiResponseCheck((GenericMethodResponse) resp)) {
                    // The boolean passed here is false, while
                    // ProductToFavoriteRestSetterController passes true along with its own fixed
                    // message, so the callee can tell removal from addition.
                    productsListAdapter.afterAddOrRemoveToFavorites("Usunięto z ulubionych", false);
                }
            }

            @Override
            public void failure(RetrofitError retroError) {
                try {
                    sweetAlertDialog.dismiss();
                } catch (java.lang.Exception e) {
                }
                RetrofitErrorCatcher.showError(retroError, productsListAdapter.getContext());
            }
        };
        // The request name is fixed here, while adding a favourite takes its request name from the
        // caller.
        GenericRequest genericRequest = new GenericRequest<>(new ProductByIdRequest(productId), "ai_shop_fav");
        apiService.removeProductFromFavorites(genericRequest, cb);
    }
}
