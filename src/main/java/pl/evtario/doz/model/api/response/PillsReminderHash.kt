/*
 * Parses a pill-reminder id, a separate new_id and a pills_reminder_hash as GenericMethodResponse
 * data; all three are read-only strings that stay null when their keys are absent.
 */
package pl.evtario.doz.model.api.response

import com.google.gson.annotations.SerializedName

class PillsReminderHash : GenericMethodResponse<PillsReminderHash.Data>() {
    class Data {
        @SerializedName("id")
        var pillsReminderId: String? = null
            private set

        @SerializedName("new_id")
        var pillsReminderNewId: String? = null
            private set

        @SerializedName("pills_reminder_hash")
        var pillsReminderHash: String? = null
            private set
    }
}
