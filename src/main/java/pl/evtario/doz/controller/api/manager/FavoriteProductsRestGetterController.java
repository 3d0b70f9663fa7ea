/*
 * Loads the user's favourite products and fills the favourites fragment's list. The request
 * carries no payload, only the favourites tag. The fragment provides the context for the loading
 * dialog and for error display. The dialog is dismissed at the start of either callback. After
 * that, the reply is either checked and unpacked into updateFavoriteProductsList, or the error is
 * passed to RetrofitErrorCatcher.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import java.util.ArrayList;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.FavoriteProductsRestGetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.FavoriteProducts;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.model.api.response.Product;
import pl.evtario.doz.view.fragments.ProductsFavouritesFragment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FavoriteProductsRestGetterController {

    public static void getFavoriteProducts(final ProductsFavouritesFragment productsFavouritesFragment) {

        // The fragment must be attached when this is called, since a detached fragment returns a
        // null context.
        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(productsFavouritesFragment.getContext());

        FavoriteProductsRestGetter favoriteProductsRestGetter = RestAdapterBuilderNew.buildRestAdapter().create(FavoriteProductsRestGetter.class);

        Callback callback = new Callback<FavoriteProducts>() {
            @Override
            public void success(FavoriteProducts favoriteProducts, Response response) {

                try {
                    sweetAlertDialog.dismiss();
                } catch (Exception e) {
                }

                if (!productsFavouritesFragment.apiResponseCheck(favoriteProducts))
                    return;

                // The cast requires the favourites list to be an ArrayList at runtime.
                productsFavouritesFragment.updateFavoriteProductsList((ArrayList<Product>) favoriteProducts.getData().getFavouriteProductList());
            }

            @Override
            public void failure(RetrofitError error) {

                try {
                    sweetAlertDialog.dismiss();
                } catch (Exception e) { }

                RetrofitErrorCatcher.showError(error, productsFavouritesFragment.getContext());
            }
        };
        // The body is null, so only the tag is sent; it is the same tag used for favourite receipt
        // points.
        GenericRequest genericRequest = new GenericRequest(null, "ai_shop_fav");

        favoriteProductsRestGetter.getFavoriteProducts(genericRequest,callback);
    }
}
