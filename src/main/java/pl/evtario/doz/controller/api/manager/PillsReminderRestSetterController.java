/*
 * Creates a new pill reminder on the server for NewPillReminderActivity. A loading dialog is
 * shown, a Retrofit service for the setter endpoint is built, and the reminder is sent as a
 * GenericRequest named "ai_reminder". The call returns right away, and the callback later closes
 * the dialog and then either reports success to the activity or shows the error.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.PillsReminderRestSetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.PillsReminderRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.model.api.response.PillsReminderHash;
import pl.evtario.doz.view.activities.NewPillReminderActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PillsReminderRestSetterController {

    /**
     * The caller builds the whole PillsReminderRequest, and it is sent unchanged.
     */
    public static void setPillsReminder(final NewPillReminderActivity newPillReminderActivity, PillsReminderRequest reminder) {
        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(newPillReminderActivity);
        PillsReminderRestSetter apiService = RestAdapterBuilderNew.buildRestAdapter().create(PillsReminderRestSetter.class);
        Callback cb = new Callback() {
            @Override
            public void success(Object resp, Response response) {
                try {
                    // Exceptions from dismiss are ignored so that the reply still gets processed.
                    sweetAlertDialog.dismiss();
                } catch (java.lang.Exception e) {
                }
                // Only replies that pass apiResponseCheck reach succesAddedToPillsReminder, which
                // receives the reply cast to PillsReminderHash.
                if(newPillReminderActivity.apiResponseCheck((GenericMethodResponse) resp)) {
                    newPillReminderActivity.succesAddedToPillsReminder((PillsReminderHash) resp);
                }
            }

            @Override
            public void failure(RetrofitError retroError) {
                try {
                    sweetAlertDialog.dismiss();
                } catch (java.lang.Exception e) {
                }
                // The error is shown through RetrofitErrorCatcher, with the new-reminder activity
                // as its context.
                RetrofitErrorCatcher.showError(retroError,newPillReminderActivity);
            }
        };
        GenericRequest genericRequest = new GenericRequest<>(reminder, "ai_reminder");
        apiService.setPillsReminder(genericRequest, cb);
    }
}
