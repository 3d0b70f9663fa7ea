/*
 * Submits a password change, sending the old and new passwords, and reports the outcome to the
 * profile password fragment. It uses the same loading-dialog and callback pattern as the e-mail
 * change. The dialog is dismissed on both outcomes, success reaches the fragment only after
 * apiResponseCheck accepts the body, and failures are shown through RetrofitErrorCatcher.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.UserChangePasswordRestSetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.UserChangePasswordRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.view.fragments.EditProfilPasswordFragment;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserChangePasswordRestSetterController {
    /**
     * Unlike the e-mail change, the fragment comes first here. Both passwords keep their order,
     * old then new, in UserChangePasswordRequest.
     */
    public static void changePassword(final EditProfilPasswordFragment editProfilPasswordFragment, String oldPassword, String newPassword) {
        final ProgressDialog progressDialog = SweetDialogLoadingBuilder.build(editProfilPasswordFragment.getContext());
        RestAdapter restAdapter = RestAdapterBuilderNew.buildRestAdapter();
        UserChangePasswordRestSetter controller = restAdapter.create(UserChangePasswordRestSetter.class);
        Callback gcml = new Callback<GenericMethodResponse>() {
            @Override
            public void success(GenericMethodResponse genericMethodResponse, Response response) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ignore) {
                }
                // A rejected body ends the handler with no call to the fragment beyond
                // apiResponseCheck itself.
                if (editProfilPasswordFragment.apiResponseCheck(genericMethodResponse)) {
                    editProfilPasswordFragment.success();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ignore) {
                }
                RetrofitErrorCatcher.showError(error, editProfilPasswordFragment.getContext());
            }
        };
        controller.changePassword(new GenericRequest<>(new UserChangePasswordRequest(oldPassword, newPassword), "ai_profile"), gcml);
    }
}
