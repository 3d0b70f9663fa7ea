/*
 * Submits an e-mail change, confirmed with the user's password, and reports the result to the
 * profile e-mail fragment. A loading dialog built from the fragment's context covers the
 * asynchronous call and is dismissed on both outcomes. An accepted response calls the fragment's
 * success, and a rejected one makes no further call. A failed call is shown through
 * RetrofitErrorCatcher.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.UserChangeEmailRestSetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.UserChangeEmailRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.view.fragments.EditProfilEmailFragment;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserChangeEmailRestSetterController {
    /**
     * The parameters arrive as password then email, but UserChangeEmailRequest takes email first,
     * so the order is swapped when the request is built.
     */
    public static void changeEmail(String password, String email, final EditProfilEmailFragment editProfilEmailFragment) {
        final ProgressDialog progressDialog = SweetDialogLoadingBuilder.build(editProfilEmailFragment.getContext());
        RestAdapter restAdapter = RestAdapterBuilderNew.buildRestAdapter();
        UserChangeEmailRestSetter controller = restAdapter.create(UserChangeEmailRestSetter.class);
        Callback gcml = new Callback<GenericMethodResponse>() {
            @Override
            public void success(GenericMethodResponse genericMethodResponse, Response response) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ignore) {
                }
                if (editProfilEmailFragment.apiResponseCheck(genericMethodResponse)) {
                    editProfilEmailFragment.success();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ignore) {
                }
                RetrofitErrorCatcher.showError(error, editProfilEmailFragment.getContext());
            }
        };
        // The same second GenericRequest argument is used by the password change and dashboard
        // calls.
        controller.changeEmail(new GenericRequest<>(new UserChangeEmailRequest(email, password), "ai_profile"), gcml);
    }
}
