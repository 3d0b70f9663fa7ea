package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.PillsReminderList;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface PillsReminderListRestGetter {

    /**
     * Retrofit interface that posts a raw GenericRequest to the reminder list endpoint; the
     * PillsReminderList reply or the error is handed to the callback asynchronously.
     */
    @POST("/reminder/get_pills_reminder_list")
    void getPillsReminderList(@Body GenericRequest genericRequest, Callback<PillsReminderList> pillsReminderListCallback);
}
