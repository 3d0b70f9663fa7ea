/*
 * Fetches a hash for the pharmacy data and decides whether the local pharmacy list must be
 * downloaded again. The stored hash and pharmacies are read from HashAAWrapper and
 * PharmaciesAAWrapper. When a reload is needed, the new hash is stored and
 * PharmaciesRestGetterController.getPharmacies is started. Failures retry the same call, and the
 * static index counts consecutive failures across calls.
 */
package pl.evtario.doz.controller.api.manager;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.PharmaciesHashRestGetter;
import pl.evtario.doz.controller.orm.HashAAWrapper;
import pl.evtario.doz.controller.orm.PharmaciesAAWrapper;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.model.api.response.PharmaciesHash;
import pl.evtario.doz.view.activities.DashboardActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PharmaciesHashRestGetterController {

    public static void getHash(final DashboardActivity dashboardActivity) {
        PharmaciesHashRestGetter pharmaciesHashRestSetter = RestAdapterBuilderNew.buildRestAdapter().
                create(PharmaciesHashRestGetter.class);
        Callback callback = new Callback<PharmaciesHash>() {
            @Override
            public void success(PharmaciesHash essenseList, Response response) {
                // Any success resets the failure count, even if apiResponseCheck then rejects the
                // response.
                index = 0;
                if (!dashboardActivity.apiResponseCheck(essenseList)) {
                    return;
                }
                String productsHash;
                // Any exception while reading the hash, such as getData() returning null, ends the
                // callback without touching the stored state.
                try {
                    productsHash = essenseList.getData().getHash();
                } catch (Exception e) {
                    return;
                }
                // Reload pharmacies when the hash changed or the local list looks incomplete
                if (HashAAWrapper.getHash() == null || !productsHash.equals(HashAAWrapper.getHash().getHash()) || PharmaciesAAWrapper.getPharmacies() == null || PharmaciesAAWrapper.getPharmacies().size() <= 100) {
                    // The hash is saved before the pharmacies are requested, so it stays stored
                    // even if that follow-up request fails.
                    HashAAWrapper.addHash(productsHash);
                    PharmaciesRestGetterController.getPharmacies(dashboardActivity);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                index++;
                // The first failure sets index to 1 and retries, and the fifth sets it to 5 and
                // stops, so one streak makes at most five requests; the error is shown on every
                // failure, including those followed by a retry.
                if (index < 5) {
                    PharmaciesHashRestGetterController.getHash(dashboardActivity);
                }
                RetrofitErrorCatcher.showError(error, dashboardActivity);
            }
        };
        pharmaciesHashRestSetter.getHash(
                new GenericRequest<>(null)
                , callback);
    }

    /**
     * The counter is static, so all calls share it, and only a successful response resets it; once
     * it reaches 5, a later failure does not retry until a success occurs.
     */
    private static int index = 0;
}
