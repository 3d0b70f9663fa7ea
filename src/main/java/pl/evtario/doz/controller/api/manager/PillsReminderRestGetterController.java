/*
 * Fetches one pill reminder by id and hands it to EditPillReminderActivity for display. The id is
 * wrapped in a PillsReminderRequest inside a GenericRequest named "ai_reminder". The Retrofit call
 * runs asynchronously, and a loading dialog stays open until the success or failure callback
 * closes it.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.PillsReminderRestGetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.PillsReminderRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.model.api.response.PillsReminderResponse;
import pl.evtario.doz.view.activities.EditPillReminderActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PillsReminderRestGetterController {

    /**
     * The id is forwarded as given, and this method does no null or empty check on it.
     */
    public static void getPillsReminder(final EditPillReminderActivity editPillReminderActivity, String pillsReminderId) {
        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(editPillReminderActivity);
        PillsReminderRestGetter apiService = RestAdapterBuilderNew.buildRestAdapter().create(PillsReminderRestGetter.class);
        Callback cb = new Callback() {
            @Override
            public void success(Object resp, Response response) {
                try {
                    // Exceptions from dismiss are ignored so that a dialog which cannot be closed
                    // does not block the update below.
                    sweetAlertDialog.dismiss();
                } catch (java.lang.Exception e) {
                }
                // When the check rejects the reply, nothing further happens here, so any message
                // the user sees comes from apiResponseCheck itself.
                if(editPillReminderActivity.apiResponseCheck((GenericMethodResponse) resp)) {
                    // The reminder sits two levels down in the reply, under
                    // getData().getPillsReminder().
                    editPillReminderActivity.updatePillsReminder(((PillsReminderResponse) resp).getData().getPillsReminder());
                }
            }

            @Override
            public void failure(RetrofitError retroError) {
                try {
                    sweetAlertDialog.dismiss();
                } catch (java.lang.Exception e) {
                }
                RetrofitErrorCatcher.showError(retroError,editPillReminderActivity);
            }
        };
        // Reading a reminder uses the same request name, "ai_reminder", as adding, editing and
        // removing one.
        GenericRequest genericRequest = new GenericRequest<>(new PillsReminderRequest(pillsReminderId), "ai_reminder");
        apiService.getPillsReminder(genericRequest, cb);
    }
}
