/*
 * Retrofit interface that posts a wrapped PillsReminderRequest, the same body type the add, update
 * and remove calls use; the PillsReminderResponse reply reaches the callback.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.PillsReminderRequest;
import pl.evtario.doz.model.api.response.PillsReminderResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface PillsReminderRestGetter {

    /**
     * One pill reminder by its id.
     */
    @POST("/reminder/get_pills_reminder")
    void getPillsReminder(@Body GenericRequest<PillsReminderRequest> pillsReminderRequest, Callback<PillsReminderResponse> pillsReminderResponseCallback);
}
