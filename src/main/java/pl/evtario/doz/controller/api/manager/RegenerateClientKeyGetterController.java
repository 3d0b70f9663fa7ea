/*
 * Requests a regenerated client key and stores it in the profile singleton when the response
 * passes the activity's check. Unlike most controllers here, it builds no loading dialog. Success
 * calls nothing further on the activity, so the stored value is the only outcome.
 */
package pl.evtario.doz.controller.api.manager;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.RegenerateClientKeyGetter;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.enums.ProfileSingleton;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.ClientNewKey;
import pl.evtario.doz.view.activities.PayUActivity;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RegenerateClientKeyGetterController {

    public static void regenerateKey(final PayUActivity payUActivity) {
        RestAdapter restAdapter = RestAdapterBuilderNew.buildRestAdapter();
        RegenerateClientKeyGetter controller = restAdapter.create(RegenerateClientKeyGetter.class);
        Callback<ClientNewKey> gcml = new Callback<ClientNewKey>() {
            @Override
            public void success(ClientNewKey clientNewKey, Response response) {
                if (payUActivity.apiResponseCheck(clientNewKey)) {
                    // Runs only after apiResponseCheck accepts the body. The user hash from the
                    // response data becomes the new client key held by ProfileSingleton.
                    ProfileSingleton.getInstance().setClientKeyNew(clientNewKey.getData().getUserHash());

                }
            }

            @Override
            public void failure(RetrofitError error) {
                RetrofitErrorCatcher.showError(error, payUActivity);
            }
        };
        // The request carries no payload and uses the one-argument GenericRequest constructor.
        controller.regenerateKey(new GenericRequest<>(null), gcml);
    }
}
