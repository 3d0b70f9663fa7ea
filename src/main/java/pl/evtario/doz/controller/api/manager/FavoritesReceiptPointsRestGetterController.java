/*
 * Fetches the user's favourite receipt points and hands them to any view implementing
 * FavoritePharmaciesInterface as its pharmacy list. Like the favourite products call, it sends no
 * body, only the favourites tag. The interface supplies the context, the response check and the
 * update method. A loading dialog is built first and dismissed at the start of each callback,
 * before the reply is checked or the error is shown.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import java.util.ArrayList;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.FavoritesReceiptPointsRestGetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.model.api.response.ReceiptPoint;
import pl.evtario.doz.model.api.response.ReceiptPointList;
import pl.evtario.doz.view.interfaces.FavoritePharmaciesInterface;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FavoritesReceiptPointsRestGetterController {

    public static void getReceiptPoints(final FavoritePharmaciesInterface favoritePharmaciesInterface) {
        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(favoritePharmaciesInterface.getContext());
        FavoritesReceiptPointsRestGetter favoritePharmaciesRestGetter = RestAdapterBuilderNew.buildRestAdapter().create(FavoritesReceiptPointsRestGetter.class);

        Callback callback = new Callback<ReceiptPointList>() {
            @Override
            public void success(ReceiptPointList receiptPointList, Response response) {
                try {
                    sweetAlertDialog.dismiss();
                } catch (Exception e) {
                }

                // A rejected reply stops here, leaving the current pharmacy list as it is.
                if (!favoritePharmaciesInterface.apiResponseCheck(receiptPointList))
                    return;

                // The cast succeeds only if getReceiptPointList() holds an ArrayList at runtime.
                favoritePharmaciesInterface.updatePharmacyList((ArrayList<ReceiptPoint>) receiptPointList.getData().getReceiptPointList());
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    sweetAlertDialog.dismiss();
                } catch (Exception e) { }

                RetrofitErrorCatcher.showError(error, favoritePharmaciesInterface.getContext());
            }
        };

        // This sends the same empty favourites request as the product controller; the reply type
        // here comes from the proxy method getPharmacies, not from the body.
        GenericRequest genericRequest = new GenericRequest(null, "ai_shop_fav");

        favoritePharmaciesRestGetter.getPharmacies(genericRequest,callback);
    }
}
