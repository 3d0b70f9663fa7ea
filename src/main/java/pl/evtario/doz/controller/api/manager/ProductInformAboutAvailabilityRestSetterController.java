/*
 * Asks the server to set an availability notification for a product and reports a confirmation
 * message to the caller. Unlike the other controllers, this one shows no loading dialog, so the
 * callbacks only check the reply or show the error. The request name comes from the caller and is
 * sent with a ProductByIdRequest in a GenericRequest.
 */
package pl.evtario.doz.controller.api.manager;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.ProductInformAboutAvailabilityRestSetter;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.ProductByIdRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.view.interfaces.FavouritesOrReplacementsInterface;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProductInformAboutAvailabilityRestSetterController {
    /**
     * requestName is used as the GenericRequest name as given, so the caller picks which server
     * operation runs.
     */
    public static void informAboutProductAvailability(int productId,
                                                      final FavouritesOrReplacementsInterface favouritesOrReplacementsInterface,
                                                      String requestName) {

        ProductInformAboutAvailabilityRestSetter apiService = RestAdapterBuilderNew.buildRestAdapter().create(ProductInformAboutAvailabilityRestSetter.class);
        Callback cb = new Callback() {
            @Override
            public void success(Object resp, Response response) {
                // With no dialog to close, success goes straight to the check.
                if (favouritesOrReplacementsInterface.apiResponseCheck((GenericMethodResponse) resp)) {
                    // The fixed confirmation text is passed to afterNotyfiIfAvailable only after
                    // the check passes.
                    favouritesOrReplacementsInterface.afterNotyfiIfAvailable("Powiadomienie o dostępności zostało ustawione");
                }
            }

            @Override
            public void failure(RetrofitError retroError) {
                // Failures show an error through the caller's Context, and the confirmation
                // callback is not run.
                RetrofitErrorCatcher.showError(retroError, favouritesOrReplacementsInterface.getContext());
            }
        };
        GenericRequest genericRequest = new GenericRequest<>(new ProductByIdRequest(productId), requestName);
        apiService.informAboutProductAvailability(genericRequest, cb);
    }
}
