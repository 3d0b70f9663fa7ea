/*
 * Saves edited personal data (first name, last name and phone) from the profile-editing fragment
 * to the server. The fragment supplies the dialog context, judges the reply with apiResponseCheck
 * and is told of success through updateProfileSuccess(); failures are shown through
 * RetrofitErrorCatcher with the fragment's context.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.UserUpdateRestSetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.UserProfileRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.view.fragments.EditProfilPersonalFragment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserUpdateRestSetterController {

    /**
     * The three values are sent as given; this method does not check them for null or empty text.
     */
    public static void updateUser(final EditProfilPersonalFragment editProfilPersonalFragment, String firstname, String lastname, String phone) {
        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(editProfilPersonalFragment.getContext());
        UserUpdateRestSetter userUpdateRestSetter = RestAdapterBuilderNew.buildRestAdapter().create(UserUpdateRestSetter.class);
        Callback callback = new Callback<GenericMethodResponse>() {
            @Override
            public void success(GenericMethodResponse userUpdatRequest, Response response) {
                try {
                    sweetAlertDialog.dismiss();
                } catch (Exception ex) {

                }
                // When the check fails, this callback does nothing more.
                if (editProfilPersonalFragment.apiResponseCheck(userUpdatRequest)) {
                    editProfilPersonalFragment.updateProfileSuccess();

                }

            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    sweetAlertDialog.dismiss();
                } catch (Exception ex) {

                }
                RetrofitErrorCatcher.showError(error, editProfilPersonalFragment.getContext());
            }
        };
        // The fields are nested as UserData inside a UserProfileRequest, then wrapped with the
        // "ai_profile" tag that the profile fetch also uses.
        GenericRequest<UserProfileRequest> genericRequest = new GenericRequest<>(new UserProfileRequest(new UserProfileRequest.UserData(firstname, lastname, phone)), "ai_profile");
        userUpdateRestSetter.updateUser(genericRequest, callback);
    }
}
