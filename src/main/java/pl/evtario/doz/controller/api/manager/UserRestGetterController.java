/*
 * Loads the user profile from the server and passes its data to a view implementing
 * UpdateProfileInterface. A loading dialog built from that view's context stays up until the
 * callback runs and is closed on success and on failure alike.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.UserRestGetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.model.api.response.UserProfile;
import pl.evtario.doz.view.interfaces.UpdateProfileInterface;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserRestGetterController {

    public static void getProfile(final UpdateProfileInterface updateProfileInterface) {

        // The dialog is created before the request is sent, so it covers the whole call.
        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(updateProfileInterface.getContext());
        UserRestGetter userRestGetter = RestAdapterBuilderNew.buildRestAdapter().create(UserRestGetter.class);
        Callback callback = new Callback<UserProfile>() {
            @Override
            public void success(UserProfile userProfile, Response response) {
                try {
                    sweetAlertDialog.dismiss();
                } catch (Exception ex) {

                }
                // The UserProfile is cast to GenericMethodResponse so it can go through the same
                // apiResponseCheck as the other replies; only when that check passes is getData()
                // handed to updateProfile.
                if (updateProfileInterface.apiResponseCheck((GenericMethodResponse) userProfile)) {
                    updateProfileInterface.updateProfile(userProfile.getData());

                }


            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    sweetAlertDialog.dismiss();
                } catch (Exception ex) {

                }
                RetrofitErrorCatcher.showError(error, updateProfileInterface.getContext());

            }
        };
        // No body is sent; the wrapper carries a null payload and the "ai_profile" tag.
        userRestGetter.getUser(new GenericRequest<Void>(null, "ai_profile"), callback);
    }
}
