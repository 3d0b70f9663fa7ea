/*
 * Retrofit interface that posts a wrapped PillsReminderRequest to the update endpoint; like the
 * add and remove calls it replies with PillsReminderHash, so callers can keep one stored reminder
 * list hash current.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.PillsReminderRequest;
import pl.evtario.doz.model.api.response.PillsReminderHash;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface PillsReminderEditRestSetter {

    /**
     * Replaces a pill reminder; the reply has its new id and the new reminder list hash.
     */
    @POST("/reminder/update_pills_reminder")
    void editPillsReminder(@Body GenericRequest<PillsReminderRequest> pillsReminderRequest, Callback<PillsReminderHash> pillsReminderHashCallback);
}
