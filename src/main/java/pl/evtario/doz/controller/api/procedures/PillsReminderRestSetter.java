/*
 * Retrofit interface that posts a wrapped PillsReminderRequest to the add endpoint; its
 * PillsReminderHash reply shares a type with the update and remove calls and arrives
 * asynchronously.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.PillsReminderRequest;
import pl.evtario.doz.model.api.response.PillsReminderHash;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface PillsReminderRestSetter {

    /**
     * Creates a pill reminder; the reply has its id and the new reminder list hash.
     */
    @POST("/reminder/add_pills_reminder")
    void setPillsReminder(@Body GenericRequest<PillsReminderRequest> pillsReminderRequest, Callback<PillsReminderHash> pillsReminderHashCallback);
}
