/*
 * Loads the pill reminder list and delivers it to a PillsReminderListInterface. No loading dialog
 * is built. The callback calls updatePillsReminder only if apiResponseCheck passes, or passes a
 * failure to RetrofitErrorCatcher with the interface's context.
 */
package pl.evtario.doz.controller.api.manager;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.PillsReminderListRestGetter;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.model.api.response.PillsReminderList;
import pl.evtario.doz.view.interfaces.PillsReminderListInterface;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PillsReminderListRestGetterController {

    public static void getPillsReminderList(final PillsReminderListInterface pillsReminderListInterface) {
        PillsReminderListRestGetter pillsReminderListRestSetter = RestAdapterBuilderNew.buildRestAdapter().
                create(PillsReminderListRestGetter.class);
        Callback callback = new Callback<PillsReminderList>() {
            @Override
            public void success(PillsReminderList essenseList, Response response) {
                // The whole PillsReminderList response is passed on after the check.
                if (pillsReminderListInterface.apiResponseCheck(essenseList))
                    pillsReminderListInterface.updatePillsReminder(essenseList);
            }

            @Override
            public void failure(RetrofitError error) {
                RetrofitErrorCatcher.showError(error, pillsReminderListInterface.getContext());
            }
        };
        // The request pairs a null payload with ai_reminder_list, the two-argument form, unlike
        // the pharmacy calls, which pass null alone.
        pillsReminderListRestSetter.getPillsReminderList(
                new GenericRequest<>(null, "ai_reminder_list")
                , callback);
    }
}
