/*
 * Requests the pharmacy list for DashboardActivity, started from
 * PharmaciesHashRestGetterController when the stored hash or list calls for a reload. No loading
 * dialog is built. The response goes through the activity's apiResponseCheck, and a failure is
 * shown through RetrofitErrorCatcher with the activity as context.
 */
package pl.evtario.doz.controller.api.manager;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.PharmaciesRestGetter;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.view.activities.DashboardActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PharmaciesRestGetterController {

    public static void getPharmacies(final DashboardActivity dashboardActivity) {
        PharmaciesRestGetter pharmaciesRestSetter = RestAdapterBuilderNew.buildRestAdapter().
                create(PharmaciesRestGetter.class);
        Callback callback = new Callback<GenericMethodResponse>() {
            @Override
            public void success(GenericMethodResponse essenseList, Response response) {
                if (!dashboardActivity.apiResponseCheck(essenseList))
                    return;
            }

            @Override
            public void failure(RetrofitError error) {
                RetrofitErrorCatcher.showError(error, dashboardActivity);
            }
        };
        // The GenericRequest is built from null alone, the one-argument form also used for the
        // hash request.
        pharmaciesRestSetter.getPharmacies(
                new GenericRequest<>(null)
                , callback);
    }
}
