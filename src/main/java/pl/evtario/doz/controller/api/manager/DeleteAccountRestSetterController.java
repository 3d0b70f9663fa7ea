/*
 * Asks the server to delete the current account and passes the result data to
 * EditProfileFragmentNew. A loading dialog is shown for the duration of the asynchronous call and
 * is closed in both callback branches. A checked reply is cast to DeleteAccountResponse and its
 * data goes to deleteAccountResponse; errors go to RetrofitErrorCatcher.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.DeleteAccountRestSetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.DeleteAccountResponse;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.view.fragments.EditProfileFragmentNew;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DeleteAccountRestSetterController {
    public static void deleteAccount(final EditProfileFragmentNew editProfileFragmentNew) {

        // The dialog comes from the fragment's context, so the fragment must be attached at call
        // time.
        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(editProfileFragmentNew.getContext());

        DeleteAccountRestSetter restGetter = RestAdapterBuilderNew.buildRestAdapter().create(DeleteAccountRestSetter.class);

        Callback callback = new Callback<GenericMethodResponse>() {
            @Override
            public void success(GenericMethodResponse deleteAccount, Response response) {
                try {
                    // A failing dismiss is swallowed so the deletion result still reaches the
                    // fragment.
                    sweetAlertDialog.dismiss();
                } catch (Exception ignored) {
                }
                // The cast happens only after apiResponseCheck; a reply of another subtype would
                // throw ClassCastException, since nothing here catches it.
                if (editProfileFragmentNew.apiResponseCheck(deleteAccount))
                    editProfileFragmentNew.deleteAccountResponse(((DeleteAccountResponse) deleteAccount).getData());
            }
            @Override
            public void failure(RetrofitError error) {
                try {
                    sweetAlertDialog.dismiss();
                } catch (Exception ignored) {
                }
                RetrofitErrorCatcher.showError(error, editProfileFragmentNew.getContext());
            }
        };

        // No account identifier is sent: the payload is null and only the "ai_profile" tag
        // identifies the request.
        restGetter.deleteAccount(new GenericRequest<>(null, "ai_profile"), callback);
    }
}
