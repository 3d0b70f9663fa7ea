/*
 * Holds the payload of a response listing pill reminders, together with a hash string sent
 * alongside them, both read by Gson through their SerializedName keys.
 */
package pl.evtario.doz.model.api.response

import com.google.gson.annotations.SerializedName

class PillsReminderList : GenericMethodResponse<PillsReminderList.Data>() {
    class Data {
        @SerializedName("pills_reminder_list")
        var pillsReminderList: List<PillsReminder>? = null
            private set

        @SerializedName("pills_reminder_hash")
        var pillsReminderHash: String? = null
            private set
    }
}
