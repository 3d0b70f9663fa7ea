/*
 * Logs the user out on the server: a loading dialog is shown, a logout request is sent, and the
 * callback closes the dialog and then either calls MainActivity.logout() or reports the error
 * through RetrofitErrorCatcher.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.LogoutRestGetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.view.activities.MainActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserLogoutRestSetterController {

    /**
     * Returns as soon as the request is queued; the outcome is handled later in the callback,
     * which captures the activity and the dialog as finals.
     */
    static public void logout(final MainActivity mainActivity) {

        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(mainActivity);
        LogoutRestGetter logoutRestGetter = RestAdapterBuilderNew.buildRestAdapter().create(LogoutRestGetter.class);
        Callback callback = new Callback() {
            @Override
            public void success(Object logoutResponse, Response response) {
                try {
                    sweetAlertDialog.dismiss();
                    mainActivity.logout();
                } catch (Exception ex) {

                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    sweetAlertDialog.dismiss();
                } catch (Exception ex) {

                }
                // Runs even if dismissing the dialog threw, because that exception is caught just
                // above.
                RetrofitErrorCatcher.showError(error, mainActivity.getContext());
            }
        };
        // The request has a null body; only the wrapper is sent.
        logoutRestGetter.logout(new GenericRequest<Void>(null), callback);
    }
}
