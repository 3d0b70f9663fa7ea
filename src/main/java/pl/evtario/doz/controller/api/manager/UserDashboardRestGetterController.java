/*
 * Loads the user's dashboard data and passes it to the profile fragment for display. No loading
 * dialog is created. An accepted response goes to updateProfile, and a failed call is shown
 * through RetrofitErrorCatcher.
 */
package pl.evtario.doz.controller.api.manager;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.UserDashboardRestGetter;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.UserDashboard;
import pl.evtario.doz.view.fragments.ProfileFragment;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserDashboardRestGetterController {
    public static void getDashboard(final ProfileFragment profileFragment) {
        RestAdapter restAdapter = RestAdapterBuilderNew.buildRestAdapter();
        UserDashboardRestGetter controller = restAdapter.create(UserDashboardRestGetter.class);
        Callback<UserDashboard> gcml = new Callback<UserDashboard>() {
            @Override
            public void success(UserDashboard userDashboard, Response response) {
                if (profileFragment.apiResponseCheck(userDashboard)) {
                    profileFragment.updateProfile(userDashboard.getData());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                RetrofitErrorCatcher.showError(error, profileFragment.getContext());
            }
        };
        // The request has no payload; only the second GenericRequest argument, shared with the
        // profile change calls, is set.
        controller.getUserDashboard(new GenericRequest<>(null, "ai_profile"), gcml);
    }
}
