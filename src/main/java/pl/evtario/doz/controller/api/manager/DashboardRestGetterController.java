/*
 * Loads dashboard data and passes it to MainFragment's populateDashboard. No loading dialog is
 * used, so the call runs in the background. A reply that fails apiResponseCheck stops here. Errors
 * from the cast or from populating are swallowed.
 */
package pl.evtario.doz.controller.api.manager;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.DashboardRestGetter;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.Dashboard;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.view.fragments.MainFragment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DashboardRestGetterController {
    public static void getDashboard(final MainFragment mainFragment) {

        // A new proxy is built for each dashboard request.
        DashboardRestGetter restGetter = RestAdapterBuilderNew.buildRestAdapter().create(DashboardRestGetter.class);

        Callback callback = new Callback<GenericMethodResponse>() {
            @Override
            public void success(GenericMethodResponse dashboard, Response response) {

                // The early return leaves the dashboard untouched whenever the check rejects the
                // reply.
                if (!mainFragment.apiResponseCheck(dashboard))
                    return;

                try {
                    // The cast to Dashboard, the getData call and populateDashboard all share one
                    // try, so any exception among them silently leaves the dashboard unchanged.
                    mainFragment.populateDashboard(((Dashboard) dashboard).getData());
                } catch (Exception ignored) {
                }
            }

            @Override
            public void failure(RetrofitError error) {
                RetrofitErrorCatcher.showError(error, mainFragment.getContext());
            }
        };

        // The null payload means only the "ai_dashboard" tag is sent.
        restGetter.getDashboard(new GenericRequest<>(null, "ai_dashboard"), callback);
    }
}
