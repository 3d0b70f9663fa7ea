/*
 * Models one pill reminder, with the class as its own GenericMethodResponse type argument so the
 * reminder fields sit directly on the response. Gson fills the fields and the dose and frequency
 * lists of nested Dose and Frequency records. The class and both nested classes implement
 * Serializable, so a parsed reminder can go through Java serialization together with its lists.
 * Only dateTo has a public setter.
 */
package pl.evtario.doz.model.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PillsReminder : GenericMethodResponse<PillsReminder>(), Serializable {
    @SerializedName("id")
    var id: String? = null
        private set

    @SerializedName("shop_item_id")
    var productId: String? = null
        private set

    @SerializedName("shop_item_name")
    var productName: String? = null
        private set

    @SerializedName("shop_item_image")
    var productImage: String? = null
        private set

    @SerializedName("medkit_id")
    var medkitId: String? = null
        private set

    @SerializedName("medkit_name")
    var medKitName: String? = null
        private set

    @SerializedName("medkit_sex")
    var medKitSex: String? = null
        private set

    @SerializedName("medkit_age")
    var medKitAge: String? = null
        private set

    /**
     * This field is private; isPill() returns the raw string, and isPillOne() compares it to "1".
     */
    @SerializedName("is_pill")
    private var isPill: String? = null

    @SerializedName("date_from")
    var dateFrom: String? = null
        private set

    @SerializedName("date_to")
    var dateTo: String? = null

    @SerializedName("frequency_text")
    var frequencyText: String? = null
        private set

    @SerializedName("dose_text")
    var doseText: String? = null
        private set

    @SerializedName("dose_list")
    var pillsReminderDoseList: MutableList<Dose>? = null
        private set

    @SerializedName("frequency_list")
    var pillsReminderFrequencyList: MutableList<Frequency>? = null
        private set

    fun isPill(): String? = isPill

    /**
     * Only the first frequency entry is checked: the result is true when its day_of_the_week
     * equals "0". A null list or null entry gives false, and an empty list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    fun isDailyFrequency(): Boolean {
        val dayOfTheWeek = pillsReminderFrequencyList?.get(0)?.dayOfTheWeek
        return dayOfTheWeek == "0"
    }

    /**
     * Kotlin's nullable equals returns false for a null isPill, so a missing is_pill key reads as
     * false.
     */
    fun isPillOne(): Boolean = isPill.equals("1", ignoreCase = true)

    class Dose : Serializable {
        @SerializedName("amount")
        var amount: String? = null
            private set

        @SerializedName("time_of_taking")
        var timeOfTaking: String? = null
            private set

    }

    class Frequency : Serializable {
        @SerializedName("day_of_the_week")
        var dayOfTheWeek: String? = null
            private set

        @SerializedName("day_interval")
        var dayInterval: String? = null
            private set

    }

}
