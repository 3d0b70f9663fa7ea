/*
 * Deletes a pill reminder on the server by its id and tells EditPillReminderActivity when the
 * deletion is accepted. The flow is the same as for reading a reminder: build a dialog, create the
 * remover service, then send a GenericRequest named "ai_reminder" with a callback. The callback
 * closes the dialog first and then either passes the reply on or shows the error.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.PillsReminderRestRemover;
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

public class PillsReminderRestRemoverController {

    /**
     * Only the id is sent, wrapped in a fresh PillsReminderRequest, and not the full reminder.
     */
    public static void removePillsReminder(final EditPillReminderActivity editPillReminderActivity, String pillsReminderId) {
        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(editPillReminderActivity);
        PillsReminderRestRemover apiService = RestAdapterBuilderNew.buildRestAdapter().create(PillsReminderRestRemover.class);
        Callback cb = new Callback() {
            @Override
            public void success(Object resp, Response response) {
                try {
                    // Any exception from dismiss is swallowed so that the reply is still
                    // delivered.
                    sweetAlertDialog.dismiss();
                } catch (java.lang.Exception e) {
                }
                // The reply is cast to GenericMethodResponse for the check and then to
                // PillsReminderHash, so both types must fit the remover endpoint's reply.
                if(editPillReminderActivity.apiResponseCheck((GenericMethodResponse) resp)) {
                    editPillReminderActivity.succesRemovedPillsReminder((PillsReminderHash) resp);
                }
            }

            @Override
            public void failure(RetrofitError retroError) {
                try {
                    sweetAlertDialog.dismiss();
                } catch (java.lang.Exception e) {
                }
                // A failed call never reaches succesRemovedPillsReminder.
                RetrofitErrorCatcher.showError(retroError,editPillReminderActivity);
            }
        };
        GenericRequest genericRequest = new GenericRequest<>(new PillsReminderRequest(pillsReminderId), "ai_reminder");
        apiService.removePillsReminder(genericRequest, cb);
    }
}
