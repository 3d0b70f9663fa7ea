/*
 * Fetches attribute data for one product on ProductActivity. It shows a loading dialog and posts
 * the product id with a list of attribute ids under the "ai_shop_product" tag. On a checked
 * success it passes the whole data object to updateAttributes. The dialog is dismissed on both
 * outcomes, and failures are shown through RetrofitErrorCatcher.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import java.util.ArrayList;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.AttributesForProductsRestGetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.AttributesForProductsRequest;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.AttributesResponse;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.view.activities.ProductActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AttributesForProductRestGetterController {

    /**
     * id identifies the product and attributesId lists the attribute ids to resolve. Both go
     * unchanged into AttributesForProductsRequest; this method does not inspect them.
     */
    public static void getAttributesForProduct(final ProductActivity productActivity, int id, ArrayList<Integer> attributesId) {
        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(productActivity);
        AttributesForProductsRestGetter modelGetMethod = RestAdapterBuilderNew.buildRestAdapter().create(AttributesForProductsRestGetter.class);
        Callback<AttributesResponse> callBack = new Callback<AttributesResponse>() {
            @Override
            public void success(AttributesResponse attributesForProducts, Response response2) {
                // Any exception from dismiss is ignored, so a closed activity does not block
                // handling the response.
                try{
                    sweetAlertDialog.dismiss();
                }catch (Exception ex){

                }
                // The response is cast to the shared base type for the check and then read as
                // AttributesResponse.
                if(productActivity.apiResponseCheck((GenericMethodResponse)attributesForProducts)) {
                    productActivity.updateAttributes(attributesForProducts.getData());
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                try{
                    sweetAlertDialog.dismiss();
                }catch (Exception ex){

                }
                // The activity itself is the context for the error display.
                RetrofitErrorCatcher.showError(retrofitError, productActivity);
            }
        };
        GenericRequest requestEntity = new GenericRequest(new AttributesForProductsRequest(
                id,
                attributesId
        ),"ai_shop_product");
        modelGetMethod.attributesForProducts(requestEntity, callBack);
    }
}
