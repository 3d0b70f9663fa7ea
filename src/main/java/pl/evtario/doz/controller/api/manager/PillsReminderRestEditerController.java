/*
 * Sends an edited pill reminder to the server and reports the result back to the
 * EditPillReminderActivity that asked for it. A loading dialog is built first, then a Retrofit
 * service for the edit endpoint, then a callback that closes the dialog on both outcomes. The
 * reminder is wrapped in a GenericRequest named "ai_reminder" and handed to the service together
 * with the callback. The method therefore returns at once, and the result reaches the activity
 * later through success or failure.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.PillsReminderEditRestSetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.PillsReminderRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.model.api.response.PillsReminderHash;
import pl.evtario.doz.view.activities.EditPillReminderActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PillsReminderRestEditerController {

    /**
     * The activity parameter is final because the anonymous callback reads it after this method
     * has already returned.
     */
    public static void editPillsReminder(final EditPillReminderActivity editPillReminderActivity,
                                         PillsReminderRequest reminder) {
        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(editPillReminderActivity);
        PillsReminderEditRestSetter apiService = RestAdapterBuilderNew.buildRestAdapter().create(PillsReminderEditRestSetter.class);
        Callback cb = new Callback() {
            @Override
            public void success(Object resp, Response response) {
                try {
                    // Any exception from dismiss is swallowed, so the reply is still handled even
                    // if the dialog can no longer be closed.
                    sweetAlertDialog.dismiss();
                } catch (java.lang.Exception e) {
                }
                // Only a reply that passes the activity's check goes on. The same object is cast
                // to both GenericMethodResponse and PillsReminderHash, so the edit endpoint's
                // reply must be of both types.
                if(editPillReminderActivity.apiResponseCheck((GenericMethodResponse) resp)) {
                    editPillReminderActivity.succesEditedPillsReminder((PillsReminderHash) resp);
                }
            }

            @Override
            public void failure(RetrofitError retroError) {
                try {
                    sweetAlertDialog.dismiss();
                } catch (java.lang.Exception e) {
                }
                // On failure succesEditedPillsReminder is skipped, and showing the error is left
                // to RetrofitErrorCatcher.
                RetrofitErrorCatcher.showError(retroError,editPillReminderActivity);
            }
        };
        GenericRequest genericRequest = new GenericRequest<>(reminder, "ai_reminder");
        apiService.editPillsReminder(genericRequest, cb);
    }
}
