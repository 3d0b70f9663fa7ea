/*
 * Carries one pill reminder, read by Gson from the "pills_reminder" key. The outer response class
 * is marked Serializable.
 */
package pl.evtario.doz.model.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PillsReminderResponse : GenericMethodResponse<PillsReminderResponse.Data>(), Serializable {
    class Data {
        @SerializedName("pills_reminder")
        var pillsReminder: PillsReminder? = null
            private set
    }
}
